/*
 * Draws a keyboard background from a required portrait image and an optional landscape image,
 * picking one of them each time it is drawn. setBounds sizes both images up front according to the
 * scale mode, and draw later paints whichever image selectDrawable picks: by device orientation,
 * or by whose aspect ratio best matches the current bounds. Alpha and color filter go to both
 * images, so switching between them keeps the same look.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.Nullable;

import java.io.Serializable;

import pl.droidsonroids.gif.GifDrawable;

public class IOSThemeBackgroundDrawable extends Drawable implements Serializable {
    private final Context mContext;
    /**
     * Required: setAlpha, setColorFilter and getOpacity use it without a null check.
     */
    private final Drawable mPortrait;
    /**
     * May be null, in which case the portrait image is used for drawing and for intrinsic size.
     */
    private final Drawable mLandscape;
    private final ScaleMode mScaleMode;

    /**
     * Defaults to STRETCH, where the image closest in aspect ratio to the bounds is drawn.
     */
    public IOSThemeBackgroundDrawable(Context context, Drawable portrait, @Nullable Drawable landscape) {
        this(context, portrait, landscape, ScaleMode.STRETCH);
    }

    public IOSThemeBackgroundDrawable(Context context, Drawable portrait, @Nullable Drawable landscape, ScaleMode scaleMode) {
        this.mContext = context;
        this.mPortrait = portrait;
        this.mLandscape = landscape;
        this.mScaleMode = scaleMode;
    }

    private boolean isPortrait() {
        // With no landscape drawable this always reports portrait.
        return this.mLandscape == null || this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private Drawable selectDrawable() {
        Drawable drawable = this.mLandscape;
        if (drawable == null) {
            return this.mPortrait;
        }
        ScaleMode scaleMode = this.mScaleMode;
        // Chooses by the device configuration only and ignores the bounds.
        if (scaleMode == ScaleMode.FILL_HEIGHT_STRETCH_WIDTH) {
            return isPortrait() ? this.mPortrait : this.mLandscape;
        } else if (scaleMode != ScaleMode.STRETCH) {
            throw new IllegalStateException();
        } else {
            float portraitWidth = (float) this.mPortrait.getIntrinsicWidth();
            float portraitHeight = (float) this.mPortrait.getIntrinsicHeight();
            float landscapeWidth = (float) drawable.getIntrinsicWidth();
            float landscapeHeight = (float) this.mLandscape.getIntrinsicHeight();
            float width = (float) getBounds().width();
            float height = (float) getBounds().height();
            float portraitMin = Math.min(portraitWidth, portraitHeight);
            float landscapeMin = Math.min(landscapeWidth, landscapeHeight);
            float boundsMin = Math.min(width, height);
            // Dividing by the shorter side scales each size so that side becomes 1; bounds of
            // 1080x400 give (2.7, 1).
            float boundsX = width / boundsMin;
            float boundsY = height / boundsMin;
            // With bounds (2.7, 1), a 2000x600 landscape image (3.33, 1) is 0.40 away squared and
            // a 1080x600 portrait image (1.8, 1) is 0.81, so landscape wins; ties go to portrait.
            // With zero-size bounds the ratios become NaN, the comparison is false, and portrait
            // is returned.
            float landscapeDx = boundsX - (landscapeWidth / landscapeMin);
            float landscapeDy = boundsY - (landscapeHeight / landscapeMin);
            float portraitDx = boundsX - (portraitWidth / portraitMin);
            float portraitDy = boundsY - (portraitHeight / portraitMin);
            // Pick the drawable whose normalized size is closest to the normalized bounds
            return landscapeDx * landscapeDx + landscapeDy * landscapeDy < portraitDx * portraitDx + portraitDy * portraitDy
                    ? this.mLandscape : this.mPortrait;
        }
    }

    public enum ScaleMode {
        STRETCH,
        FILL_HEIGHT_STRETCH_WIDTH
    }

    private void setDrawableBounds(Drawable drawable, int left, int top, int right, int bottom) {
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            float imageWidth = (float) intrinsicWidth;
            float imageHeight = (float) intrinsicHeight;
            // Nine-patches and images with no intrinsic size (-1) always fill the whole bounds.
            if (drawable instanceof NinePatchDrawable) {
                drawable.setBounds(left, top, right, bottom);
                return;
            } else if (imageWidth == -1.0f || imageHeight == -1.0f) {
                drawable.setBounds(left, top, right, bottom);
                return;
            } else {
                // Switches on the ordinal, so it relies on the enum's declaration order: 0 is
                // STRETCH, 1 is FILL_HEIGHT_STRETCH_WIDTH.
                int ordinal = this.mScaleMode.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        // Scales by the larger factor so the image covers the area, then centres
                        // it; right and bottom serve as the target width and height. A 100x50
                        // image in 300x300 scales by 6 to 600x300, placed at left -150, top 0.
                        float max = Math.max(((float) right) / imageWidth, ((float) bottom) / imageHeight);
                        int scaledWidth = (int) (imageWidth * max);
                        int scaledHeight = (int) (max * imageHeight);
                        int scaledLeft = (right - scaledWidth) / 2;
                        int scaledTop = (bottom - scaledHeight) / 2;
                        drawable.setBounds(scaledLeft, scaledTop, scaledLeft + scaledWidth, scaledTop + scaledHeight);
                    }
                } else {
                    drawable.setBounds(left, top, right, bottom);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Both images were already sized in setBounds, so only the choice between them happens
        // here.
        Drawable selectDrawable = selectDrawable();
        if (selectDrawable != null) {
            selectDrawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Decided by orientation alone, even in STRETCH mode, where draw may pick the other image.
        return (isPortrait() ? this.mPortrait : this.mLandscape).getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return (isPortrait() ? this.mPortrait : this.mLandscape).getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        if (this.mLandscape != null) {
            // resolveOpacity returns the less opaque of the two values, since either image may be
            // shown.
            return Drawable.resolveOpacity(this.mPortrait.getOpacity(), this.mLandscape.getOpacity());
        }
        return this.mPortrait.getOpacity();
    }

    public boolean isGifDrawable() {
        // Only the portrait image is checked.
        return this.mPortrait instanceof GifDrawable;
    }

    @Override
    public void setAlpha(int alpha) {
        // Applied to both images so the hidden one matches when the selection changes.
        this.mPortrait.setAlpha(alpha);
        Drawable drawable = this.mLandscape;
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The superclass call comes first, so the bounds that selectDrawable reads match the ones
        // given to the images.
        super.setBounds(left, top, right, bottom);
        setDrawableBounds(this.mPortrait, left, top, right, bottom);
        setDrawableBounds(this.mLandscape, left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.mPortrait.setColorFilter(colorFilter);
        Drawable drawable = this.mLandscape;
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }
}
