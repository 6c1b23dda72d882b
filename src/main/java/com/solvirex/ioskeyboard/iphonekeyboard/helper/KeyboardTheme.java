/*
 * Describes one keyboard theme and gives the contexts its resources are read from. The constructor
 * copies the id, source and path into several alias fields, so callers may read any of them but
 * must keep them in step if they change one. getPackageContext lazily opens the theme's package or
 * reuses the app context. getThemeContext adds the default style for the built-in theme.
 * packageAttrs translates attribute ids by name so a theme app's own ids are used. Equality and
 * hashing go by key alone.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeItem;

/**
 * A keyboard theme the keyboard can show. A theme is either built into a package ("apk": the
 * app itself or an installed theme app, styled by a style resource of that package) or a folder
 * of files ("sdcard": resources.json and pictures, downloaded or made with a DIY editor). The
 * callers read the same facts under several names (key/themeId/themeKey, path/themePath/...,
 * source/storageType/...); each group is one value, set when the theme is made.
 */
public class KeyboardTheme implements ThemeItem {
    public static final String SOURCE_SDCARD = "sdcard";
    public static final String SOURCE_APK = "apk";
    /** A simple (LED) slot of the slot editor: its source, type and category. */
    public static final String SOURCE_SIMPLE = "simple_diy";
    /**
     * Values of kind: KIND_DEFAULT selects the built-in style in getThemeContext, and KIND_PACKAGE
     * turns on attribute translation in packageAttrs.
     */
    public static final int KIND_DEFAULT = 0;
    public static final int KIND_FILES = 1;
    public static final int KIND_SIMPLE = 2;
    public static final int KIND_PACKAGE = 3;

    /** Maps the attribute ids the keyboard asks for to those of the theme's package. */
    public interface AttrMapper {
        int[] map(int[] attrs);
    }

    /** Same mapping, under the name the translator bar uses. */
    public interface AttrResolver {
        int[] resolve(int[] attrs);
    }

    private final Context appContext;
    /**
     * Cached by getPackageContext. Null means it was not looked up yet or the package was not
     * found, so a missing package is looked up again on each call.
     */
    private Context packageContext;

    public String key;
    public String themeId;
    public String themeKey;
    public String name;
    public String source;
    public String storageType;
    public String themeType;
    public String themeSource;
    public String sourceType;
    public String storage;
    public String type;
    public String path;
    public String themePath;
    public String folderPath;
    public String directory;
    public String themeDir;
    public String themeDirectory;
    public String rootDir;
    public String packageName;
    public String sourcePackage;
    public String previewPath;
    public String category;
    public boolean hasSmallPreview;
    public boolean hasGifPreview;
    public boolean animated;
    /** The simple DIY theme (slot) behind a "simple_diy" theme; null for the others. */
    public com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription simpleDiy;
    public int order;
    public int styleRes;
    public int kind;

    public KeyboardTheme(Context context, String id, String name, String source, String path, String packageName,
                         String previewPath, String category, int styleRes, int kind, int order) {
        // Holding the application context when there is one keeps this object from retaining an
        // activity.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.key = this.themeId = this.themeKey = id;
        this.name = name;
        this.source = this.storageType = this.themeType = this.themeSource = this.sourceType = this.storage = this.type = source;
        this.path = this.themePath = this.folderPath = this.directory = this.themeDir = this.themeDirectory = this.rootDir = path;
        this.packageName = this.sourcePackage = packageName;
        this.previewPath = previewPath;
        this.category = category;
        // Both flags are true only for a preview path ending in ".gif": "p/prev.gif" sets them,
        // while "p/prev.png" or null does not.
        this.hasGifPreview = this.animated = previewPath != null && previewPath.endsWith(".gif");
        this.styleRes = styleRes;
        this.kind = kind;
        this.order = order;
    }

    @Override
    public CharSequence getId() {
        return key;
    }

    public String getThemeId() {
        return key;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public String getTag() {
        return source;
    }

    public String getPackageName() {
        return packageName;
    }

    /** How a theme built into the app is previewed: 2 for an emoji theme, else 1 (the default look). */
    public int getMode() {
        // Category "emoji" gives 2; any other value, including null, gives 1.
        return "emoji".equals(category) ? 2 : 1;
    }

    public int getKind() {
        return kind;
    }

    public int getStyleRes() {
        return styleRes;
    }

    public int getStyleResId() {
        return styleRes;
    }

    public int getThemeResId() {
        return styleRes;
    }

    public int getThemeStyle() {
        return styleRes;
    }

    /** The context of the package the theme's resources come from (the app itself for file themes). */
    public Context getPackageContext() {
        if (packageContext == null) {
            packageContext = appContext;
            // A null package name or the app's own package keeps the app context, so file and
            // built-in themes read the app's resources.
            if (packageName != null && !packageName.equals(appContext.getPackageName())) {
                try {
                    // CONTEXT_IGNORE_SECURITY allows a context for another app's package; a
                    // NameNotFoundException means that package is not installed.
                    packageContext = appContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    packageContext = null;
                }
            }
        }
        return packageContext;
    }

    /**
     * The context the theme's attributes are read from. The built-in default theme has no style of
     * its own: its attributes (keyboard background) are those of the keyboard's default style.
     */
    public Context getThemeContext() {
        if (kind == KIND_DEFAULT) {
            return new ContextThemeWrapper(appContext, R.style.KeyboardThemeDefault);
        }
        Context c = getPackageContext();
        // Falls back to the app context when the theme's package could not be opened, so callers
        // always get a context.
        return c != null ? c : appContext;
    }

    public Context getContext() {
        return getThemeContext();
    }

    public ThemeItem.ColorMapper getColorMapper() {
        // Identity mapping: colours are returned unchanged.
        return colors -> colors;
    }

    public AttrMapper getAttrMapper() {
        return this::packageAttrs;
    }

    public AttrResolver getAttrResolver() {
        return this::packageAttrs;
    }

    /** A theme app's attributes of the same names as the keyboard's (0 where it has none); the same ids for the others. */
    private int[] packageAttrs(int[] attrs) {
        Context c = getPackageContext();
        // Only theme apps are translated, and only when their package could be opened; otherwise
        // the ids are returned as given.
        if (kind != KIND_PACKAGE || c == null) {
            return attrs;
        }
        int[] mapped = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            // Takes the attribute's entry name in the app, then looks up an attr of that name in
            // the theme package: an app attr named foo maps to the package's attr foo, or to 0 if
            // the package declares none.
            mapped[i] = c.getResources().getIdentifier(appContext.getResources().getResourceEntryName(attrs[i]), "attr", packageName);
        }
        return mapped;
    }

    public boolean isSdCard() {
        return SOURCE_SDCARD.equals(source);
    }

    @Override
    public boolean equals(Object o) {
        // Two themes are equal only when the keys match and are non-null, so a theme with a null
        // key equals no theme.
        return o instanceof KeyboardTheme && key != null && key.equals(((KeyboardTheme) o).key);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the key only, with 0 for a null key.
        return key == null ? 0 : key.hashCode();
    }
}
