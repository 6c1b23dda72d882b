/*
 * All decoding goes through loadBitmap. The synchronous helpers call it directly, and
 * doInBackground calls it when the loader runs as a task started by start; the task hands the
 * result to the callback on the UI thread, where null means an error. loadBitmap tries the ".dat"
 * name from changeFileName when the given file is missing, subsamples by powers of two while
 * decoding, then scales down exactly and caches the result. All instances share one static cache
 * limited to 16 MB of bitmap bytes.
 */
package com.quamelix.imageeditor.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.LruCache;

import com.quamelix.boilerplate.utils.BitmapSize;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Decodes image files into bitmaps no larger than a requested size, off the UI thread (as an
 * AsyncTask) or synchronously, with a small memory cache, plus the scaling helpers the editor uses
 * to fit sizes and bitmaps.
 */
public class FileIconLoader extends AsyncTask<String, Void, Bitmap> {

    public interface FileIconLoadingCallback {
        void onFileIconLoadingComplete(Bitmap bitmap);

        void onFileIconLoadingError();
    }

    /** Target sizes; a bitmap is scaled down to fit inside one. ORIGINAL keeps the file's size. */
    public static class IconSize {
        /**
         * Zero sides mean no scaling, because loadBitmap samples and fits only when both sides are
         * above 0.
         */
        public static final BitmapSize ORIGINAL = new BitmapSize(0, 0);
        public static final BitmapSize FULL = new BitmapSize(2048, 2048);
        public static final BitmapSize BACKGROUND_FRAME = new BitmapSize(1080, 1080);
        public static final BitmapSize DEFAULT = new BitmapSize(720, 720);
        public static final BitmapSize CLIP_ART = new BitmapSize(512, 512);
        public static final BitmapSize THUMBNAIL = new BitmapSize(256, 256);
        public static final BitmapSize ICON = new BitmapSize(96, 96);
        public static final BitmapSize defaultSize = DEFAULT;
    }

    /** Longest side allowed by {@link #resize(Bitmap, ResizeMode)}. */
    public enum ResizeMode {
        SMALL(400), MEDIUM(800), LARGE(1600);

        public final int maxSide;

        ResizeMode(int maxSide) {
            this.maxSide = maxSide;
        }
    }

    /** Largest side of bitmaps handed back by {@link #resizeBitmap(Bitmap)}. */
    public static final int EXPORT_MAX_SIDE = 1024;

    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count. At 4 bytes per pixel
     * a 720x720 bitmap counts 2,073,600 bytes, so about eight of them fit.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final File file;
    private final FileIconLoadingCallback callback;
    private final boolean useCache;
    private final BitmapSize size;

    public FileIconLoader(Context context, File file, FileIconLoadingCallback callback, boolean useCache, BitmapSize size) {
        // Keeps only the application context, because the task can outlive the screen that started
        // it.
        this.context = context.getApplicationContext();
        this.file = file;
        this.callback = callback;
        this.useCache = useCache;
        this.size = size;
    }

    /** Starts the decode on the thread pool; the callback runs on the UI thread. */
    public void start(String... params) {
        // The thread pool lets several loads run side by side instead of queueing on AsyncTask's
        // default serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // The params given to start are ignored; the file and size come from the constructor.
        return loadBitmap(context, file, useCache, size);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // With no callback the decode still runs, and its only effect is filling the cache when
        // useCache is set.
        if (callback == null) {
            return;
        }
        if (bitmap != null) {
            callback.onFileIconLoadingComplete(bitmap);
        } else {
            callback.onFileIconLoadingError();
        }
    }

    /**
     * Matches only the final extension, in any letter case.
     */
    private static final Pattern IMAGE_EXTENSION = Pattern.compile("(?i)\\.(png|jpe?g|webp|gif)$");

    /**
     * The name an image is stored under inside the editor's own folders: its picture extension
     * becomes ".dat", so gallery apps do not list template pictures. Other names stay as they are.
     */
    public static String changeFileName(String name) {
        // Example: "Photo.JPG" becomes "Photo.dat", while "clip.svg" stays as it is.
        return IMAGE_EXTENSION.matcher(name).replaceFirst(".dat");
    }

    /** The decoded file scaled down to fit size (ORIGINAL or null: as stored), or null if unreadable. */
    public static Bitmap loadBitmap(Context context, File file, boolean useCache, BitmapSize size) {
        // A missing file is tried again under its ".dat" name in the same folder, so callers can
        // pass the picture's usual name.
        if (file != null && !file.exists()) {
            File stored = new File(file.getParentFile(), changeFileName(file.getName()));
            if (stored.exists()) {
                file = stored;
            }
        }
        if (file == null || !file.exists()) {
            return null;
        }
        // The key includes lastModified, so a file that was rewritten is decoded again, and the
        // size object's string form, so each target size gets its own entry.
        String key = file.getAbsolutePath() + "@" + file.lastModified() + "@" + size;
        if (useCache) {
            Bitmap cached = CACHE.get(key);
            // A recycled bitmap is never handed out; the file is decoded again and the cache entry
            // is replaced.
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This bounds-only pass reads the dimensions without allocating pixels, so the sample size
        // can be chosen before the real decode.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // When the bounds could not be read the sides are 0, and the file is decoded at full size.
        if (size != null && size.width > 0 && size.height > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            int sample = 1;
            // Doubles the sample while the halved image still covers the target on both sides.
            // Example: 4000x3000 for 720x720 stops at sample 4, decodes 1000x750, and
            // scaleDownToFit then makes it 720x540.
            while (bounds.outWidth / (sample * 2) >= size.width && bounds.outHeight / (sample * 2) >= size.height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // BitmapFactory returns null when it cannot decode the file.
        if (bitmap == null) {
            return null;
        }
        if (size != null && size.width > 0 && size.height > 0) {
            bitmap = scaleDownToFit(bitmap, size);
        }
        if (useCache) {
            // The cache holds the same object that is returned, so a caller that recycles it
            // spoils the entry; the isRecycled check above handles that.
            CACHE.put(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap getThumbnailSync(Context context, File file, boolean useCache, BitmapSize size) {
        return loadBitmap(context, file, useCache, size);
    }

    public static Bitmap decodeIcon(Context context, File file, boolean useCache, BitmapSize size) {
        return loadBitmap(context, file, useCache, size);
    }

    /** Drops the decoded bitmaps kept in memory (one cache serves every caller, whatever its tag). */
    public static void clearCache(String tag) {
        CACHE.evictAll();
    }

    /** Factor (at most 1) that makes width x height fit inside max. */
    public static double getScalingFactor(int width, int height, BitmapSize max) {
        // Zero or negative sides give 1, which leaves the size unchanged.
        if (width <= 0 || height <= 0) {
            return 1;
        }
        // Capped at 1 so nothing is scaled up. Example: 2000x1000 in 720x720 gives min(0.36, 0.72)
        // = 0.36.
        return Math.min(1.0, Math.min(max.width / (double) width, max.height / (double) height));
    }

    /** The bitmap's size scaled up or down, keeping its shape, to the largest size inside box. */
    public static BitmapSize getSizeToFit(Bitmap bitmap, BitmapSize box) {
        // Unlike getScalingFactor, this factor can be above 1 and enlarge the bitmap: 100x50 in
        // 720x720 gives 7.2 and 720x360.
        double factor = Math.min(box.width / (double) bitmap.getWidth(), box.height / (double) bitmap.getHeight());
        return new BitmapSize(bitmap.getWidth() * factor, bitmap.getHeight() * factor);
    }

    /** size scaled down, keeping its shape, so that it fits inside max. */
    public static BitmapSize fitWithin(BitmapSize size, BitmapSize max) {
        // Example: 1080x1920 within 720x720 gives 0.375 and 405x720.
        double factor = getScalingFactor(size.width, size.height, max);
        return new BitmapSize(size.width * factor, size.height * factor);
    }

    /** The bitmap scaled down to at most EXPORT_MAX_SIDE on its longer side. */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        return scaleDownToFit(bitmap, new BitmapSize(EXPORT_MAX_SIDE, EXPORT_MAX_SIDE));
    }

    public static Bitmap resize(Bitmap bitmap, ResizeMode mode) {
        if (bitmap == null) {
            return null;
        }
        // Example: LARGE on a 4000x3000 bitmap gives 1600x1200, and a bitmap already within 1600
        // comes back unchanged.
        return scaleDownToFit(bitmap, new BitmapSize(mode.maxSide, mode.maxSide));
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including 0 and negative ones, returns the same bitmap object;
        // other angles build a new, filtered bitmap.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap scaleDownToFit(Bitmap bitmap, BitmapSize max) {
        double factor = getScalingFactor(bitmap.getWidth(), bitmap.getHeight(), max);
        // Returns the same object when no shrinking is needed, so callers must not expect a copy.
        if (factor >= 1.0) {
            return bitmap;
        }
        // Rounds each side and keeps it at least 1 pixel: a 5000x2 bitmap fitted into 1024 gets
        // factor 0.2048, so 1024x1 instead of a height of 0.
        int w = Math.max(1, (int) Math.round(bitmap.getWidth() * factor));
        int h = Math.max(1, (int) Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
