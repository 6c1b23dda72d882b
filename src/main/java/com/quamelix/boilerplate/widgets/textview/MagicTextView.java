/*
 * Builds its look by running the inherited TextView drawing several times in onDraw, changing the
 * shared Paint and the text colour between passes. The order is outer shadows, then the glyphs
 * (plain or pattern-filled), then inner shadows, then the outline on top. Setters only store an
 * effect and request a redraw. Because setTextColor itself requests a redraw, the frozen flag
 * suppresses invalidation while onDraw runs. Every Paint and colour change is put back before
 * onDraw returns.
 */
package com.quamelix.boilerplate.widgets.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text view that draws its text with outer shadows, inner shadows, an outline stroke and an
 * optional bitmap pattern filling the glyphs (text stickers and the editor's pattern animation).
 */
public class MagicTextView extends AppCompatTextView {

    /**
     * Blur radius, x and y offset, and colour of one shadow.
     */
    private static final class Shadow {
        final float r, dx, dy;
        final int color;

        Shadow(float r, float dx, float dy, int color) {
            this.r = r;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    /**
     * Shadows accumulate in call order and are drawn in that order; nothing here removes them.
     */
    private final List<Shadow> outerShadows = new ArrayList<>();
    private final List<Shadow> innerShadows = new ArrayList<>();
    private float strokeWidth = 0f;
    /**
     * Null means no outline. An outline is drawn only with a colour and a width above 0.
     */
    private Integer strokeColor = null;
    private BitmapDrawable foregroundDrawable;
    private boolean frozen = false;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOuterShadow(float r, float dx, float dy, int color) {
        // A radius of 0 becomes 0.0001, because setShadowLayer with radius 0 removes the shadow
        // layer and BlurMaskFilter rejects a radius that is not positive.
        outerShadows.add(new Shadow(r == 0 ? 0.0001f : r, dx, dy, color));
        invalidate();
    }

    public void addInnerShadow(float r, float dx, float dy, int color) {
        innerShadows.add(new Shadow(r == 0 ? 0.0001f : r, dx, dy, color));
        invalidate();
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public void setForegroundDrawable(BitmapDrawable drawable) {
        foregroundDrawable = drawable;
        invalidate();
    }

    @Override
    public void invalidate() {
        // Invalidation is skipped while onDraw runs, so the colour changes made for each pass do
        // not schedule another draw in a loop.
        if (!frozen) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        frozen = true;
        // The colour and shader are saved so they can be restored after the swaps made by the
        // later passes.
        int restoreColor = getCurrentTextColor();
        Paint paint = getPaint();
        Shader restoreShader = paint.getShader();

        // Outer shadows: the text drawn once per shadow with a shadow layer.
        for (Shadow s : outerShadows) {
            paint.setShadowLayer(s.r, s.dx, s.dy, s.color);
            // Each outer shadow redraws the whole text with its own shadow layer, so the glyphs
            // are painted once per shadow underneath the later passes.
            super.onDraw(canvas);
        }
        paint.clearShadowLayer();

        // The glyphs, plain or filled with the pattern bitmap.
        if (foregroundDrawable != null && foregroundDrawable.getBitmap() != null) {
            // REPEAT tiles the bitmap in both directions, so a pattern smaller than the text
            // repeats across it.
            paint.setShader(new BitmapShader(foregroundDrawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        super.onDraw(canvas);
        // The shader is reset so that the inner-shadow layers and the outline are drawn in plain
        // colour.
        paint.setShader(restoreShader);

        // Inner shadows: a blurred, offset copy of the text kept only inside the glyphs.
        if (!innerShadows.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            for (Shadow s : innerShadows) {
                // Each inner shadow gets a new bitmap the size of the view, recycled at the end of
                // its iteration.
                Bitmap layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas lc = new Canvas(layer);
                setTextColor(s.color);
                lc.translate(s.dx, s.dy);
                paint.setMaskFilter(new BlurMaskFilter(s.r, BlurMaskFilter.Blur.NORMAL));
                // The text is drawn into the offscreen bitmap only, in the shadow colour, shifted
                // by the offset and blurred by the radius.
                super.onDraw(lc);
                paint.setMaskFilter(null);
                Paint clip = new Paint(Paint.ANTI_ALIAS_FLAG);
                // saveLayer starts an offscreen layer that holds only the glyphs drawn next.
                // SRC_ATOP then keeps shadow pixels only where those glyph pixels are, so the
                // shadow appears inside the letters.
                int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                setTextColor(restoreColor);
                if (foregroundDrawable != null && foregroundDrawable.getBitmap() != null) {
                    paint.setShader(new BitmapShader(foregroundDrawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
                // The glyphs are drawn again in their own colour and pattern, forming the base
                // that the shadow is clipped to.
                super.onDraw(canvas);
                paint.setShader(restoreShader);
                clip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(layer, 0, 0, clip);
                // Restoring composites the layer, glyphs plus clipped shadow, back onto the view's
                // canvas.
                canvas.restoreToCount(save);
                layer.recycle();
            }
            // The colour is restored once more after the loop, because the last iteration left it
            // at the glyph colour only by order of steps.
            setTextColor(restoreColor);
        }

        // Outline on top.
        if (strokeColor != null && strokeWidth > 0) {
            // The join and miter are saved to be restored afterwards. Round joins keep thick
            // outlines from spiking at sharp corners of the glyphs.
            Paint.Join join = paint.getStrokeJoin();
            float miter = paint.getStrokeMiter();
            setTextColor(strokeColor);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10f);
            // STROKE draws only the glyph edges at strokeWidth; the style is set to FILL
            // afterwards for later draws.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeJoin(join);
            paint.setStrokeMiter(miter);
            setTextColor(restoreColor);
        }
        // The flag is cleared last, so invalidation resumes only after every pass is finished.
        frozen = false;
    }
}
