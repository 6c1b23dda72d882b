/*
 * Holds an editor export, with toJson and fromJson round-tripping every field, and turns it into a
 * sticker of the current pack. convertToWebp runs writeWebp on a new thread. writeWebp decodes the
 * file, sizes it to 512x512, centres it on a transparent square and compresses it to webp under
 * the byte limit. It writes <id>.webp into the folder of AnalyticsInit.currentFolderId and creates
 * the tray icon and contents.json when they are absent. The listener always hears the result on
 * the main thread.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.imageeditor.loaders.FileIconLoader;
import com.quamelix.imageeditor.stickerpacks.AnalyticsInit;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A picture the editor exported (a PNG, or a GIF/MP4 for animations) with the ids that tie it to its
 * editable copy: id (also the sticker image id), sessionId (the editable copy's folder) and
 * uniqueId. convertToWebp turns it into a WhatsApp sticker of the current pack.
 */
public class ExportedEditorImage {
    /** WhatsApp's sticker rules: 512x512 pixels, at most 100 KB. */
    public static final int STICKER_SIDE = 512;
    public static final int STICKER_MAX_BYTES = 100 * 1024;
    /**
     * Side in pixels of the tray icon, which is drawn from the first sticker written to a pack
     * folder.
     */
    private static final int TRAY_SIDE = 96;
    private static final String TRAY_FILE = "tray.png";

    public interface WebpConvertListener {
        void onConverted();

        void onConversionFailed(String webpConvertErrorMessage);
    }

    private final long id;
    private final long sessionId;
    private final String uniqueId;
    private final File file;
    private final BitmapSize size;
    private final boolean video;

    public ExportedEditorImage(long id, long sessionId, String uniqueId, File file, BitmapSize size, boolean video) {
        this.id = id;
        this.sessionId = sessionId;
        this.uniqueId = uniqueId;
        this.file = file;
        this.size = size;
        this.video = video;
    }

    public static ExportedEditorImage fromJson(JSONObject json) throws JSONException {
        // id, sessionId, uniqueId, file and size are required and throw JSONException when absent;
        // a missing video flag means a still image.
        return new ExportedEditorImage(json.getLong("id"), json.getLong("sessionId"), json.getString("uniqueId"),
                new File(json.getString("file")), BitmapSize.fromJson(json.getJSONObject("size")), json.optBoolean("video", false));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("sessionId", sessionId);
        json.put("uniqueId", uniqueId);
        json.put("file", file.getAbsolutePath());
        json.put("size", size.toJson());
        json.put("video", video);
        return json;
    }

    public long getId() {
        return id;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Writes the picture as a 512x512 webp (centred, transparent margins) named after this image's
     * id into the current pack's folder, and makes that id the pack's current image id. Runs off the
     * UI thread; the listener hears back on it.
     */
    public void convertToWebp(final Context context, final WebpConvertListener listener) {
        // Bound to the main looper, so results reach the listener on the UI thread even though the
        // work runs on a new thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String error = null;
            try {
                writeWebp(context);
                // This line runs only when writeWebp returned without throwing, so a failed
                // conversion leaves the current image id unchanged.
                AnalyticsInit.currentImageId = id;
            } catch (Exception e) {
                // Some exceptions carry no message; toString then gives at least the class name,
                // so the listener never receives null.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            // error is reassigned, and the lambda below can capture only an effectively final
            // variable, so the value is copied here.
            final String failure = error;
            handler.post(() -> {
                if (failure == null) {
                    listener.onConverted();
                } else {
                    listener.onConversionFailed(failure);
                }
            });
        }, "webp-convert").start();
    }

    private void writeWebp(Context context) throws IOException {
        if (video) {
            throw new IOException("Animated exports can't be made into stickers");
        }
        // decodeFile gives null for a missing or undecodable file, and that case becomes an
        // IOException here.
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) {
            throw new IOException("Exported image missing: " + file);
        }
        BitmapSize fitted = FileIconLoader.fitWithin(BitmapSize.fromBitmap(source), new BitmapSize(STICKER_SIDE, STICKER_SIDE));
        // When both fitted sides are under 512, the picture grows by the smaller ratio so that its
        // longer side reaches 512: 200x100 grows by min(2.56, 5.12) = 2.56 to about 512x256.
        if (fitted.width < STICKER_SIDE && fitted.height < STICKER_SIDE) {
            double grow = Math.min(STICKER_SIDE / (double) fitted.width, STICKER_SIDE / (double) fitted.height);
            fitted = new BitmapSize(fitted.width * grow, fitted.height * grow);
        }
        Bitmap sticker = Bitmap.createBitmap(STICKER_SIDE, STICKER_SIDE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sticker);
        canvas.drawColor(Color.TRANSPARENT);
        // For 512x256, left is 0 and top is (512 - 256) / 2 = 128, which leaves transparent bands
        // above and below the picture.
        int left = (STICKER_SIDE - fitted.width) / 2;
        int top = (STICKER_SIDE - fitted.height) / 2;
        canvas.drawBitmap(source, null, new Rect(left, top, left + fitted.width, top + fitted.height), new Paint(Paint.FILTER_BITMAP_FLAG));

        byte[] data = null;
        // Qualities 90, 70, 50, 30 and 10 are tried in turn, stopping at the first result within
        // 102400 bytes; when none fits, the quality-10 bytes are the ones written.
        for (int quality = 90; quality >= 10; quality -= 20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // WEBP_LOSSY exists only from API 30 (R), so older devices use WEBP.
            sticker.compress(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP, quality, out);
            data = out.toByteArray();
            if (data.length <= STICKER_MAX_BYTES) {
                break;
            }
        }
        // The file is named after the id, so exporting the same id again overwrites its earlier
        // sticker in that folder.
        File folder = new File(AppPaths.getStickersDirectory(), String.valueOf(AnalyticsInit.currentFolderId));
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, id + ".webp"))) {
            out.write(data);
        }
        // The tray is scaled from this sticker, so the first sticker written to a folder becomes
        // that pack's icon.
        createPackIfMissing(context, folder, sticker);
    }

    /**
     * A pack is born with its first sticker: its tray icon (96x96 PNG from the sticker) and, when the
     * stickers folder has no contents.json yet, the list naming the pack, laid out the way the
     * sticker entries are edited (one line per field, entries added after "stickers": [).
     */
    private static void createPackIfMissing(Context context, File folder, Bitmap sticker) throws IOException {
        File tray = new File(folder, TRAY_FILE);
        // An existing tray is kept, so later stickers never change a pack's icon.
        if (!tray.exists()) {
            try (FileOutputStream out = new FileOutputStream(tray)) {
                Bitmap.createScaledBitmap(sticker, TRAY_SIDE, TRAY_SIDE, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        File contents = new File(AppPaths.getStickersDirectory(), "contents.json");
        // contents.json lives in the stickers directory shared by all packs; once it exists
        // nothing is added here, so it names only the first pack created this way.
        if (contents.exists()) {
            return;
        }
        // JSONObject.quote escapes the folder name and both string resources, so quotes or
        // backslashes in them cannot break the JSON.
        String text = "{\r\n"
                + "\"android_play_store_link\": \"\",\r\n"
                + "\"ios_app_store_link\": \"\",\r\n"
                + "\"sticker_packs\": [\r\n"
                + "{\r\n"
                + "\"identifier\": " + JSONObject.quote(folder.getName()) + ",\r\n"
                + "\"name\": " + JSONObject.quote(context.getString(R.string.gallery_sticker_pack_name)) + ",\r\n"
                + "\"publisher\": " + JSONObject.quote(context.getString(R.string.app_name)) + ",\r\n"
                + "\"tray_image_file\": \"" + TRAY_FILE + "\",\r\n"
                + "\"stickers\": [\r\n"
                + "]\r\n"
                + "}\r\n"
                + "]\r\n"
                + "}\r\n";
        try (FileOutputStream out = new FileOutputStream(contents)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public String toString() {
        return "ExportedEditorImage#" + id + " " + file;
    }
}
