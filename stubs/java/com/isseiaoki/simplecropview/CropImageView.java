// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview), not served by the
// registry. It shows the loaded image with a crop frame (custom ratio or free; a finger on an edge or
// corner resizes it, inside it moves it), cuts the frame out of the loaded bitmap, scales it to the
// requested output size and writes it to a Uri. Work runs on one worker thread; callbacks come on the
// UI thread. Only the members the app calls are here.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Completable;
import io.reactivex.Single;

public class CropImageView extends ImageView {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    private volatile Bitmap source;
    /** Crop frame in source bitmap pixels. */
    private RectF frame;
    private int ratioX;
    private int ratioY;
    private float initialFrameScale = 1f;
    private int outputWidth;
    private int outputHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private float lastTouchX;
    private float lastTouchY;
    /** The frame edges the finger holds (left, top, right, bottom); none held moves the frame. */
    private final boolean[] heldEdges = new boolean[4];
    private boolean touchInFrame;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0xAA000000);
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
        this.outputHeight = 0;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
        this.outputWidth = 0;
    }

    /**
     * Frame shape ratioX:ratioY; 0 for either side leaves the frame free. The frame is fitted anew
     * only when the ratio changes, so one the user has set stays as it is.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        boolean changed = ratioX != this.ratioX || ratioY != this.ratioY;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        if (source != null && changed) {
            frame = initialFrame(source, null);
            invalidate();
        }
    }

    /** Share (0..1] of the image the first frame covers; 0 or less counts as 1. */
    public void setInitialFrameScale(float scale) {
        this.initialFrameScale = scale;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        this.compressQuality = quality;
    }

    /**
     * useThumbnail is ignored and the file is decoded at full size with no EXIF rotation;
     * SimpleCropView turns the image by its EXIF orientation and scales large images down before
     * showing them.
     */
    public void loadAsync(final Uri sourceUri, final boolean useThumbnail, final RectF initialFrameRect, final LoadCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                final Bitmap bitmap = decode(sourceUri);
                handler.post(() -> {
                    show(bitmap, initialFrameRect);
                    if (callback != null) callback.onSuccess();
                });
            } catch (final Exception e) {
                handler.post(() -> {
                    if (callback != null) callback.onError(e);
                });
            }
        });
    }

    /**
     * As in loadAsync, useThumbnail is ignored here. Decoding runs on whichever thread subscribes,
     * not on the single worker thread.
     */
    public Completable loadAsCompletable(final Uri sourceUri, final boolean useThumbnail, final RectF initialFrameRect) {
        return Completable.create(emitter -> {
            final Bitmap bitmap = decode(sourceUri);
            handler.post(() -> {
                show(bitmap, initialFrameRect);
                emitter.onComplete();
            });
        });
    }

    /**
     * sourceUri is ignored: the frame is cut from the bitmap on screen. SimpleCropView decodes the
     * region again from the source Uri, so its crops can hold more pixels than the shown image.
     */
    public void cropAsync(final Uri sourceUri, final CropCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                final Bitmap cropped = crop();
                handler.post(() -> {
                    if (callback != null) callback.onSuccess(cropped);
                });
            } catch (final Exception e) {
                handler.post(() -> {
                    if (callback != null) callback.onError(e);
                });
            }
        });
    }

    /**
     * sourceUri is ignored here as in cropAsync. crop() runs on the thread that subscribes.
     */
    public Single<Bitmap> cropAsSingle(final Uri sourceUri) {
        return Single.fromCallable(this::crop);
    }

    public void saveAsync(final Uri saveUri, final Bitmap image, final SaveCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                final Uri uri = save(image, saveUri);
                handler.post(() -> {
                    if (callback != null) callback.onSuccess(uri);
                });
            } catch (final Exception e) {
                handler.post(() -> {
                    if (callback != null) callback.onError(e);
                });
            }
        });
    }

    public Single<Uri> saveAsSingle(final Bitmap bitmap, final Uri saveUri) {
        return Single.fromCallable(() -> save(bitmap, saveUri));
    }

    private Bitmap decode(Uri uri) throws Exception {
        if (uri == null) {
            throw new IllegalArgumentException("No image Uri");
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalStateException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    private void show(Bitmap bitmap, RectF initialFrameRect) {
        source = bitmap;
        frame = initialFrame(bitmap, initialFrameRect);
        setImageBitmap(bitmap);
    }

    private RectF initialFrame(Bitmap bitmap, RectF requested) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (requested != null) {
            RectF r = new RectF(requested);
            if (r.intersect(0, 0, w, h)) {
                return r;
            }
        }
        float scale = initialFrameScale > 0 && initialFrameScale <= 1 ? initialFrameScale : 1f;
        float fw = w * scale;
        float fh = h * scale;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / (float) ratioY;
            if (fw / fh > ratio) {
                fw = fh * ratio;
            } else {
                fh = fw / ratio;
            }
        }
        float left = (w - fw) / 2f;
        float top = (h - fh) / 2f;
        return new RectF(left, top, left + fw, top + fh);
    }

    private Bitmap crop() {
        Bitmap bitmap = source;
        RectF r = frame;
        if (bitmap == null || r == null) {
            throw new IllegalStateException("No image loaded");
        }
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(r.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(r.height())));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (outputWidth > 0 && outputWidth != width) {
            int outH = Math.max(1, Math.round(height * outputWidth / (float) width));
            cropped = Bitmap.createScaledBitmap(cropped, outputWidth, outH, true);
        } else if (outputHeight > 0 && outputHeight != height) {
            int outW = Math.max(1, Math.round(width * outputHeight / (float) height));
            cropped = Bitmap.createScaledBitmap(cropped, outW, outputHeight, true);
        }
        return cropped;
    }

    private Uri save(Bitmap bitmap, Uri saveUri) throws Exception {
        try (OutputStream out = "file".equals(saveUri.getScheme())
                ? new FileOutputStream(saveUri.getPath())
                : getContext().getContentResolver().openOutputStream(saveUri)) {
            if (out == null || !bitmap.compress(compressFormat, compressQuality, out)) {
                throw new IllegalStateException("Could not write " + saveUri);
            }
        }
        return saveUri;
    }

    /** Maps source bitmap pixels to view pixels, as FIT_CENTER draws them. */
    private Matrix imageToView() {
        Matrix matrix = new Matrix();
        Bitmap bitmap = source;
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
                    Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || frame == null) {
            return;
        }
        RectF onScreen = new RectF();
        imageToView().mapRect(onScreen, frame);
        canvas.drawRect(0, 0, getWidth(), onScreen.top, shadePaint);
        canvas.drawRect(0, onScreen.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, onScreen.top, onScreen.left, onScreen.bottom, shadePaint);
        canvas.drawRect(onScreen.right, onScreen.top, getWidth(), onScreen.bottom, shadePaint);
        // Only the shade and a plain frame are drawn. SimpleCropView also draws corner handles and
        // guide lines by default.
        canvas.drawRect(onScreen, framePaint);
    }

    /**
     * A finger put down within reach of the frame's edges drags those edges (a corner: both), one
     * inside it moves the whole frame; the frame stays inside the image, at least a tenth of it
     * wide and high, and keeps a custom ratio.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || frame == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF onScreen = new RectF();
                imageToView().mapRect(onScreen, frame);
                float reach = 24 * getResources().getDisplayMetrics().density;
                float x = event.getX();
                float y = event.getY();
                boolean alongX = y > onScreen.top - reach && y < onScreen.bottom + reach;
                boolean alongY = x > onScreen.left - reach && x < onScreen.right + reach;
                heldEdges[0] = alongX && Math.abs(x - onScreen.left) < reach;
                heldEdges[1] = alongY && Math.abs(y - onScreen.top) < reach;
                heldEdges[2] = alongX && Math.abs(x - onScreen.right) < reach && !heldEdges[0];
                heldEdges[3] = alongY && Math.abs(y - onScreen.bottom) < reach && !heldEdges[1];
                touchInFrame = onScreen.contains(x, y);
                lastTouchX = x;
                lastTouchY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                Matrix inverse = new Matrix();
                imageToView().invert(inverse);
                float[] delta = {event.getX() - lastTouchX, event.getY() - lastTouchY};
                inverse.mapVectors(delta);
                if (heldEdges[0] || heldEdges[1] || heldEdges[2] || heldEdges[3]) {
                    resizeFrame(delta[0], delta[1]);
                } else if (touchInFrame) {
                    float dx = Math.max(-frame.left, Math.min(source.getWidth() - frame.right, delta[0]));
                    float dy = Math.max(-frame.top, Math.min(source.getHeight() - frame.bottom, delta[1]));
                    frame.offset(dx, dy);
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Moves the held edges by dx, dy (image pixels). */
    private void resizeFrame(float dx, float dy) {
        float w = source.getWidth();
        float h = source.getHeight();
        float minW = w / 10f;
        float minH = h / 10f;
        if (heldEdges[0]) frame.left = Math.max(0, Math.min(frame.right - minW, frame.left + dx));
        if (heldEdges[2]) frame.right = Math.min(w, Math.max(frame.left + minW, frame.right + dx));
        if (heldEdges[1]) frame.top = Math.max(0, Math.min(frame.bottom - minH, frame.top + dy));
        if (heldEdges[3]) frame.bottom = Math.min(h, Math.max(frame.top + minH, frame.bottom + dy));
        if (ratioX > 0 && ratioY > 0) {
            // the other side follows the one the finger changed, kept inside the image from the
            // edges the finger does not hold
            float ratio = ratioX / (float) ratioY;
            float width = heldEdges[0] || heldEdges[2] ? frame.width() : frame.height() * ratio;
            float height = width / ratio;
            float maxWidth = heldEdges[0] ? frame.right : w - frame.left;
            float maxHeight = heldEdges[1] ? frame.bottom : h - frame.top;
            float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
            width *= scale;
            height *= scale;
            if (heldEdges[0]) frame.left = frame.right - width; else frame.right = frame.left + width;
            if (heldEdges[1]) frame.top = frame.bottom - height; else frame.bottom = frame.top + height;
        }
    }
}
