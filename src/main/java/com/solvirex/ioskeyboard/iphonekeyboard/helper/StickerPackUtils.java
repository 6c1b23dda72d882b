/*
 * Answers whether a sticker pack identifier has been added on every installed copy of WhatsApp,
 * consumer and business. isPackAdded walks both packages, skipping any that is missing or
 * disabled, and isWhitelisted asks each remaining one through a content URI built from its package
 * name, this app's sticker provider authority and the pack identifier. One "no" ends the walk with
 * false, and no installed package also gives false.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp whether it has already added one of this app's sticker packs, through the
 * whitelist-check provider of WhatsApp's sticker contract. The pack counts as added when every
 * installed WhatsApp (consumer and business) answers yes; with no WhatsApp installed it is not.
 */
public final class StickerPackUtils {
    private static final String CONSUMER_PACKAGE = "com.whatsapp";
    private static final String BUSINESS_PACKAGE = "com.whatsapp.w4b";
    private static final String CHECK_PROVIDER_SUFFIX = ".provider.sticker_whitelist_check";
    private static final String QUERY_PATH = "is_whitelisted";
    private static final String RESULT_COLUMN = "result";

    private StickerPackUtils() {
    }

    /**
     * Example: consumer installed and answering 1 with business absent gives true, while both
     * installed with business answering 0 gives false.
     */
    public static boolean isPackAdded(Context context, String identifier) {
        boolean anyInstalled = false;
        for (String pkg : new String[]{CONSUMER_PACKAGE, BUSINESS_PACKAGE}) {
            if (!isInstalled(context, pkg)) {
                continue;
            }
            anyInstalled = true;
            if (!isWhitelisted(context, pkg, identifier)) {
                return false;
            }
        }
        return anyInstalled;
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // A package that is installed but disabled counts as not installed, so it is skipped
            // rather than treated as a "no".
            return context.getPackageManager().getApplicationInfo(pkg, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isWhitelisted(Context context, String pkg, String identifier) {
        Uri uri = new Uri.Builder().scheme("content")
                .authority(pkg + CHECK_PROVIDER_SUFFIX)
                .appendPath(QUERY_PATH)
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor, an empty result or any result other than 1 reads as not whitelisted,
            // and the try-with-resources closes the cursor on every path.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(RESULT_COLUMN)) == 1;
            }
        } catch (RuntimeException ignored) {
            // WhatsApp too old to have the check provider
        }
        return false;
    }
}
