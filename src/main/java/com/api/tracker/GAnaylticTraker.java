package com.api.tracker;

import H4.d_2;

import android.app.Activity;
import android.content.Context;

public class GAnaylticTraker {

	// Sets up the native library that backs gmacAnaylticTracker.
	public GAnaylticTraker(Context context) {
		d_2.d(context, "com_iphone_ios", "1.0");
	}

	/**
	 * Resolved through JNI when called; it has no Java implementation.
	 */
	public native String gmacAnaylticTracker(Activity activity,
			String input);
}
