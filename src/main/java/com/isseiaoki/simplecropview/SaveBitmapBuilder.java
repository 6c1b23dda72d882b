/*
 * Collects compress settings, copies them onto a CropImageView, and asks it to save the bitmap to
 * a Uri through a callback or as a Single.
 */
package com.isseiaoki.simplecropview;

import com.isseiaoki.simplecropview.callback.SaveCallback;

import io.reactivex.Single;

import android.graphics.Bitmap;
import android.net.Uri;

public class SaveBitmapBuilder {

	public CropImageView cropView;
	public Bitmap bitmap;
	public Bitmap.CompressFormat format;
	/**
	 * -1 marks quality as unset, as null does for format, and applySettings copies only values
	 * that were set.
	 */
	public int quality = -1;

	public SaveBitmapBuilder(CropImageView view, Bitmap bitmap) {
		cropView = view;
		this.bitmap = bitmap;
	}

	public final void applySettings() {
		if (format != null) cropView.setCompressFormat(format);
		if (quality >= 0) cropView.setCompressQuality(quality);
	}

	public SaveBitmapBuilder setFormat(Bitmap.CompressFormat format) {
		this.format = format;
		return this;
	}

	public SaveBitmapBuilder setQuality(int quality) {
		this.quality = quality;
		return this;
	}

	public void saveAsync(Uri saveUri, SaveCallback callback) {
		applySettings();
		cropView.saveAsync(saveUri, bitmap, callback);
	}

	public Single<Uri> saveSync(Uri saveUri) {
		applySettings();
		// The argument order here is bitmap then Uri, the reverse of saveAsync.
		return cropView.saveAsSingle(bitmap, saveUri);
	}
}
