/*
 * Holds the static pair of ids the sticker steps hand to each other, read and written directly.
 */
package com.quamelix.imageeditor.stickerpacks;

import android.util.Log;

/**
 * Which WhatsApp pack the editor's next sticker goes to and under which image id. The gallery pack
 * is folder 1000 in AppPaths.getStickersDirectory(); the webp conversion picks the image id, the
 * contents.json update reads both, and onStickerAdded closes the round.
 */
public final class AnalyticsInit {
    public static int currentFolderId = 1000;
    /**
     * onStickerAdded logs the current id before resetting it to 0, so the log names the sticker
     * just added.
     */
    public static Long currentImageId = 0L;

    private AnalyticsInit() {
    }

    /** The sticker is listed in the pack: the next one needs a new image id. */
    public static void onStickerAdded(String folderId) {
        Log.i("StickerPacks", "sticker " + currentImageId + " added to pack " + folderId);
        currentImageId = 0L;
    }
}
