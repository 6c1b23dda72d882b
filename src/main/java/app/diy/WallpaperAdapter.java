/*
 * Adds nothing of its own: the constructor hands the activity, categories and preferences
 * unchanged to WallpaperPreviewController, which does all the work.
 */
package app.diy;

import android.app.Activity;
import android.content.SharedPreferences;

import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSWallPCategory;

import java.util.List;

/**
 * The wallpaper screen's list of categories (IOSWallpaperActivity). The rows, downloads and the
 * shared {@link #currentAdapter} come from WallpaperPreviewController.
 */
public class WallpaperAdapter extends WallpaperPreviewController {

    public WallpaperAdapter(Activity activity, List<IOSWallPCategory> categories, SharedPreferences prefs) {
        super(activity, categories, prefs);
    }
}
