package com.isseiaoki.simplecropview.callback;

/** Stand-in for SimpleCropView's LoadCallback: the image is shown in the view, on the UI thread. */
public interface LoadCallback extends Callback {
    void onSuccess();
}
