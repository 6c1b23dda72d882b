/*
 * Renders a View into an ARGB bitmap and writes bitmaps to files as PNG, returning null or giving
 * up silently when either step fails.
 */
package app.zallerio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewBitmapUtils
{
    /**
     * A view not yet measured, with width or height 0, falls back to 600 by 375. The view is laid
     * out at the origin with the chosen size before drawing, which changes its layout bounds.
     */
    public static Bitmap captureView(View paramView) {
        if (paramView == null) {
            Log.d("BitmapUtils", "view is null");
            return null;
        }
        int i = paramView.getWidth();
        if (i <= 0) {
            i = 600;
            Log.d("BitmapUtils", "problem getting w");
        }
        int j = paramView.getHeight();
        if (j <= 0) {
            j = 375;
            Log.d("BitmapUtils", "problem getting h");
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paramView.layout(0, 0, i, j);
            paramView.draw(canvas);
            return bitmap;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Writes at quality 100 and closes the stream in finally; any exception, including one from a
     * null bitmap, is swallowed, and the caller gets no report of success.
     */
    public static void saveBitmap(File paramFile, Bitmap paramBitmap) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(paramFile);
            try {
                paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                return;
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException iOException) {
                }
            }
        } catch (Exception exception) {
            return;
        }
    }




}
