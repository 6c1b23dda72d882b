/*
 * Resolves two live-wallpaper video files in the app's private files directory. Passing true to
 * getLiveWallpaperFile yields the temporary file, and passing false yields the current one.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;

import java.io.File;

public class LiveWallpaperFiles {

    public static File getLiveWallpaperFile(Context context, boolean selectAsCurrent) {
        return selectAsCurrent ? getTempLiveWallpaperFile(context) : new File(context.getFilesDir(),
                "currentlivewall.mp4");
    }

    public static File getTempLiveWallpaperFile(Context context) {
        return new File(context.getFilesDir(), "currenttemplivewall.mp4");
    }
}
