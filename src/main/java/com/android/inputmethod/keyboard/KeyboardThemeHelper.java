/*
 * Resolves and opens the files of a theme folder on storage. ThemeConfig joins a name onto the
 * folder path, open reads that path with a FileInputStream, and getPath returns the same joined
 * path for messages.
 */
package com.android.inputmethod.keyboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where a theme's files are read from. A theme unpacked on storage ("sdcard" themes) is a folder;
 * its config names files relative to that folder.
 */
public final class KeyboardThemeHelper {
    private KeyboardThemeHelper() {
    }

    /** Opens a file of the theme by its name inside the theme. */
    public interface ThemeResources {
        InputStream open(String name) throws IOException;
    }

    /** A theme source that can also say where a name points, for messages. */
    public interface ResourceSource extends ThemeResources {
        String getPath(String name);
    }

    /** A theme folder on storage. */
    public static class ThemeConfig implements ResourceSource {
        private final String mDirectory;

        public ThemeConfig(String directory) {
            mDirectory = directory;
        }

        @Override
        public InputStream open(String name) throws IOException {
            // Opens a new stream on each call, and the caller must close it.
            return new FileInputStream(getPath(name));
        }

        @Override
        public String getPath(String name) {
            // A name with a leading separator is appended as is: /themes/t plus /bg.png gives
            // /themes/t/bg.png. Other names are joined by File, which adds the separator, so
            // bg.png gives the same path.
            if (name.startsWith(File.separator)) {
                return mDirectory + name;
            }
            return new File(mDirectory, name).getPath();
        }
    }
}
