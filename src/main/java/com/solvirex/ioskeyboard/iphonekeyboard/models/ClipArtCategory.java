/*
 * Models a clip-art category and manages its local copy in a folder named by the id under the
 * clip-art directory. download fetches temp.zip into that folder and unzips it in place; the
 * caller then runs markDownloaded, which writes the .downloaded marker that isDownloaded looks
 * for. getClipArts reads the folder afresh on every call and wraps the picture files it finds as
 * ClipArt entries. Equality and hashing use the id alone.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.content.Context;
import android.graphics.Bitmap;

import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.quamelix.boilerplate.utils.FbbApi;
import com.quamelix.imageeditor.loaders.FileIconLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.archive.ZipUtils;

/**
 * A clip-art category as the content API lists it: id, name, item count, archive size and archive
 * URL. Downloading unzips the archive into the category's folder under the editor's
 * clip-art directory; its pictures are the clip arts, thumbnail.png is its icon.
 */
public class ClipArtCategory {
    private static final String THUMBNAIL_FILE = "thumbnail.png";
    /**
     * An empty file created only by markDownloaded; its presence alone means downloaded, whatever
     * number of pictures the folder holds.
     */
    private static final String DOWNLOADED_MARKER = ".downloaded";
    /**
     * The archive is written inside the category folder itself and is deleted once an unzip
     * succeeds.
     */
    private static final String ARCHIVE_FILE = "temp.zip";

    public interface DownloadListener {
        void onDownloadComplete();

        void onProgress(int progress);

        void onDownloadFailed(String message);
    }

    private final long id;
    private final String name;
    private final int itemCount;
    private final long size;
    private final String archiveUrl;

    public ClipArtCategory(long id, String name, int itemCount, long size, String archiveUrl) {
        this.id = id;
        this.name = name;
        this.itemCount = itemCount;
        this.size = size;
        this.archiveUrl = archiveUrl;
    }

    /** {"id", "displayName", "numberOfItems", "sizeInBytes", "archiveToDownloadUrl"}. */
    public static ClipArtCategory fromJson(JSONObject json) throws JSONException {
        // Same JSON form as BackgroundCategory: a missing id or displayName throws JSONException,
        // and the other fields default to 0, 0 and null.
        return new ClipArtCategory(json.getLong("id"), json.getString("displayName"), json.optInt("numberOfItems", 0),
                json.optLong("sizeInBytes", 0), json.optString("archiveToDownloadUrl", null));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getItemCount() {
        return itemCount;
    }

    public long getSize() {
        return size;
    }

    /** The archive size, as template categories ask for it. */
    public long getSizeInBytes() {
        return size;
    }

    public File getDirectory() {
        return new File(BoilerplateUtils.getClipArtsDirectory(), String.valueOf(id));
    }

    public File getThumbnailFile() {
        return new File(getDirectory(), THUMBNAIL_FILE);
    }

    public Bitmap getThumbnailBitmap(Context context) {
        return FileIconLoader.loadBitmap(context, getThumbnailFile(), true, FileIconLoader.IconSize.ICON);
    }

    public void loadThumbnail(Context context, FileIconLoader.FileIconLoadingCallback callback) {
        new FileIconLoader(context, getThumbnailFile(), callback, true, FileIconLoader.IconSize.ICON).execute();
    }

    public boolean isDownloaded() {
        return new File(getDirectory(), DOWNLOADED_MARKER).exists();
    }

    public void markDownloaded() {
        try {
            // Making the folder first lets createNewFile succeed for a category never downloaded;
            // an IOException is swallowed and leaves the category unmarked.
            getDirectory().mkdirs();
            new File(getDirectory(), DOWNLOADED_MARKER).createNewFile();
        } catch (IOException ignored) {
        }
    }

    /** The category's pictures (png, jpg, webp) in name order, without its thumbnail. */
    public ArrayList<ClipArt> getClipArts() {
        ArrayList<ClipArt> clipArts = new ArrayList<>();
        String[] names = getDirectory().list();
        if (names == null) {
            return clipArts;
        }
        // File.list returns names in no guaranteed order, so sorting gives a stable name order.
        Arrays.sort(names);
        for (String fileName : names) {
            String lower = fileName.toLowerCase(Locale.US);
            // The thumbnail is matched by exact name while extensions are compared lower-cased, so
            // "A.PNG" counts as a picture, and so does "Thumbnail.png"; GIFs and other types are
            // left out.
            if (!fileName.equals(THUMBNAIL_FILE) && (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".webp"))) {
                clipArts.add(new ClipArt(fileName, this));
            }
        }
        return clipArts;
    }

    /** Downloads the archive into the category folder and unzips it there; marks nothing itself. */
    public FbbApi.DownloadTask download(final DownloadListener listener) {
        // The folder has to exist before the download writes temp.zip into it.
        getDirectory().mkdirs();
        final File archive = new File(getDirectory(), ARCHIVE_FILE);
        return FbbApi.startDownload(new FbbApi.DownloadListener() {
            @Override
            public String getFilePath() {
                return archive.getAbsolutePath();
            }

            @Override
            public int getExpectedLength() {
                // The expected length is the listed sizeInBytes, or 0 when the JSON gave none.
                return (int) size;
            }

            @Override
            public String getUrl() {
                return archiveUrl;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    // Pictures are unpacked beside temp.zip, which is then deleted; when the unzip
                    // fails, failure is reported and the archive stays in place.
                    ZipUtils.unzip(archive.getAbsolutePath(), getDirectory().getAbsolutePath(), "");
                    archive.delete();
                    // No marker is written here, so isDownloaded stays false after this callback
                    // until markDownloaded runs.
                    listener.onDownloadComplete();
                } catch (IOException e) {
                    listener.onDownloadFailed(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onDownloadFailed(errorMessage);
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onResult(String result) {
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        // Categories with the same id are equal even when their names or URLs differ, and hashCode
        // uses the same id.
        return o instanceof ClipArtCategory && ((ClipArtCategory) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return name;
    }
}
