/*
 * Runs the sparkle overlay as a main-thread Handler loop. start() adds a full-size drawing view to
 * the container and posts the frame runnable, which on every tick drops expired sparkles, adds at
 * most one new one while fewer than maxSparkles show, invalidates the drawing view and posts
 * itself again. The loop and onDraw share the sparkles list and both run on the main looper, so
 * neither can see the list mid-change. stop() cancels the loop, clears the list and removes the
 * view; start() calls it first, so repeated starts never add the view twice or run two loops.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * The twinkle effect of the keyboard background: sparkles drawn from one picture over a host view inside a
 * container, each lasting durationMillis, at most maxSparkles at a time, each sparkleSize pixels wide. The
 * Application builds it once with the effect_keypad_2 picture; the picture is scaled to the sparkle size
 * here (null when the picture could not be decoded). start() shows it: each frame a sparkle appears at a
 * random spot over the host view (while fewer than maxSparkles show) and fades out over durationMillis;
 * stop() takes them away.
 */
public class BackgroundEffect {
    /**
     * One tick every 16 ms, about 60 per second.
     */
    private static final long FRAME_MILLIS = 16;

    public final View hostView;
    public final RelativeLayout container;
    public final int durationMillis;
    public final int maxSparkles;
    public final int sparkleSize;
    public final Bitmap sparkle;
    /** Drawn in the container: the sparkles now shown, each faded by its age. */
    public final View sparkleView;

    /** A sparkle's place in the container and the time it appeared. */
    private static class Sparkle {
        float x;
        float y;
        long shownAt;
    }

    private final ArrayList<Sparkle> sparkles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            for (Iterator<Sparkle> it = sparkles.iterator(); it.hasNext(); ) {
                // Expired sparkles go first, so the count checked below counts only live ones.
                if (now - it.next().shownAt >= durationMillis) {
                    it.remove();
                }
            }
            // At most one new sparkle per tick: with maxSparkles 10 the count reaches 10 after 10
            // ticks (about 160 ms), and after that one appears only as an old one expires.
            if (sparkles.size() < maxSparkles) {
                Sparkle s = new Sparkle();
                // The top-left corner is placed so the whole sparkle stays over the host view,
                // offset by the host's left and top because drawing happens in container
                // coordinates; a host 300 px wide with size 40 gives x from left to left + 260.
                s.x = hostView.getLeft() + random.nextFloat() * Math.max(0, hostView.getWidth() - sparkleSize);
                s.y = hostView.getTop() + random.nextFloat() * Math.max(0, hostView.getHeight() - sparkleSize);
                s.shownAt = now;
                sparkles.add(s);
            }
            sparkleView.invalidate();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public BackgroundEffect(View hostView, Bitmap picture, int durationMillis, int maxSparkles, int sparkleSize, RelativeLayout container) {
        this.hostView = hostView;
        this.container = container;
        this.durationMillis = durationMillis;
        this.maxSparkles = maxSparkles;
        this.sparkleSize = sparkleSize;
        // Scaled once here so every draw uses the ready-sized bitmap.
        this.sparkle = picture == null || sparkleSize <= 0 ? null : Bitmap.createScaledBitmap(picture, sparkleSize, sparkleSize, true);
        this.sparkleView = new View(container.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                long now = SystemClock.uptimeMillis();
                for (Sparkle s : sparkles) {
                    // Alpha falls linearly from 255 when a sparkle appears to 0 at durationMillis:
                    // with 1000 ms, a sparkle 250 ms old is drawn at 255 * 750 / 1000 = 191.
                    paint.setAlpha((int) (255 * Math.max(0, durationMillis - (now - s.shownAt)) / durationMillis));
                    canvas.drawBitmap(sparkle, s.x, s.y, paint);
                }
            }
        };
    }

    /** Sparkles over the host view from now on (nothing without a picture). */
    public void start() {
        stop();
        if (sparkle == null) {
            // Without a scaled picture neither the view nor the loop is started.
            return;
        }
        container.addView(sparkleView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(frame);
    }

    public void stop() {
        handler.removeCallbacks(frame);
        sparkles.clear();
        container.removeView(sparkleView);
    }
}
