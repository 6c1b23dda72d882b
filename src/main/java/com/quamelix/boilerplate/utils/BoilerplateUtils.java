/*
 * Resolves the editor's folders from one root named "editor". That root sits under the app's
 * external files folder or, when that is unavailable, under internal files. Each getter creates
 * its folder if it is missing and returns it. Every getter except getTempDirectory reaches
 * appContext, so those getters fail with NullPointerException until init has run. clearDirectory
 * empties any of these folders recursively.
 */
package com.quamelix.boilerplate.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the image editor under the app's own storage: drafts, exported images, templates,
 * local fonts, temporary render files and the cache. {@link #init(Context)} must run once (the
 * main screen and the editor's base activity call it) before the context-free getters are used.
 */
public class BoilerplateUtils {
    /**
     * Holding the application context rather than the passed one keeps an activity from staying
     * reachable through this static field.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static File rootDirectory() {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files folder is used instead. The root can therefore differ between calls.
        File base = appContext.getExternalFilesDir(null);
        if (base == null) {
            base = appContext.getFilesDir();
        }
        return ensure(new File(base, "editor"));
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates missing parents, so any nested path is ready after one call.
            dir.mkdirs();
        }
        return dir;
    }

    /** Work-in-progress editor states, one folder per session id. */
    public static File getDraftsDirectory() {
        return ensure(new File(rootDirectory(), "drafts"));
    }

    /** Editable copies of exported images, one folder per session id. */
    public static File getExportedDirectory() {
        return ensure(new File(rootDirectory(), "exported"));
    }

    /** The same folder as {@link #getExportedDirectory()}: the editor saves and reopens from one place. */
    public static File getExportedEditorImagesDirectory() {
        return getExportedDirectory();
    }

    public static File getTemplatesDirectory() {
        return ensure(new File(rootDirectory(), "templates"));
    }

    /** Downloaded clip-art categories, one folder per category id. */
    public static File getClipArtsDirectory() {
        return ensure(new File(rootDirectory(), "clipArts"));
    }

    /** Pictures of tagged images kept for templates and drafts. */
    public static File getTaggedImagesDirectory() {
        return ensure(new File(rootDirectory(), "taggedImages"));
    }

    public static File getLocalFontsRoot() {
        return ensure(new File(rootDirectory(), "fonts"));
    }

    public static File getCacheDirectory() {
        // Unlike the other getters, this one is not under the editor root; it is the app's
        // internal cache folder itself.
        return ensure(appContext.getCacheDir());
    }

    public static File getTempDirectory(Context context) {
        // This getter takes its own context, so unlike the others it works before init.
        return ensure(new File(context.getCacheDir(), "editor_temp"));
    }

    /** Deletes everything inside dir, and dir itself when deleteSelf is true. */
    public static void clearDirectory(File dir, boolean deleteSelf) {
        // listFiles returns null for a missing path, an unreadable folder or a plain file. Nothing
        // inside is touched in those cases, but deleteSelf still calls delete on dir.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subfolders are always removed together with their contents, whatever
                    // deleteSelf says for the top folder.
                    clearDirectory(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
