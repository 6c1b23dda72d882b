/*
 * The thumb position runs from 0 to maxPosition and colorAt maps it to a colour by treating the
 * seeds as evenly spaced stops; onDraw feeds the same seeds to the bar's gradient, so the drawn
 * bar and the reported colour agree. Every position change, whether by touch, setColorBarPosition
 * or setColor, passes through setColorBarPosition, which clamps, clears the initializing flag,
 * redraws and notifies the listener. The size setters take pixels as float or dp as int and
 * request a new layout, since onMeasure derives the height from them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour slider. The bar shows a gradient through the colour seeds; the thumb's
 * position (0..max) picks the colour interpolated between the two nearest seeds. Listeners hear
 * (position, alpha position, colour) on every change made by touch or by setColorBarPosition.
 */
public class IOSColorSeekBar extends View {

    /** Hears colour changes; implementers override the one the version they were written for uses. */
    public interface OnColorChangeListener {
        /**
         * Both callbacks are called on every change, each with an alpha position of 0.
         */
        default void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
        }

        default void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
        }
    }

    /**
     * Eleven stops beginning and ending in black; with the default max of 100 the stops sit 10
     * positions apart.
     */
    private int[] colorSeeds = {0xFF000000, 0xFF9900FF, 0xFF0000FF, 0xFF00FF00, 0xFF00FFFF,
            0xFFFF0000, 0xFFFF00FF, 0xFFFF6600, 0xFFFFFF00, 0xFFFFFFFF, 0xFF000000};
    private int maxPosition = 100;
    private int position;
    private float barHeight;
    private float barMargin;
    private float thumbHeight;
    private boolean initializing = true;
    private OnColorChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    public IOSColorSeekBar(Context context) {
        this(context, null);
    }

    public IOSColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 4 * density;
        barMargin = 8 * density;
        thumbHeight = 20 * density;
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, 0x66000000);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The seeds from an integer-array or array resource of colours. */
    public void setColorSeeds(int arrayResId) {
        TypedArray array = getResources().obtainTypedArray(arrayResId);
        int[] seeds = new int[array.length()];
        for (int i = 0; i < seeds.length; i++) {
            seeds[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();
        setColorSeeds(seeds);
    }

    public void setColorSeeds(int[] seeds) {
        if (seeds != null && seeds.length > 0) {
            // A single seed is doubled so interpolation and the gradient still have two stops;
            // null or empty input is ignored and the old seeds stay.
            colorSeeds = seeds.length == 1 ? new int[]{seeds[0], seeds[0]} : seeds;
            invalidate();
        }
    }

    public void setMaxPosition(int max) {
        // At least 1, so colorAt, onDraw and the touch mapping never divide by zero.
        maxPosition = Math.max(1, max);
        invalidate();
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public void setColorBarPosition(int value) {
        position = Math.max(0, Math.min(value, maxPosition));
        initializing = false;
        invalidate();
        notifyListener();
    }

    public int getColorBarPosition() {
        return position;
    }

    /** Moves the thumb to the position whose colour is nearest the given one. */
    public void setColor(int color) {
        // Tries every position and keeps the smallest squared RGB distance, ignoring alpha; ties
        // keep the lowest position. With max 100 this is 101 calls to colorAt.
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int p = 0; p <= maxPosition; p++) {
            int c = colorAt(p);
            long dr = Color.red(c) - Color.red(color), dg = Color.green(c) - Color.green(color), db = Color.blue(c) - Color.blue(color);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        setColorBarPosition(best);
    }

    public int getColor() {
        return colorAt(position);
    }

    /** True until a position has been set by code or by touch. */
    public boolean isInitializing() {
        return initializing;
    }

    public void setBarHeight(float px) {
        barHeight = px;
        requestLayout();
    }

    public void setBarHeight(int dp) {
        setBarHeight(dp * getResources().getDisplayMetrics().density);
    }

    public void setBarMargin(float px) {
        barMargin = px;
        requestLayout();
    }

    public void setBarMargin(int dp) {
        setBarMargin(dp * getResources().getDisplayMetrics().density);
    }

    public void setThumbHeight(float px) {
        thumbHeight = px;
        requestLayout();
    }

    public void setThumbHeight(int dp) {
        setThumbHeight(dp * getResources().getDisplayMetrics().density);
    }

    /** The colour at a position: linear between the two seeds around it. */
    public int colorAt(int pos) {
        // Example: 11 seeds, max 100 and pos 35 give unit 3.5, so i = 3 and f = 0.5, halfway
        // between seeds 3 and 4.
        float unit = (float) pos / maxPosition * (colorSeeds.length - 1);
        int i = (int) Math.floor(unit);
        // Only the last position reaches this, returning the last seed instead of reading past the
        // array.
        if (i >= colorSeeds.length - 1) {
            return colorSeeds[colorSeeds.length - 1];
        }
        float f = unit - i;
        int a = colorSeeds[i], b = colorSeeds[i + 1];
        return Color.argb(mix(Color.alpha(a), Color.alpha(b), f), mix(Color.red(a), Color.red(b), f),
                mix(Color.green(a), Color.green(b), f), mix(Color.blue(a), Color.blue(b), f));
    }

    private static int mix(int a, int b, float f) {
        // Each channel is rounded, so the mixed colour never drifts down by truncation.
        return Math.round(a + (b - a) * f);
    }

    private void notifyListener() {
        if (listener != null) {
            int color = getColor();
            listener.onColorChanged(position, 0, color);
            listener.onColorChange(position, 0, color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb or the bar, whichever is taller, plus a margin above and
        // below: by default 20 dp + 16 dp = 36 dp.
        int height = (int) (Math.max(thumbHeight, barHeight) + 2 * barMargin);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Both bar ends are inset by half a thumb so the thumb circle stays inside the view at either
     * extreme.
     */
    private float left() {
        return thumbHeight / 2f + getPaddingLeft();
    }

    private float right() {
        return getWidth() - thumbHeight / 2f - getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        barRect.set(left(), cy - barHeight / 2f, right(), cy + barHeight / 2f);
        // A fresh gradient each draw follows changed seeds or a new width without other
        // bookkeeping.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(barRect, barHeight / 2f, barHeight / 2f, barPaint);
        // The inverse of the touch mapping, so the thumb is drawn where the position was picked.
        float x = left() + (right() - left()) * position / maxPosition;
        canvas.drawCircle(x, cy, thumbHeight / 2f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // While the finger is down the parent is asked not to take over the gesture;
                // ACTION_UP releases that request.
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                // At least 1 px, so a view too narrow for its thumb never divides by zero.
                float span = Math.max(1f, right() - left());
                // Touches beyond either end are clamped by setColorBarPosition; a 200 px span, max
                // 100 and a touch 50 px past the left end give position 25.
                setColorBarPosition(Math.round((event.getX() - left()) / span * maxPosition));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
