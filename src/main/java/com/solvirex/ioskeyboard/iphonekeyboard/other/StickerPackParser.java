/*
 * Turns a contents.json stream into a list of KeyboardTheme packs. parseStickerPacks buffers the
 * whole stream, parses it as one JSON object and hands each element of sticker_packs to readPack.
 * readPack uses required for the mandatory strings and builds the Sticker list. The two store
 * links sit at the top level and are copied onto every pack. A JSONException is rewrapped as
 * IllegalStateException, so callers see a single failure type for malformed or incomplete files.
 * The caller keeps the stream: it is read to its end here but not closed.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the WhatsApp sticker-pack contract's contents.json: the store links and the "sticker_packs" array
 * (identifier, name, publisher, tray_image_file, contact/website/policy/licence links, animated_sticker_pack,
 * and "stickers" with image_file and emojis). A file that is not such JSON, or a pack without identifier,
 * name, publisher, tray image or stickers, is refused with IllegalStateException.
 */
public final class StickerPackParser {
    private StickerPackParser() {
    }

    public static List<KeyboardTheme> parseStickerPacks(InputStream in) throws IOException, IllegalStateException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads in 8 KiB chunks until read returns -1; the whole file is held in memory, because
        // JSONObject needs the complete text.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        try {
            // Decoded explicitly as UTF-8 rather than the platform default, so non-ASCII names and
            // emojis keep their characters.
            JSONObject root = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // A missing store link becomes an empty string rather than null.
            String playStoreLink = root.optString("android_play_store_link", "");
            String iosLink = root.optString("ios_app_store_link", "");
            JSONArray packs = root.optJSONArray("sticker_packs");
            // A missing key and an empty array are refused alike, before any pack is read.
            if (packs == null || packs.length() == 0) {
                throw new IllegalStateException("sticker pack list cannot be empty");
            }
            List<KeyboardTheme> result = new ArrayList<>();
            for (int i = 0; i < packs.length(); i++) {
                KeyboardTheme pack = readPack(packs.getJSONObject(i));
                // Every pack of the file gets the same two top-level links.
                pack.androidPlayStoreLink = playStoreLink;
                pack.iosAppDownloadLink = iosLink;
                result.add(pack);
            }
            return result;
        } catch (JSONException e) {
            // Also covers getJSONObject failing when an array element is not an object. The
            // IllegalStateException that readPack and required throw is not a JSONException and
            // passes through unchanged.
            throw new IllegalStateException("contents.json is not valid: " + e.getMessage(), e);
        }
    }

    private static KeyboardTheme readPack(JSONObject o) throws JSONException {
        String identifier = required(o, "identifier");
        KeyboardTheme pack = new KeyboardTheme(identifier, required(o, "name"), required(o, "publisher"),
                required(o, "tray_image_file"), o.optString("publisher_email", ""), o.optString("publisher_website", ""),
                o.optString("privacy_policy_website", ""), o.optString("license_agreement_website", ""),
                o.optBoolean("animated_sticker_pack", false));
        // The header fields are checked first, in the constructor call above. For example, a pack
        // with no name and no stickers fails on name.
        JSONArray stickers = o.optJSONArray("stickers");
        if (stickers == null || stickers.length() == 0) {
            throw new IllegalStateException("sticker list is empty, sticker pack identifier: " + identifier);
        }
        List<Sticker> list = new ArrayList<>();
        for (int i = 0; i < stickers.length(); i++) {
            JSONObject s = stickers.getJSONObject(i);
            List<String> emojis = new ArrayList<>();
            // Emojis are optional: a sticker without the key gets an empty list.
            JSONArray e = s.optJSONArray("emojis");
            if (e != null) {
                for (int j = 0; j < e.length(); j++) {
                    emojis.add(e.getString(j));
                }
            }
            // image_file is mandatory for each sticker, so one sticker without it rejects the
            // whole file.
            list.add(new Sticker(required(s, "image_file"), emojis));
        }
        pack.setStickers(list);
        return pack;
    }

    private static String required(JSONObject o, String key) {
        // A missing key and an empty string both reach the isEmpty test and fail with the same
        // message.
        String value = o.optString(key, "");
        if (value.isEmpty()) {
            throw new IllegalStateException(key + " cannot be empty");
        }
        return value;
    }
}
