/*
 * Writes exported images into files/ under the exported folder and records each one in index.json,
 * which is read and rewritten whole on every save. export renders the editor and encodes a PNG,
 * saveExportedFile moves in a file rendered elsewhere, and both end in register, which appends the
 * entry; getExportedEditorImage scans the same index. register and the lookup are synchronized on
 * the one instance, so index updates do not interleave.
 */
package com.quamelix.imageeditor.repositories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.loaders.FileIconLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ExportedEditorImage;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import app.zallerio.DisplayUtils3;

/**
 * Saves what the editor exports into the exported folder ({@code files/<id>.png}) and keeps the
 * list of exported images ({@code index.json}) so they can be found by id again.
 */
public class StickerExporter {
    /**
     * Holds the application context only.
     */
    @SuppressLint("StaticFieldLeak")
    private static StickerExporter instance;

    public interface StickerExportListener {
        void onExportSuccessful(ExportedEditorImage exportedEditorImage);

        void onExportFailed(String errorMessage);
    }

    private final Context context;

    private StickerExporter(Context context) {
        this.context = context.getApplicationContext();
        BoilerplateUtils.init(this.context);
    }

    public static synchronized StickerExporter getInstance(Context context) {
        if (instance == null) {
            instance = new StickerExporter(context);
        }
        return instance;
    }

    private File filesDirectory() {
        File dir = new File(BoilerplateUtils.getExportedEditorImagesDirectory(), "files");
        // Called on every access so the folder exists before a file is written into it.
        dir.mkdirs();
        return dir;
    }

    private File indexFile() {
        return new File(BoilerplateUtils.getExportedEditorImagesDirectory(), "index.json");
    }

    /** Renders the editor's canvas and saves it as a PNG. */
    public void export(Editor editor, final StickerExportListener listener) {
        editor.exportAsBitmapWithScale(new FileIconLoader.FileIconLoadingCallback() {
            @Override
            public void onFileIconLoadingComplete(Bitmap bitmap) {
                // The time in milliseconds is both the id and the file name, e.g. id 42 gives
                // files/42.png.
                long id = System.currentTimeMillis();
                File file = new File(filesDirectory(), id + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // A false return from compress is turned into an IOException so it takes the
                    // same failure path as a write error, and no entry is registered.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IOException("PNG encoding failed");
                    }
                } catch (IOException e) {
                    listener.onExportFailed("Failed to save image : " + e.getMessage());
                    return;
                }
                // register returns either the new ExportedEditorImage or an error message, told
                // apart by the instanceof check below.
                Object saved = register(id, file, BitmapSize.fromBitmap(bitmap), false);
                if (saved instanceof ExportedEditorImage) {
                    listener.onExportSuccessful((ExportedEditorImage) saved);
                } else {
                    listener.onExportFailed(String.valueOf(saved));
                }
            }

            @Override
            public void onFileIconLoadingError() {
                listener.onExportFailed("Nothing to export: add a layer first");
            }
        });
    }

    /**
     * Keeps a file rendered elsewhere (a GIF or MP4 of an animation; preview is its first frame).
     * Returns the ExportedEditorImage, or an error message.
     */
    public Object saveExportedFile(File file, Bitmap preview, boolean isVideo, BitmapSize size) {
        if (file == null || !file.exists()) {
            return "File not found : " + file;
        }
        long id = System.currentTimeMillis();
        // The id prefix keeps names apart, e.g. id 42 and anim.gif give 42_anim.gif.
        File target = new File(filesDirectory(), id + "_" + file.getName());
        // When the move fails the file is registered at the path it already had.
        if (!file.renameTo(target)) {
            target = file;
        }
        return register(id, target, size, isVideo);
    }

    private synchronized Object register(long id, File file, BitmapSize size, boolean video) {
        // The id is passed twice, next to a fresh random UUID string.
        ExportedEditorImage image = new ExportedEditorImage(id, id, UUID.randomUUID().toString(), file, size, video);
        try {
            // A missing index file starts a new array; an unparsable one throws and its message is
            // returned as the error.
            JSONArray index = readIndex();
            index.put(image.toJson());
            // On a failed write the new entry is not kept, while the image file stays in files/.
            if (!DisplayUtils3.writeToFile(indexFile().getAbsolutePath(), index.toString())) {
                return "Could not write " + indexFile();
            }
            return image;
        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    private JSONArray readIndex() throws JSONException {
        String text = indexFile().exists() ? DisplayUtils3.readFile(indexFile()) : null;
        return text == null ? new JSONArray() : new JSONArray(text);
    }

    /** The exported image with that id, or null. */
    public synchronized ExportedEditorImage getExportedEditorImage(long id) {
        try {
            JSONArray index = readIndex();
            for (int i = 0; i < index.length(); i++) {
                // The first entry with a matching id wins; an entry without an id throws, which
                // ends the scan and returns null.
                if (index.getJSONObject(i).getLong("id") == id) {
                    return ExportedEditorImage.fromJson(index.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            DisplayUtils3.logWarning("StickerExporter", "Bad index : " + e);
        }
        return null;
    }
}
