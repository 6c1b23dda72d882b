package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/** Stand-in for SimpleCropView's CropCallback: the cropped bitmap, on the UI thread. */
public interface CropCallback extends Callback {
    void onSuccess(Bitmap cropped);
}
