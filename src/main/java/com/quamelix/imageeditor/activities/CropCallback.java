/*
 * Applies a uCrop result to an image layer that is being replaced. On success it dismisses the
 * activity's crop dialog and loads the cropped temp file at original size; once that load
 * completes, the layer is pointed at the picked source path and refreshes its thumbnail. Errors
 * and cancellation only close the dialog, and the shared fields let the inner loader callback
 * reach the same layer, path and file.
 */
package com.quamelix.imageeditor.activities;

import android.graphics.Bitmap;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.imageeditor.editor.ImageLayer;

import java.io.File;

import com.quamelix.imageeditor.loaders.FileIconLoader;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

/**
 * EditorActivity.cropImageLayer builds one instance per crop and sets cropDialog before showing
 * it, so every callback here can dismiss it.
 */
class CropCallback implements UCropFragmentCallback {
  private final EditorActivity activity;
  private final ImageLayer layer;
  private final String path;
  private final File tempFile;

  CropCallback(final EditorActivity activity, final ImageLayer layer, final String path, final File tempFile) {
    this.activity = activity;
    this.layer = layer;
    this.path = path;
    this.tempFile = tempFile;
  }

  @Override public void loadingProgress(boolean b) {
    activity.log("onCropFinish loadingProgress : " + b);
  }

  @Override public void onCropFinish(UCropFragment.UCropResult cropResult) {
    // A result whose code is 96 (RESULT_ERROR) is handled as an error: the dialog closes and the layer is left
    // unchanged.
    if (cropResult.mResultCode == UCrop.RESULT_ERROR) {
      activity.log("onCropFinish Error : " + cropResult);
      activity.cropDialog.dismiss();
      return;
    }
    activity.log("onCropFinish Success : " + cropResult);
    activity.cropDialog.dismiss();
    activity.log("updateImageLayer with bitmap : " + path);
    // tempFile is the crop destination chosen in cropImageLayer, so this reads exactly what uCrop
    // wrote; the layer is changed only when this load finishes.
    new FileIconLoader(activity.getApplicationContext(), tempFile, new ThumbnailLoadCallback(), true, FileIconLoader.IconSize.ORIGINAL).start(new String[0]);
  }

  @Override public void onCroppingCancelled() {
    activity.log("onCroppingCancelled : ");
    activity.cropDialog.dismiss();
  }

  class ThumbnailLoadCallback implements FileIconLoader.FileIconLoadingCallback {
    @Override public void onFileIconLoadingError() {
      activity.log("onFileIconLoadingError in updateThumbnailBasedOnCroppedImageFile : " + tempFile);
    }
    @Override public void onFileIconLoadingComplete(Bitmap bitmap) {
      activity.log("updateThumbnailBasedOnCroppedImageFile for update mode : new bitmap : " + BitmapSize.fromBitmap(bitmap));
      // The loaded bitmap is only logged: the layer receives the picked source path, not tempFile,
      // and then rebuilds its thumbnail through its own method.
      layer.setFilePath(path);
      layer.updateThumbnailBasedOnCroppedImageFile(false);
    }
  }
}
