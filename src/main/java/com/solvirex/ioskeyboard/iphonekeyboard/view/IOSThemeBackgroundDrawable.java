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

/**
 * Holds a portrait drawable and an optional landscape one, and picks which to draw at draw time.
 * Bounds, alpha and color filter go to both so a switch doesn't change the look.
 */
public class IOSThemeBackgroundDrawable extends Drawable implements Serializable {
    private final Context mContext;
    private final Drawable mPortrait;
    private final Drawable mLandscape;
    private final ScaleMode mScaleMode;

    public IOSThemeBackgroundDrawable(Context context, Drawable drawable, @Nullable Drawable drawable2) {
        this(context, drawable, drawable2, ScaleMode.STRETCH);
    }

    public IOSThemeBackgroundDrawable(Context context, Drawable drawable, @Nullable Drawable drawable2, ScaleMode scaleMode) {
        this.mContext = context;
        this.mPortrait = drawable;
        this.mLandscape = drawable2;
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
        if (scaleMode == ScaleMode.FILL_HEIGHT_STRETCH_WIDTH) {
            return isPortrait() ? this.mPortrait : this.mLandscape;
        } else if (scaleMode != ScaleMode.STRETCH) {
            throw new IllegalStateException();
        } else {
            // Each size is divided by its shorter side, and the drawable nearest the bounds' shape
            // wins. For bounds of 1080x720 (1.5, 1.0), landscape 1280x720 gives (1.78, 1.0) at
            // distance 0.08. Portrait 720x1280 gives (1.0, 1.78) at distance 0.86, so landscape is
            // drawn.
            float intrinsicWidth = (float) this.mPortrait.getIntrinsicWidth();
            float intrinsicHeight = (float) this.mPortrait.getIntrinsicHeight();
            float intrinsicWidth2 = (float) drawable.getIntrinsicWidth();
            float intrinsicHeight2 = (float) this.mLandscape.getIntrinsicHeight();
            float width = (float) getBounds().width();
            float height = (float) getBounds().height();
            float min = Math.min(intrinsicWidth, intrinsicHeight);
            float min2 = Math.min(intrinsicWidth2, intrinsicHeight2);
            float min3 = Math.min(width, height);
            float f10 = width / min3;
            float f11 = height / min3;
            float landscapeDx = f10 - (intrinsicWidth2 / min2);
            float landscapeDy = f11 - (intrinsicHeight2 / min2);
            float portraitDx = f10 - (intrinsicWidth / min);
            float portraitDy = f11 - (intrinsicHeight / min);
            // Pick the drawable whose normalized size is closest to the normalized bounds
            return landscapeDx * landscapeDx + landscapeDy * landscapeDy < portraitDx * portraitDx + portraitDy * portraitDy
                    ? this.mLandscape : this.mPortrait;
        }
    }

    public enum ScaleMode {
        STRETCH,
        FILL_HEIGHT_STRETCH_WIDTH
    }

    private void setDrawableBounds(Drawable drawable, int i, int i2, int i3, int i4) {
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            float f = (float) intrinsicWidth;
            float f2 = (float) intrinsicHeight;
            if (drawable instanceof NinePatchDrawable) {
                drawable.setBounds(i, i2, i3, i4);
                return;
            } else if (f == -1.0f || f2 == -1.0f) {
                drawable.setBounds(i, i2, i3, i4);
                return;
            } else {
                // This switches on the ordinal, so reordering ScaleMode changes behavior. 0 is
                // STRETCH, 1 is FILL_HEIGHT_STRETCH_WIDTH.
                int ordinal = this.mScaleMode.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        // Uniform scale by the larger ratio, centered, so the image covers the
                        // bounds and the overflow is cropped. A 500x500 image in 1080x720 scales
                        // by 2.16 to 1080x1080 at (0, -180).
                        float max = Math.max(((float) i3) / f, ((float) i4) / f2);
                        int i5 = (int) (f * max);
                        int i6 = (int) (max * f2);
                        int i7 = (i3 - i5) / 2;
                        int i8 = (i4 - i6) / 2;
                        drawable.setBounds(i7, i8, i7 + i5, i8 + i6);
                    }
                } else {
                    drawable.setBounds(i, i2, i3, i4);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable selectDrawable = selectDrawable();
        if (selectDrawable != null) {
            selectDrawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Follows orientation, not the shape-based choice selectDrawable makes in STRETCH mode.
        return (isPortrait() ? this.mPortrait : this.mLandscape).getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return (isPortrait() ? this.mPortrait : this.mLandscape).getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        if (this.mLandscape != null) {
            // Either drawable may be drawn, so the opacity must suit both.
            return Drawable.resolveOpacity(this.mPortrait.getOpacity(), this.mLandscape.getOpacity());
        }
        return this.mPortrait.getOpacity();
    }

    public boolean isGifDrawable() {
        return this.mPortrait instanceof GifDrawable;
    }

    @Override
    public void setAlpha(int i) {
        this.mPortrait.setAlpha(i);
        Drawable drawable = this.mLandscape;
        if (drawable != null) {
            drawable.setAlpha(i);
        }
    }

    @Override
    public void setBounds(int i, int i2, int i3, int i4) {
        super.setBounds(i, i2, i3, i4);
        setDrawableBounds(this.mPortrait, i, i2, i3, i4);
        setDrawableBounds(this.mLandscape, i, i2, i3, i4);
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
