/*
 * Gathers load options and passes them to a CropImageView to load the source Uri, either with a
 * callback or as an RxJava Completable.
 */
package com.isseiaoki.simplecropview;

import android.graphics.RectF;
import android.net.Uri;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import io.reactivex.Completable;

public class CropRegionBuilder {

	public CropImageView cropView;
	public Uri sourceUri;
	public RectF cropRect;
	public boolean fixedAspect;
	public float initialFrameScale;

	public CropRegionBuilder(CropImageView view, Uri sourceUri) {
		cropView = view;
		this.sourceUri = sourceUri;
	}

	/**
	 * The frame scale is set on the view only when no crop rect was given, so a set rect wins; a
	 * scale that was never set is 0.
	 */
	public void cropAsync(LoadCallback callback) {
		if (cropRect == null)
			cropView.setInitialFrameScale(initialFrameScale);
		cropView.loadAsync(sourceUri, fixedAspect, cropRect, callback);
	}

	public Completable cropSync() {
		if (cropRect == null)
			cropView.setInitialFrameScale(initialFrameScale);
		// Same steps as cropAsync, but returns the view's Completable instead of taking a
		// callback.
		return cropView.loadAsCompletable(sourceUri, fixedAspect, cropRect);
	}

	public CropRegionBuilder setCropRect(RectF crop) {
		cropRect = crop;
		return this;
	}

	public CropRegionBuilder setInitialFrameScale(float scale) {
		initialFrameScale = scale;
		return this;
	}

	public CropRegionBuilder setFixedAspect(boolean fixed) {
		fixedAspect = fixed;
		return this;
	}
}
