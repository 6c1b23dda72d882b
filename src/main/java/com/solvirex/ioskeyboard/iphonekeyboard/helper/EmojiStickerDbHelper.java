/*
 * Stores emoji sticker assets (a unicode string, an image URL and two audio URLs) in a single
 * SQLite table in emoji.db at schema version 1. Each query method opens the database, works
 * through a cursor and closes the helper before it returns, so callers make no open or close calls
 * of their own. Any upgrade drops the table and recreates it empty.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvirex.ioskeyboard.iphonekeyboard.models.EmojiAssets;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class EmojiStickerDbHelper extends SQLiteOpenHelper {

    public EmojiStickerDbHelper(Context context) {
        super(context, "emoji.db", null, 1);
    }

    /**
     * Decodes percent escapes and '+' as UTF-8, e.g. a%20b+c becomes "a b c"; if the encoding is
     * refused, the input comes back unchanged.
     */
    public static String decodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keep the undecoded url
        }
        return url;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE emojiSticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, unicode TEXT, img_url TEXT, sendAudioURL TEXT, enlargeAudioURL TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change discards every stored sticker.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS emojiSticker");
        onCreate(sqLiteDatabase);
    }

    @SuppressLint("Range")
    public EmojiAssets findStickerByUnicode(String unicode) {
        EmojiAssets e = null;
        // The unicode value is passed as a bound argument, so it is never parsed as part of the
        // SQL.
        String sql = "SELECT * FROM emojiSticker WHERE unicode = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{unicode});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and null is returned.
        cursor.moveToFirst();
        // the last matching row wins
        while (!cursor.isAfterLast()) {
            e = new EmojiAssets();
            e.setUnicode(cursor.getString(cursor.getColumnIndex("unicode")));
            e.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
            e.setSendAudioUrl(cursor.getString(cursor.getColumnIndex("sendAudioURL")));
            e.setEnlargeAudioUrl(cursor.getString(cursor.getColumnIndex("enlargeAudioURL")));
            cursor.moveToNext();
        }
        cursor.close();
        // Closes the whole helper, so the next call reopens the database.
        close();
        return e;
    }

    public int countStickers() {
        int countRows = 0;
        try {
            String sql = "SELECT * FROM emojiSticker";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            // Counts by loading the full row set; any exception is swallowed and the count stays
            // 0.
            countRows = cursor.getCount();
            cursor.close();
        } catch (Exception ex) {
        }
        close();
        return countRows;
    }

    public void insertSticker(EmojiAssets e) {
        try {
            ContentValues values = new ContentValues(4);
            values.put("unicode", e.getUnicode());
            values.put("img_url", e.getImgUrl());
            values.put("sendAudioURL", e.getSendAudioUrl());
            values.put("enlargeAudioURL", e.getEnlargeAudioUrl());
            int idInsert = (int) getWritableDatabase().insert("emojiSticker", null, values);
            // a failed insert is taken to mean the table is missing
            if (idInsert == -1) {
                // The row that failed is not inserted again after the table is created.
                getWritableDatabase().execSQL("CREATE TABLE emojiSticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, unicode TEXT, img_url TEXT, sendAudioURL TEXT, enlargeAudioURL TEXT)");
            }
            close();
        } catch (Exception ex) {
        }
    }
}
