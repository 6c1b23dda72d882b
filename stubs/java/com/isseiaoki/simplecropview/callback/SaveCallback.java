package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/** Stand-in for SimpleCropView's SaveCallback: the Uri written to, on the UI thread. */
public interface SaveCallback extends Callback {
    void onSuccess(Uri uri);
}
