/*
 * Runs a file copy on the AsyncTask background thread. Progress and the final result are then
 * delivered on the main thread to an optional Listener. The target folder is read from the given
 * preferences at run time, not at construction.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a wallpaper file into the saved-wallpapers folder (preference "saveWallpapers"),
 * reporting the copied percentage and, at the end, whether the copy succeeded.
 */
public class SaveWallpaperTask extends AsyncTask<String, Integer, Boolean> {

    public interface Listener {
        void onProgress(Integer progress);

        void onSaved(boolean saved);
    }

    private final Context context;
    private final Listener listener;
    private final SharedPreferences prefs;

    public SaveWallpaperTask(Context context, Listener listener, SharedPreferences prefs) {
        this.context = context;
        this.listener = listener;
        this.prefs = prefs;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // Only the first path argument is used.
        File source = new File(paths[0]);
        String folder = prefs.getString("saveWallpapers", null);
        // Fails without creating anything when no folder is set or the source is not a regular
        // file.
        if (folder == null || !source.isFile()) {
            return false;
        }
        File dir = new File(folder);
        // Creates the folder only when it is missing; if that fails, the result is false.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Keeps the source file's name, replacing any file of that name in the folder.
        File target = new File(dir, source.getName());
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // Percent of bytes copied so far: for a 20000-byte file, the reads give 40, 81,
                // then 100. The total > 0 check avoids dividing by zero.
                publishProgress(total > 0 ? (int) (done * 100 / total) : 100);
            }
            return true;
        } catch (Exception e) {
            // A failed copy removes the partial target file.
            target.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (listener != null) {
            // A null result counts as not saved.
            listener.onSaved(saved != null && saved);
        }
    }
}
