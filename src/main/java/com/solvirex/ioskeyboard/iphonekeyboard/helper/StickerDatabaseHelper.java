/*
 * Opens the SQLite database keyboard.db and creates its single sticker table, which holds
 * per-sticker pack id, sticker id, description, local and remote URLs and priority. When the
 * version rises, the upgrade drops the table and creates it again.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StickerDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 1;

    public StickerDatabaseHelper(Context context) {
        super(context, "keyboard.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, sticker_pack_id TEXT, sticker_id TEXT, description TEXT, local_url TEXT, url TEXT, priority INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored sticker row is discarded on upgrade rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS sticker");
        onCreate(db);
    }
}
