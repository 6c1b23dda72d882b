/*
 * Decodes hexadecimal code-point text into a string, one code point for each part between
 * separators.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

/**
 * Turns an emoji written as its code points in hexadecimal (e.g. "1f600", or "0031 fe0f 20e3" for a
 * keycap sequence; separators: space, '-', '_' or ',', an optional "U+" or "0x" before each) into the
 * emoji's text. A part that is not a code point is kept as written.
 */
public final class EmojiCodec {
    private EmojiCodec() {
    }

    public static String decode(String codePoints) {
        if (codePoints == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        // trim and the + in the pattern merge runs of separators. A leading '-', '_' or ',' still
        // yields an empty first part, which the check below skips.
        for (String part : codePoints.trim().split("[\\s,_-]+")) {
            if (part.isEmpty()) {
                continue;
            }
            String hex = part;
            if (hex.startsWith("U+") || hex.startsWith("u+") || hex.startsWith("0x") || hex.startsWith("0X")) {
                hex = hex.substring(2);
            }
            try {
                // A part made only of hex digits, such as "face", is read as a code point. A part
                // that is not hex, that overflows an int, or whose value is above 0x10FFFF throws,
                // and the part is then kept as written, prefix included.
                out.appendCodePoint(Integer.parseInt(hex, 16));
            } catch (IllegalArgumentException e) {
                out.append(part);
            }
        }
        return out.toString();
    }
}
