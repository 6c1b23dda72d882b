/*
 * Holds one frame either as a bitmap in memory or as a file, with its capture time; loadBitmap
 * decodes the file only when it is first needed, and a frame built from a bitmap never reads a
 * file.
 */
package com.quamelix.imageeditor.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * One captured frame of an animation render and when it was taken. Frames beyond the in-memory
 * limit live in a temp file until loadBitmap reads them back.
 */
public class GifFrame {
    /**
     * Not final, so loadBitmap can fill it in for frames that are stored in a file.
     */
    public Bitmap bitmap;
    public final File file;
    public final long timestamp;

    public GifFrame(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.file = null;
        this.timestamp = timestamp;
    }

    public GifFrame(File file, long timestamp) {
        this.bitmap = null;
        this.file = file;
        this.timestamp = timestamp;
    }

    /** Reads the frame from its file if it is not in memory yet. */
    public void loadBitmap() {
        if (bitmap == null && file != null) {
            // decodeFile returns null when the file cannot be decoded; bitmap stays null and the
            // next call tries again.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
    }
}
