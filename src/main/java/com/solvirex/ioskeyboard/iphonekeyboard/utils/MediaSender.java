/*
 * sendMedia checks the target, then starts an asynchronous Glide download of the url to a file.
 * onResourceReady copies that file with copyToCache and passes the copy's path to StickerSender,
 * in one of two argument slots chosen by the extension. Errors reach the optional callback in
 * three cases: a missing editor or url before any download, a failed load, and any exception
 * during the copy or the send. sendMedia returns before the download finishes, so the callback
 * fires later on the thread Glide delivers results on.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.zallerio.StickerSender;

/**
 * Sends a media file that lives on the content server (a suggested sticker) to the focused
 * editor: Glide fetches it, it is copied under the cache folder as &lt;type&gt;/&lt;file name&gt;
 * (a place the app's file provider serves) and handed to StickerSender, which commits it to the
 * editor or shares it. A GIF goes as the GIF to send, any other image as the sticker file.
 */
public final class MediaSender {

    public interface SendCallback {
        void onError(String msg);
    }

    private MediaSender() {
    }

    public static void sendMedia(final String type, final Context context, RequestManager glide, final String url,
                                 EditorInfo editorInfo, LatinIME ime, final SendCallback callback) {
        // editorInfo and ime are only checked here, not passed on. An empty url, for example,
        // fails at once without touching Glide.
        if (ime == null || editorInfo == null || url == null || url.isEmpty()) {
            if (callback != null) {
                callback.onError("no editor to send to");
            }
            return;
        }
        glide.downloadOnly().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                try {
                    File out = copyToCache(context, type, url, resource);
                    // The test uses the copy's name, which comes from the url. For example, a url
                    // ending /c.GIF?x=1 gives c.GIF, which goes in the GIF slot.
                    if (out.getName().toLowerCase().endsWith(".gif")) {
                        StickerSender.sendStickers(context, null, out.getPath());
                    } else {
                        StickerSender.sendStickers(context, out.getPath(), null);
                    }
                } catch (Exception e) {
                    // Reached by the IOException from copying and by anything StickerSender
                    // throws; a null message is reported as the text null.
                    if (callback != null) {
                        callback.onError(String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onError("download failed: " + url);
                }
            }

            // Nothing to release: the downloaded file is not held by this target, and the copy
            // lives apart from it.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** The file name is the url's last segment (query dropped); the folder is named after type. */
    static File copyToCache(Context context, String type, String url, File source) throws IOException {
        // Worked example: a url ending /p/s.webp?v=2 first loses its query, then keeps the part
        // after the last slash, giving s.webp. A url ending in a slash yields media.
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = "media";
        }
        // A null or empty type falls back to a folder named media.
        File dir = new File(context.getCacheDir(), type == null || type.isEmpty() ? "media" : type);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, name);
        // An existing file with the same name is overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out;
    }
}
