/*
 * Serves sticker packs to other apps through a content provider. It parses contents.json from the
 * gallery stickers folder and from each installed pack folder into one shared pack list, and
 * records which folder each pack identifier came from. For the metadata paths, the sticker-list
 * path and every listed tray and sticker file, it registers exact URI patterns. Queries are
 * answered with MatrixCursor rows, and openFile opens only files named in a pack, read-only. Packs
 * load lazily on first use, and initialize reloads one folder and rebuilds the shared matcher.
 * onCreate must set authority before updateUriMatcher reads it.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker;
import com.solvirex.ioskeyboard.iphonekeyboard.other.StickerPackParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The matcher is static and shared, while the pack list and folder map belong to the instance that
 * onCreate publishes in instance.
 */
@SuppressLint("NewApi")
public class StickerContentProvider extends ContentProvider {

    public static final String METADATA_PATH = "metadata";
    public static final int CODE_METADATA = 1;
    /**
     * Every row built in one buildMetadataCursor call gets the same value, which is the current
     * time in milliseconds taken when the cursor is built.
     */
    public static final String COLUMN_IMAGE_DATA_VERSION = "image_data_version";

    /**
     * Matches metadata/<identifier>, and queryPackMetadata reads the identifier back from the last
     * path segment.
     */
    public static final int CODE_METADATA_ITEM = 2;

    public static final String STICKERS_PATH = "stickers";
    public static final int CODE_STICKERS = 3;

    public static final String STICKERS_ASSET_PATH = "stickers_asset";
    public static final String COLUMN_STICKER_FILE_NAME = "sticker_file_name";

    public static final int CODE_STICKER_ASSET = 4;
    public static final int CODE_TRAY_ASSET = 5;

    public static final String COLUMN_STICKER_EMOJI = "sticker_emoji";

    public static final String CONTENTS_FILE_NAME = "contents.json";

    /**
     * Stays null until onCreate runs and afterwards refers to the provider created last.
     */
    public static StickerContentProvider instance = null;

    public static final String AUTHORITY = "com.solvirex.ioskeyboard.iphonekeyboard.stickercontentprovider";

    /**
     * onCreate and buildUriMatcher set this to AUTHORITY, and initialize and updateUriMatcher
     * register patterns under whatever value it holds.
     */
    public String authority;
    public static Uri AUTHORITY_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).appendPath(METADATA_PATH).build();
    /**
     * addURI only accumulates patterns, so calling buildUriMatcher or updateUriMatcher again
     * registers the same paths a second time. Only initialize swaps in a fresh matcher.
     */
    public static UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until the first call to getStickerPacks. After that, loadStickerPacks keeps at most one
     * entry per identifier in it.
     */
    public List<KeyboardTheme> stickerPacks;
    /**
     * Records the folder most recently passed to initialize.
     */
    public String storagePath = null;
    /** The folder of each pack's contents.json, by identifier: its files are in <folder>/<identifier>/. */
    public Map<String, String> packFolders = new HashMap<>();

    public static final String COLUMN_PACK_IDENTIFIER = "sticker_pack_identifier";
    public static final String COLUMN_PACK_NAME = "sticker_pack_name";
    public static final String COLUMN_PACK_PUBLISHER = "sticker_pack_publisher";
    public static final String COLUMN_PACK_ICON = "sticker_pack_icon";
    public static final String COLUMN_PLAY_STORE_LINK = "android_play_store_link";
    public static final String COLUMN_IOS_APP_LINK = "ios_app_download_link";
    public static final String COLUMN_PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String COLUMN_PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String COLUMN_PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    public static final String COLUMN_LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    public static final String COLUMN_ANIMATED_PACK = "animated_sticker_pack";

    /**
     * Registers the three fixed patterns and then one exact pattern per tray and sticker file.
     * This loads the packs first if they are not loaded yet.
     */
    public void buildUriMatcher() {
        authority = AUTHORITY;
        MATCHER.addURI(AUTHORITY, METADATA_PATH, CODE_METADATA);
        MATCHER.addURI(authority, METADATA_PATH + "/*", CODE_METADATA_ITEM);
        MATCHER.addURI(authority, STICKERS_PATH + "/*", CODE_STICKERS);

        List<KeyboardTheme> packs = getStickerPacks();
        for (KeyboardTheme sp : packs) {
            // For example, identifier p1 with tray tray.png registers stickers_asset/p1/tray.png.
            // Only exact file names match, so unlisted files get no code.
            MATCHER.addURI(authority, STICKERS_ASSET_PATH + "/" + sp.identifier + "/" + sp.trayImageFile, CODE_TRAY_ASSET);
            for (Sticker sticker : sp.getStickers()) {
                MATCHER.addURI(authority, STICKERS_ASSET_PATH + "/" + sp.identifier + "/" + sticker.imageFileName, CODE_STICKER_ASSET);
            }
        }
    }

    /**
     * The column array and the order of the builder.add calls must stay in step, because
     * MatrixCursor fills the columns positionally.
     */
    @NonNull
    public final Cursor buildMetadataCursor(@NonNull Uri uri, @NonNull List<KeyboardTheme> stickerPackList) {
        MatrixCursor cursor = new MatrixCursor(
                new String[]{
                        COLUMN_PACK_IDENTIFIER,
                        COLUMN_PACK_NAME,
                        COLUMN_PACK_PUBLISHER,
                        COLUMN_PACK_ICON,
                        COLUMN_PLAY_STORE_LINK,
                        COLUMN_IOS_APP_LINK,
                        COLUMN_PUBLISHER_EMAIL,
                        COLUMN_PUBLISHER_WEBSITE,
                        COLUMN_PRIVACY_POLICY_WEBSITE,
                        COLUMN_LICENSE_AGREEMENT_WEBSITE,
                        COLUMN_ANIMATED_PACK,
                        COLUMN_IMAGE_DATA_VERSION
                });

        // The timestamp is taken once outside the loop, so all rows share it, but cursors built in
        // different milliseconds differ.
        String imageDataVersionForTimeStamp = Long.toString(System.currentTimeMillis());
        for (KeyboardTheme stickerPack : stickerPackList) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(stickerPack.identifier);
            builder.add(stickerPack.name);
            builder.add(stickerPack.publisher);
            builder.add(stickerPack.trayImageFile);
            builder.add(stickerPack.androidPlayStoreLink);

            builder.add(stickerPack.iosAppDownloadLink);
            builder.add(stickerPack.publisherEmail);
            builder.add(stickerPack.publisherWebsite);
            builder.add(stickerPack.privacyPolicyWebsite);

            builder.add(stickerPack.licenseAgreementWebsite);
            // The boolean is stored as 1 or 0 so that the column reads as an integer.
            builder.add(stickerPack.animatedStickerPack ? 1 : 0);
            builder.add(imageDataVersionForTimeStamp);
        }
        // getContext is null before the provider is attached, and in that case requireNonNull
        // throws instead of the call failing later.
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns the cursor for the first pack whose identifier equals the last path segment. An
     * unknown identifier yields a cursor with all columns and no rows.
     */
    public Cursor queryPackMetadata(@NonNull Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        for (KeyboardTheme stickerPack : getStickerPacks()) {
            if (lastPathSegment.equals(stickerPack.identifier)) {
                return buildMetadataCursor(uri, Collections.singletonList(stickerPack));
            }
        }
        return buildMetadataCursor(uri, new ArrayList<>());
    }

    public final Cursor queryAllMetadata(@NonNull Uri uri) {
        return buildMetadataCursor(uri, getStickerPacks());
    }

    /**
     * Adds one row per sticker of the pack named by the last path segment, with its emojis joined
     * by commas (for example, two emojis a and b give "a,b"). An unknown identifier gives an empty
     * cursor.
     */
    @NonNull
    public final Cursor queryStickerFiles(@NonNull Uri uri) {
        String identifier = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(
                new String[]{
                        COLUMN_STICKER_FILE_NAME,
                        COLUMN_STICKER_EMOJI
                });

        for (KeyboardTheme stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                for (Sticker sticker : stickerPack.getStickers()) {
                    cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                }
            }
        }

        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    /**
     * Serves only URIs that the matcher maps to a tray or sticker code, and returns null for every
     * other URI. For stickers_asset/p1/s1.webp it opens <packFolders[p1]>/p1/s1.webp, and only if
     * p1 lists s1.webp as its tray or as a sticker.
     */
    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        final int matchCode = MATCHER.match(uri);
        if (matchCode != CODE_STICKER_ASSET && matchCode != CODE_TRAY_ASSET) {
            return null;
        }
        Objects.requireNonNull(getContext()).getAssets();

        List<String> segments = uri.getPathSegments();
        // Any other segment count throws IllegalArgumentException, so the identifier and file name
        // are always the last two segments.
        if (segments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
        }

        String fileName = segments.get(segments.size() - 1);
        String identifier = segments.get(segments.size() - 2);

        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        }
        //making sure the file that is trying to be fetched is in the list of stickers.
        for (KeyboardTheme stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                if (fileName.equals(stickerPack.trayImageFile)) {
                    // The file is opened read-only, under the folder that loadStickerPacks
                    // recorded for this identifier.
                    return ParcelFileDescriptor.open(new File(packFolders.get(identifier) + File.separator + identifier + File.separator + fileName), ParcelFileDescriptor.MODE_READ_ONLY);
                } else {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        if (fileName.equals(sticker.imageFileName)) {
                            return ParcelFileDescriptor.open(new File(packFolders.get(identifier) + File.separator + identifier + File.separator + fileName), ParcelFileDescriptor.MODE_READ_ONLY);
                        }
                    }
                }
            }
        }
        // Reached when no loaded pack with this identifier lists the requested file name.
        return null;
    }

    @Nullable
    public final AssetFileDescriptor openAssetDescriptor(@NonNull Uri uri) throws IllegalArgumentException {
        AssetManager am = Objects.requireNonNull(getContext()).getAssets();

        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
        }

        String fileName = segments.get(segments.size() - 1);
        String identifier = segments.get(segments.size() - 2);

        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        }
        //making sure the file that is trying to be fetched is in the list of stickers.
        for (KeyboardTheme stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                if (fileName.equals(stickerPack.trayImageFile)) {
                    return openAssetFd(uri, am, fileName, identifier);
                } else {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        if (fileName.equals(sticker.imageFileName)) {
                            return openAssetFd(uri, am, fileName, identifier);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * An IOException from AssetManager.openFd is logged under the package name and turned into a
     * null result.
     */
    public final AssetFileDescriptor openAssetFd(@NonNull Uri uri, @NonNull AssetManager am, @NonNull String fileName, @NonNull String identifier) {
        try {
            return am.openFd(identifier + "/" + fileName);
        } catch (IOException e) {
            Log.e(Objects.requireNonNull(getContext()).getPackageName(), "IOException when getting asset file, uri:" + uri, e);
            return null;
        }
    }

    /**
     * Loads the packs once. It reads the gallery stickers directory first and then every entry of
     * the sticker folder, and a pack read later replaces an earlier one with the same identifier.
     * A folder whose load throws is logged and skipped, so the other folders still load.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public List<KeyboardTheme> getStickerPacks() {
        // Once the list exists it is not rebuilt here, so folders changed later are picked up only
        // through loadStickerPacks or initialize.
        if (stickerPacks == null) {
            stickerPacks = new ArrayList<>();
            // WhatsApp asks again later, also in a new process: the gallery pack and every
            // installed pack (a folder of the sticker folder each), each from its own folder
            List<String> folders = new ArrayList<>(Collections.singletonList(AppPaths.getStickersDirectory()));
            // listFiles returns null when the path is not a readable directory, and the loop
            // condition then treats it as empty.
            File[] installed = new File(AppPaths.getStickerFolder()).listFiles();
            for (int i = 0; installed != null && i < installed.length; i++) {
                folders.add(installed[i].getPath());
            }
            for (String folder : folders) {
                try {
                    loadStickerPacks(folder);
                } catch (Exception e) {
                    Log.v("asfhh", e.getMessage());
                }
            }
        }
        return stickerPacks;
    }

    /**
     * Parses <storagePath>/contents.json and merges its packs into stickerPacks. It returns only
     * this folder's packs. The caller must have created stickerPacks first, as getStickerPacks and
     * initialize do.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final synchronized List<KeyboardTheme> loadStickerPacks(String storagePath) {
        File file = new File(storagePath, CONTENTS_FILE_NAME);
        try (FileInputStream inputStream = new FileInputStream(file)) {
            List<KeyboardTheme> loaded = StickerPackParser.parseStickerPacks(inputStream);
            // beside the packs of the other folders; a pack read again replaces its old entry
            for (KeyboardTheme pack : loaded) {
                // Removing every entry with the same identifier keeps identifiers unique in the
                // list. The folder map is then pointed at this folder.
                for (Iterator<KeyboardTheme> it = stickerPacks.iterator(); it.hasNext(); ) {
                    if (it.next().identifier.equals(pack.identifier)) {
                        it.remove();
                    }
                }
                stickerPacks.add(pack);
                packFolders.put(pack.identifier, storagePath);
            }
            return loaded;
        } catch (IOException | IllegalStateException e) {
            // Read errors and parser IllegalStateExceptions are wrapped in one RuntimeException
            // that names contents.json, and getStickerPacks catches it per folder.
            throw new RuntimeException(CONTENTS_FILE_NAME + " file has some issues: " + e.getMessage(), e);
        }
    }

    // Reloads the packs of the given folder (the others stay) and rebuilds the matcher; returns the folder's first pack, or null if there is none.
    public KeyboardTheme initialize(String storagePath) {
        // Recorded before loading, so it is set even when the load below throws.
        this.storagePath = storagePath;
        // Calling this first guarantees stickerPacks is non-null before the merge. On a first load
        // it may already read this folder, and the reload then replaces those same packs.
        getStickerPacks();
        List<KeyboardTheme> added = loadStickerPacks(storagePath);
        // A fresh matcher drops patterns for files that are no longer listed. Because the field is
        // static, this replaces the matcher for every instance.
        MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        MATCHER.addURI(authority, METADATA_PATH, CODE_METADATA);
        MATCHER.addURI(authority, METADATA_PATH + "/*", CODE_METADATA_ITEM);
        MATCHER.addURI(authority, STICKERS_PATH + "/*", CODE_STICKERS);
        try {
            List<KeyboardTheme> packs = getStickerPacks();
            for (KeyboardTheme sp : packs) {
                MATCHER.addURI(authority, STICKERS_ASSET_PATH + "/" + sp.identifier + "/" + sp.trayImageFile, CODE_TRAY_ASSET);

                for (Sticker sticker : sp.getStickers()) {
                    MATCHER.addURI(authority, STICKERS_ASSET_PATH + "/" + sp.identifier + "/" + sticker.imageFileName, CODE_STICKER_ASSET);
                }
            }
            // An empty folder makes get(0) throw, which the catch turns into null.
            return added.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Throws IllegalStateException unless the authority begins with the app's package name. It
     * then adds the fixed and per-file patterns on top of those already in the shared matcher.
     */
    public final void updateUriMatcher() {
        String packageName = Objects.requireNonNull(getContext()).getPackageName();
        if (!authority.startsWith(packageName)) {
            throw new IllegalStateException("your authority (" + authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }
        MATCHER.addURI(AUTHORITY, METADATA_PATH, CODE_METADATA);
        MATCHER.addURI(AUTHORITY, METADATA_PATH + "/*", CODE_METADATA_ITEM);
        MATCHER.addURI(AUTHORITY, STICKERS_PATH + "/*", CODE_STICKERS);

        // every pack's assets
        Iterator<KeyboardTheme> iterator = getStickerPacks().iterator();
        while (iterator.hasNext()) {
            KeyboardTheme sp = iterator.next();

            final String pathTray = STICKERS_ASSET_PATH + "/" + sp.identifier + "/" + sp.trayImageFile;

            MATCHER.addURI(AUTHORITY, pathTray, CODE_TRAY_ASSET);

            // Prints each tray path to standard output as it is registered.
            System.out.println("StickerContentProvider.updateMatcher pathTray : " + pathTray);

            for (Sticker sticker : sp.getStickers()) {
                MATCHER.addURI(AUTHORITY, STICKERS_ASSET_PATH + "/" + sp.identifier + "/" + sticker.imageFileName, CODE_STICKER_ASSET);
            }
        }
    }

    /**
     * The order matters: authority must be set before updateUriMatcher, which calls startsWith on
     * it. Pack loading therefore happens during provider creation.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean onCreate() {
        instance = this;
        authority = AUTHORITY;

        updateUriMatcher();
        return true;
    }

    /**
     * Only the metadata and sticker-list codes are queryable. File URIs and unknown URIs throw
     * IllegalArgumentException.
     */
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final int code = MATCHER.match(uri);
        if (code == CODE_METADATA) {
            return queryAllMetadata(uri);
        } else if (code == CODE_METADATA_ITEM) {
            return queryPackMetadata(uri);
        } else if (code == CODE_STICKERS) {
            return queryStickerFiles(uri);
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * The type of a file follows only from whether it matched as a sticker or as a tray, not from
     * the file's own extension.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case CODE_METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA_PATH;
            case CODE_METADATA_ITEM:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA_PATH;
            case CODE_STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS_PATH;
            case CODE_STICKER_ASSET:
                return "image/webp";
            case CODE_TRAY_ASSET:
                return "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * The provider is read-only, so update, insert and delete all throw.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

}
