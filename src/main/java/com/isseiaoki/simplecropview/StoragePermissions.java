package com.isseiaoki.simplecropview;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes storage permission checks and results for CropFragment. Request code 0 marks a read
 * request and 1 a write request.
 */
public final class StoragePermissions {
	public static final int READ_REQUEST_CODE = 0;
	public static final int WRITE_REQUEST_CODE = 1;

	public static final String[] READ_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
	public static final String[] WRITE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Returns the shared static array rather than a copy, so callers must not modify it.
	 */
	public static String[] writePermissions() {
		return WRITE_PERMISSIONS;
	}

	public static String[] readPermissions() {
		return READ_PERMISSIONS;
	}

	public static void denyPermission(final CropFragment fragment) {
		fragment.onStoragePermissionDenied();
	}

	/**
	 * A read result goes on to the image only when granted; a write result runs the crop step. Other
	 * codes are ignored.
	 */
	public static void handlePermissionResult(final CropFragment fragment, final int requestCode, final int[] grantResults) {
		switch (requestCode) {
			case READ_REQUEST_CODE: {
				if (PermissionUtils.verifyPermissions(grantResults)) {
					fragment.onStoragePermissionGranted();
				}
				break;
			}
			case WRITE_REQUEST_CODE: {
				fragment.onStoragePermissionDenied();
				break;
			}
		}
	}

	/**
	 * Tried in order: if the read permission is held, the fragment goes straight to granted. Otherwise, if a rationale
	 * should be shown, a rationale is shown first. Otherwise the read permission is requested at once.
	 */
	public static void requestStoragePermission(final CropFragment fragment) {
		if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), READ_PERMISSIONS)) {
			fragment.onStoragePermissionGranted();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, READ_PERMISSIONS)) {
			fragment.showStorageRationale(new ReadPermissionCallback(fragment));
		} else {
			fragment.requestPermissions(StoragePermissions.readPermissions(), READ_REQUEST_CODE);
		}
	}

	/**
	 * Holds the fragment weakly so a pending rationale does not keep a destroyed fragment alive.
	 * proceed() does nothing once it is collected.
	 */
	public static final class ReadPermissionCallback implements PermissionRequest {
		public final WeakReference<CropFragment> fragmentRef;

		public ReadPermissionCallback(final CropFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void proceed() {
			final CropFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			fragment.requestPermissions(StoragePermissions.readPermissions(), StoragePermissions.READ_REQUEST_CODE);
		}

		@Override
		public void cancel() {
		}
	}

	public static final class WritePermissionCallback implements PermissionRequest {
		public final WeakReference<CropFragment> fragmentRef;

		public WritePermissionCallback(final CropFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void proceed() {
			final CropFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			fragment.requestPermissions(StoragePermissions.writePermissions(), StoragePermissions.WRITE_REQUEST_CODE);
		}

		@Override
		public void cancel() {
		}
	}
}
