package com.quamelix.imageeditor.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * How the editor stores its draft files (config.dat): the JSON text, UTF-8, Base64 encoded so the
 * file is not edited by hand. decode(encode(s)) == s; text that is not Base64 (an older plain
 * config) is returned as it is.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Null for null input. */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        String trimmed = encoded.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return trimmed;
        }
        try {
            return new String(Base64.decode(trimmed, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
