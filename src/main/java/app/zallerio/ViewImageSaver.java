/*
 * Captures a View as PNG into a file named paramString under the saved-images directory, creating
 * missing parent directories first; ViewBitmapUtils swallows any failure.
 */
package app.zallerio;

import android.content.Context;
import android.view.View;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;

import java.io.File;

public class ViewImageSaver
{

    public static File stickerFile(Context paramContext, String paramString) {
        File file = new File(AppPaths.getSavedImagesDir(), paramString);
        file.getParentFile().mkdirs();
        return file;
    }

    public static void saveViewImage(Context paramContext, View paramView, String paramString) {
        ViewBitmapUtils.saveBitmap(stickerFile(paramContext, paramString), ViewBitmapUtils.captureView(paramView));
    }
}
