/*
 * Exposes the sticker table through a content provider with two URI forms: sticker for the whole
 * table, and sticker/<number> for one row by _id. Insert returns the given URI with the new row id
 * appended. Update and delete on an item URI are narrowed to that _id. Every operation runs under
 * a lock on Object.class.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

public final class StickerProvider extends ContentProvider {
    /**
     * The same authority string is registered for both patterns in the static block.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.iosiphone.anysoft.bubblekeyboard.inputmethod.sticker");
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Code 1 is the whole table.
        URI_MATCHER.addURI("com.iosiphone.anysoft.bubblekeyboard.inputmethod.sticker", "sticker", 1);
        // Code 2 is a single row, where # matches only a numeric last segment.
        URI_MATCHER.addURI("com.iosiphone.anysoft.bubblekeyboard.inputmethod.sticker", "sticker/#", 2);
    }

    /**
     * Created in onCreate and used by every operation.
     */
    public StickerDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new StickerDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Object.class is one monitor for the whole process, so all operations of this provider
        // run one at a time, together with any other code that locks on it.
        synchronized (Object.class) {
            // SQLiteDatabase.insert returns -1 on failure, which gives a URI ending in -1. The URI
            // is not checked against the matcher.
            return ContentUris.withAppendedId(uri, dbHelper.getWritableDatabase().insert("sticker", null, values));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (Object.class) {
            int match = StickerProvider.URI_MATCHER.match(uri);
            // Only the collection URI is queried, with the caller's projection, selection and sort
            // order.
            if (match == 1) {
                return dbHelper.getReadableDatabase().query("sticker", projection, selection, selectionArgs, null, null, sortOrder);
            } else if (match != 2) {
                return null;
            } else {
                return null;
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (Object.class) {
            if (URI_MATCHER.match(uri) == 2) {
                // For example, sticker/5 with the selection "priority > 0" becomes "(_id = ?) AND
                // (priority > 0)". The id is placed first among the arguments so it binds to that
                // first placeholder.
                selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
                selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs);
            }
            // URIs that are not item URIs update every row that the caller's selection matches,
            // including the whole table when the selection is null.
            return dbHelper.getWritableDatabase().update("sticker", values, selection, selectionArgs);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (Object.class) {
            if (URI_MATCHER.match(uri) == 2) {
                selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
                selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs);
            }
            // Applies the same narrowing as update, so without an item URI the caller's selection
            // alone decides which rows are deleted.
            return dbHelper.getWritableDatabase().delete("sticker", selection, selectionArgs);
        }
    }
}
