/*
 * Draws a 140-degree stroked arc inside the view and, while loading, advances it 12 degrees per
 * frame. startLoading and stopLoading flip a shared flag, and onDraw reads it and reschedules
 * itself on the next animation frame, so the spin lasts exactly until stopLoading runs.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A loading indicator: an arc that turns round while loading (a smiling mouth when it stops). */
public class IOSSmileyLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean loading;
    private float angle;

    public IOSSmileyLoadingView(Context context) {
        this(context, null);
    }

    public IOSSmileyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3dp converted to pixels, so the line keeps the same physical thickness on
        // every screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF888888);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startLoading() {
        loading = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stopLoading() {
        loading = false;
        // Resetting the angle returns the arc to its resting 20 to 160 degree sweep; the view
        // stays visible.
        angle = 0;
        invalidate();
    }

    public void stop() {
        stopLoading();
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // Insets by the stroke width so the round caps are not clipped at the view's edges.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, 20f + angle, 140f, false, paint);
        if (loading) {
            angle = (angle + 12f) % 360f;
            postInvalidateOnAnimation();
        }
    }
}
