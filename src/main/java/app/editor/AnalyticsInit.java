/*
 * Holds static fields only, and the private constructor prevents any instance, so every reader and
 * writer shares one process-wide copy.
 */
package app.editor;

import android.graphics.Bitmap;

/**
 * State shared by the picture-edit dialogs (erase/restore): whether the user is editing now, and the
 * last result handed out (mode 1 = erased) so a host recreated meanwhile can still pick it up.
 */
public final class AnalyticsInit {
    public static boolean editing;
    public static int resultMode;
    public static Bitmap resultBitmap;

    private AnalyticsInit() {
    }
}
