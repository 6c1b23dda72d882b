/*
 * Supplies typefaces for keyboard text through two static results. loadTypeface fills
 * cachedTypeface once under fontLock, from the given asset path or else from the first name listed
 * in the themeFonts assets, and keeps returning it until clearCachedTypeface nulls it.
 * getThemeTypeface recomputes themeTypeface on each call through updateThemeTypeface, which
 * chooses by the current theme's source and the click-font id stored for it. Font-creation
 * exceptions caught in each branch fall back to the default normal typeface.
 */
package app.zallerio;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;

import java.io.File;

public class FontLoader {
    public static final Object fontLock = new Object();
    /**
     * Stays null, and is retried on the next call, when themeFonts lists no files.
     */
    public static Typeface cachedTypeface;
    public static Typeface themeTypeface;

    /**
     * While a typeface is cached, loadTypeface ignores its fontPath, so clear first to switch
     * fonts.
     */
    public static void clearCachedTypeface() {
        cachedTypeface = null;
    }

    public static Typeface loadTypeface(Context context, CharSequence fontPath) {
        synchronized (fontLock) {
            if (cachedTypeface == null) {
                // Null or empty path: a listing of a.ttf then b.ttf loads themeFonts/a.ttf.
                if (TextUtils.isEmpty(fontPath)) {
                    try {
                        String[] fonts = context.getAssets().list("themeFonts");
                        if (fonts.length > 0) {
                            cachedTypeface = Typeface.createFromAsset(context.getAssets(), "themeFonts/" + fonts[0]);
                        }
                    } catch (Exception e) {
                        cachedTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                    }
                } else {
                    try {
                        cachedTypeface = Typeface.createFromAsset(context.getAssets(), fontPath.toString());
                    } catch (Exception e) {
                        cachedTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                    }
                }
            }
        }
        return cachedTypeface;
    }

    public static Typeface getThemeTypeface(Context context, Typeface defaultTypeface) {
        updateThemeTypeface(context, defaultTypeface);
        return themeTypeface;
    }

    public static void updateThemeTypeface(Context context, Typeface defaultTypeface) {
        // Without a context the caller's default is used and no theme is read.
        if (context == null) {
            themeTypeface = defaultTypeface;
        } else if (Prefs.getZalleRioStyle(context, "cool_font_default").equals("cool_font_default")) {
            // The theme font applies only when the stored style equals cool_font_default; any
            // other style gives the default typeface.
            KeyboardTheme theme = MyKeyboardApplication.getKeyboardThemeFactory(MyKeyboardApplication.getContext()).getCurrentTheme();
            String clickFontId = Prefs.getClickFontId(MyKeyboardApplication.getContext(), theme.getId().toString());
            // For sdcard themes an id containing the storage path is used as a full path;
            // otherwise it is appended straight to folderPath with no separator added.
            if (theme.sourceType.equals("sdcard")) {
                try {
                    // A theme whose folder is gone is removed, yet its values still drive the font
                    // choice below.
                    if (!new File(theme.folderPath).exists()) {
                        ThemeManager.getInstance().removeTheme(theme.name.toString());
                    }
                } catch (Exception e) {
                }
                if (clickFontId.equals("Default")) {
                    themeTypeface = Typeface.defaultFromStyle(0);
                } else if (clickFontId.equals("")) {
                    themeTypeface = Typeface.defaultFromStyle(0);
                } else {
                    try {
                        if (clickFontId.contains(AppPaths.getStoragePath())) {
                            themeTypeface = Typeface.createFromFile(clickFontId);
                        } else {
                            themeTypeface = Typeface.createFromFile(theme.folderPath + clickFontId);
                        }
                    } catch (Exception e) {
                        themeTypeface = Typeface.defaultFromStyle(0);
                    }
                }
            } else if (theme.packageName.equals(MyKeyboardApplication.getContext().getPackageName())) {
                try {
                    if (clickFontId.equals("Default")) {
                        themeTypeface = Typeface.defaultFromStyle(0);
                    } else {
                        themeTypeface = Typeface.createFromFile(clickFontId);
                    }
                } catch (Exception e) {
                    themeTypeface = Typeface.defaultFromStyle(0);
                }
            } else {
                try {
                    // Themes from other packages load font.ttf from their own assets for Default.
                    if (clickFontId.equals("Default")) {
                        themeTypeface = Typeface.createFromAsset(theme.getThemeContext().getAssets(), "font.ttf");
                    } else {
                        themeTypeface = Typeface.createFromFile(clickFontId);
                    }
                } catch (Exception e) {
                    themeTypeface = Typeface.defaultFromStyle(0);
                }
            }
        } else {
            themeTypeface = Typeface.defaultFromStyle(0);
        }
    }
}
