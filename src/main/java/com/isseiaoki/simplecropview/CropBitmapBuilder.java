/*
 * Collects crop output settings, copies them onto a CropImageView, and then asks that view to crop
 * the source Uri, either through a callback or as an RxJava Single.
 */
package com.isseiaoki.simplecropview;

import com.isseiaoki.simplecropview.callback.CropCallback;

import io.reactivex.Single;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropBitmapBuilder {

	public CropImageView cropView;
	public Uri sourceUri;
	public int outputWidth;
	public int outputHeight;
	public int aspectX;
	public int aspectY;

	public CropBitmapBuilder(CropImageView view, Uri sourceUri) {
		cropView = view;
		this.sourceUri = sourceUri;
	}

	/**
	 * Sizes of 0 or less are skipped so the view keeps its own, while the ratio is always passed,
	 * as 0:0 if never set. Settings stay on the view after the call.
	 */
	public final void applySettings() {
		if (outputWidth > 0) cropView.setOutputWidth(outputWidth);
		if (outputHeight > 0) cropView.setOutputHeight(outputHeight);
		cropView.setCustomRatio(aspectX, aspectY);
	}

	public void cropAsync(CropCallback callback) {
		applySettings();
		cropView.cropAsync(sourceUri, callback);
	}

	public Single<Bitmap> cropToBitmap() {
		applySettings();
		return cropView.cropAsSingle(sourceUri);
	}

	public CropBitmapBuilder setOutputHeight(int outputHeight) {
		this.outputHeight = outputHeight;
		outputWidth = 0;
		return this;
	}

	public CropBitmapBuilder setAspectY(int aspectY) {
		this.aspectY = aspectY;
		return this;
	}

	public CropBitmapBuilder setAspectX(int aspectX) {
		this.aspectX = aspectX;
		return this;
	}

	/**
	 * Clears the height, so only the last of width or height to be set is used.
	 */
	public CropBitmapBuilder setOutputWidth(int outputWidth) {
		this.outputWidth = outputWidth;
		outputHeight = 0;
		return this;
	}
}

// A builder for cropping source data to cropped region.
