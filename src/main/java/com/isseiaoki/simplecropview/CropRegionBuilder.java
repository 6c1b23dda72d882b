package com.isseiaoki.simplecropview;

import android.graphics.RectF;
import android.net.Uri;

/**
 * The stored values reach the view only when a crop runs.
 */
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

	public void cropAsync(K7.c_2 callback) {
		// The frame scale is pushed only when no explicit rect is given. It defaults to 0 if never
		// set.
		if (cropRect == null)
			cropView.setInitialFrameScale(initialFrameScale);
		cropView.w0(sourceUri, fixedAspect, cropRect, callback);
	}

	public H8.a_2 cropSync() {
		if (cropRect == null)
			cropView.setInitialFrameScale(initialFrameScale);
		return cropView.u0(sourceUri, fixedAspect, cropRect);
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
