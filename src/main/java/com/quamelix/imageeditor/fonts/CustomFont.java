/*
 * Describes a font by language, name and either a font file or a system family, and derives from
 * them a key that drives equality, hashing and registry lookup. The Typeface is built on first
 * request and then cached in the one mutable field. toJson and fromJson round-trip the constructor
 * arguments, and fromJson returns the registry's instance when the keys match, so fonts read from
 * saved layers share those objects and their cached typefaces.
 */
package com.quamelix.imageeditor.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.quamelix.imageeditor.utils.CustomFontLanguage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One font the editor can write with, for one CustomFontLanguage: either a typeface built into the
 * system (family name) or a downloaded .ttf file, with the characters it offers (the character
 * picker's grid) and a display name. The font pickers list these; text layers store them as JSON.
 */
public class CustomFont {
    public static final int DEFAULT_TEXT_SIZE_IN_DP = 40;

    private final CustomFontLanguage language;
    private final String name;
    private final String systemFamily;
    private final File fontFile;
    private final String chars;
    private final boolean upperCase;
    private Typeface typeface;

    public CustomFont(CustomFontLanguage language, String name, String systemFamily, File fontFile, String chars, boolean upperCase) {
        this.language = language;
        this.name = name;
        this.systemFamily = systemFamily;
        this.fontFile = fontFile;
        // A null character list becomes empty, so getChars and toJson never meet null.
        this.chars = chars == null ? "" : chars;
        this.upperCase = upperCase;
    }

    public CustomFontLanguage getLanguage() {
        return language;
    }

    /** Unique within the font registry: the file path, or the system family. */
    public String getKey() {
        // A file font's key ignores systemFamily; a system font with a null family gets the key
        // "system:null", so all such fonts are equal to one another.
        return fontFile != null ? fontFile.getAbsolutePath() : "system:" + systemFamily;
    }

    /** The font's name, shown in the font pickers. */
    public String getDisplayText() {
        return name;
    }

    public char[] getChars() {
        // toCharArray returns a new array each time, so callers may change it freely.
        return chars.toCharArray();
    }

    public int getDefaultTextSize() {
        return DEFAULT_TEXT_SIZE_IN_DP;
    }

    /** Whether the font is drawn with the language's own label (a script font) rather than the Latin one. */
    public boolean usesSelectedLabel() {
        return fontFile != null && language != CustomFontLanguage.ENGLISH;
    }

    /** Whether labels in this font are shown in capitals (fonts without lower-case glyphs). */
    public boolean isUpperCase() {
        return upperCase;
    }

    /** True while the font's file is not on the device. */
    public boolean isDownloadable() {
        return fontFile != null && !fontFile.exists();
    }

    public Typeface getTypeface() {
        // The first result is cached for good, so a file downloaded after a fallback typeface was
        // built is not picked up by this instance.
        if (typeface == null) {
            if (fontFile != null && fontFile.exists()) {
                try {
                    // createFromFile throws a RuntimeException on unreadable font data, which
                    // falls back to the default typeface instead of failing.
                    typeface = Typeface.createFromFile(fontFile);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
            } else {
                // Reached for system fonts and for file fonts whose file is missing, as
                // isDownloadable reports.
                typeface = Typeface.create(systemFamily, Typeface.NORMAL);
            }
        }
        return typeface;
    }

    public Typeface getTypeface(Context context) {
        // The context is ignored; the typeface is the same cached one.
        return getTypeface();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("language", language.name());
        json.put("name", name);
        // Null family or file is omitted, and fromJson reads it back as null.
        if (systemFamily != null) json.put("systemFamily", systemFamily);
        if (fontFile != null) json.put("fontFile", fontFile.getAbsolutePath());
        json.put("chars", chars);
        json.put("upperCase", upperCase);
        return json;
    }

    /** The registry's entry with the same key if there is one, else the font as stored. */
    public static CustomFont fromJson(Context context, JSONObject json) throws JSONException {
        // getString throws a JSONException when language is absent, so every stored font needs it.
        CustomFontLanguage language = CustomFontLanguage.from(json.getString("language"));
        File file = json.has("fontFile") ? new File(json.getString("fontFile")) : null;
        CustomFont stored = new CustomFont(language, json.optString("name"), json.optString("systemFamily", null), file,
                json.optString("chars", ""), json.optBoolean("upperCase", false));
        // Matching is by key only, so the registry's entry wins even if its name or chars differ
        // from the stored ones.
        for (CustomFont known : FontRepository.forLanguage(context, language).getFonts()) {
            if (known.getKey().equals(stored.getKey())) {
                return known;
            }
        }
        return stored;
    }

    @Override
    public boolean equals(Object o) {
        // Consistent with hashCode: both depend only on getKey, so two instances built from the
        // same file path are equal.
        return o instanceof CustomFont && ((CustomFont) o).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return language + ":" + name;
    }
}
