/*
 * Holds one hard-coded string resource id as a compile-time constant.
 */
package com.nabinbhandari.android.permissions;

public final class PermissionsResourceIds {
	public static final class StringResourceIds {
		public static final int permissionStringId = 2131951989;
	}
}
