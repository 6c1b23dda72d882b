package com.api.tracker;

import com.getkeepsafe.relinker.ReLinker;

import android.app.Activity;
import android.content.Context;

public class GAnaylticTraker {

	// Sets up the native library that backs gmacAnaylticTracker.
	public GAnaylticTraker(Context context) {
		ReLinker.loadLibrary(context, "com_iphone_ios", "1.0");
	}

	/**
	 * Resolved through JNI when called; it has no Java implementation.
	 */
	public native String gmacAnaylticTracker(Activity activity,
			String input);
}
