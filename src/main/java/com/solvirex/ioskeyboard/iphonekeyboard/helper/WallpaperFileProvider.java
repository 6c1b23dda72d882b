package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of the authority named after the package, through which the wallpaper screens
 * hand a wallpaper (downloaded, saved or picked) to the system's "set as" and share choosers. Its
 * own class, so that the manifest can declare it beside the app's other FileProviders.
 */
public class WallpaperFileProvider extends FileProvider {
}
