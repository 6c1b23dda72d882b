package com.isseiaoki.simplecropview;

import H8.I_2;

import android.graphics.Bitmap;
import android.net.Uri;

public class SaveBitmapBuilder {

	public CropImageView cropView;
	public Bitmap bitmap;
	public Bitmap.CompressFormat format;
	/**
	 * -1 means unset. A null format is likewise skipped, so the view keeps its own values.
	 */
	public int quality = -1;

	public SaveBitmapBuilder(CropImageView view, Bitmap bitmap) {
		cropView = view;
		this.bitmap = bitmap;
	}

	/**
	 * These settings are written onto the shared view and stay there for later saves.
	 */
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

	public void saveAsync(Uri saveUri, K7.d_2 callback) {
		applySettings();
		cropView.N0(saveUri, bitmap, callback);
	}

	public I_2<Uri> saveSync(Uri saveUri) {
		applySettings();
		return cropView.M0(bitmap, saveUri);
	}
}
