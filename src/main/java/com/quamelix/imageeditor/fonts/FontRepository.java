/*
 * Keeps one repository per CustomFontLanguage for the whole process: forLanguage builds it on the
 * first request and returns the same one after that. The constructor adds the three system faces
 * for script languages and then calls reload, which rebuilds the downloaded list from the pack's
 * configuration file; call reload again after a new pack arrives. getFonts joins the two lists,
 * and getDefaultFont looks for the key saved by setFont in that joined list before it falls back.
 * Every list read and every reload is synchronized on the instance, so no caller sees a half-built
 * list.
 */
package com.quamelix.imageeditor.fonts;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.quamelix.imageeditor.utils.CustomFontLanguage;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import app.zallerio.DisplayUtils3;
import app.zallerio.KeyboardBackgrounds;

/**
 * The editor's fonts for one CustomFontLanguage and the one chosen for it. Script languages offer
 * the system's sans, serif and mono faces plus the font pack downloaded into
 * {@code <storage>/<language>/}; the character sets (emoticon, arrow, ...) offer only their pack in
 * {@code <fonts>/<type>/}. A pack's configuration.json names the font file and its characters:
 * {"name": ..., "font": "x.ttf", "chars": "...", "upper_case": false}, or a "fonts" array of such
 * objects. The chosen font is kept per language in the default SharedPreferences.
 */
public class FontRepository {
    /**
     * Filled and read only inside the synchronized forLanguage, so each language gets exactly one
     * repository.
     */
    private static final Map<CustomFontLanguage, FontRepository> INSTANCES = new EnumMap<>(CustomFontLanguage.class);
    /**
     * The language's enum name is added to this prefix, so each language keeps its own choice,
     * e.g. EDITOR_SELECTED_FONT_ENGLISH.
     */
    private static final String SELECTED_FONT_KEY = "EDITOR_SELECTED_FONT_";

    private final Context context;
    private final CustomFontLanguage language;
    private final ArrayList<CustomFont> builtInFonts = new ArrayList<>();
    private final ArrayList<CustomFont> downloadedFonts = new ArrayList<>();

    private FontRepository(Context context, CustomFontLanguage language) {
        // Keeps the application context, because the repository stays in a static map longer than
        // any one screen.
        this.context = context.getApplicationContext();
        this.language = language;
        // Only script languages get system faces, so for character sets builtInFonts stays empty
        // and getDefaultFont can return null.
        if (isScriptLanguage(language)) {
            // System faces name a family instead of a file and have an empty character string.
            builtInFonts.add(new CustomFont(language, "Sans", "sans-serif", null, "", false));
            builtInFonts.add(new CustomFont(language, "Serif", "serif", null, "", false));
            builtInFonts.add(new CustomFont(language, "Mono", "monospace", null, "", false));
        }
        // Loads the pack at once, so the first getFonts already lists it when it is on the device.
        reload();
    }

    /**
     * The context from the first call is the one kept; later calls with another context get the
     * same repository.
     */
    public static synchronized FontRepository forLanguage(Context context, CustomFontLanguage language) {
        FontRepository repository = INSTANCES.get(language);
        if (repository == null) {
            repository = new FontRepository(context, language);
            INSTANCES.put(language, repository);
        }
        return repository;
    }

    private static boolean isScriptLanguage(CustomFontLanguage language) {
        // Membership in getValuesAsList decides where the pack is looked for and whether the
        // system faces are added.
        return CustomFontLanguage.getValuesAsList().contains(language);
    }

    /** The folder the language's pack is unzipped into. */
    private File packDirectory() {
        String root = isScriptLanguage(language) ? AppPaths.getStoragePath() : AppPaths.getFontDirectory();
        return new File(root, language.getLangName());
    }

    /** Reads the downloaded pack again (after a download). */
    public synchronized void reload() {
        // Clears first, so a missing or broken configuration leaves no fonts from an earlier pack.
        downloadedFonts.clear();
        File directory = packDirectory();
        // The file name is configurationPath with every slash removed, looked up directly in the
        // pack folder.
        File configuration = new File(directory, KeyboardBackgrounds.configurationPath.replace("/", ""));
        if (!configuration.exists()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(DisplayUtils3.readFile(configuration));
            // A single-font pack has no "fonts" array, so the whole object is wrapped as a
            // one-element array and read by the same loop.
            JSONArray fonts = json.optJSONArray("fonts");
            if (fonts == null) {
                fonts = new JSONArray().put(json);
            }
            for (int i = 0; i < fonts.length(); i++) {
                JSONObject font = fonts.getJSONObject(i);
                // "name" falls back to the language name, but "font" is required: getString throws
                // JSONException when it is missing. Fonts added before that entry stay, and the
                // fonts after it are skipped.
                downloadedFonts.add(new CustomFont(language, font.optString("name", language.getLangName()), null,
                        new File(directory, font.getString("font")), font.optString("chars", ""),
                        font.optBoolean("upper_case", false)));
            }
        } catch (JSONException | RuntimeException e) {
            DisplayUtils3.logWarning("FontRepository", "Bad font configuration " + configuration + " : " + e);
        }
    }

    /** Every font of the language: built-in first, then downloaded. */
    public synchronized ArrayList<CustomFont> getFonts() {
        // Builds a new list on each call, so a caller can change it without touching the
        // repository.
        ArrayList<CustomFont> fonts = new ArrayList<>(builtInFonts);
        fonts.addAll(downloadedFonts);
        return fonts;
    }

    public synchronized ArrayList<CustomFont> getDownloadedFonts() {
        return new ArrayList<>(downloadedFonts);
    }

    /**
     * The chosen font if it is still there, else the first downloaded one, else the first built-in
     * one; null when the language has no font on the device yet.
     */
    public synchronized CustomFont getDefaultFont() {
        // The key is null when nothing was chosen yet; equals with null is false, so the loop
        // finds nothing and the fallbacks below apply.
        String key = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_FONT_KEY + language.name(), null);
        ArrayList<CustomFont> fonts = getFonts();
        for (CustomFont font : fonts) {
            if (font.getKey().equals(key)) {
                return font;
            }
        }
        // Example: a script language whose chosen font has gone from its pack gets the pack's
        // first font, not Sans.
        if (!downloadedFonts.isEmpty()) {
            return downloadedFonts.get(0);
        }
        return builtInFonts.isEmpty() ? null : builtInFonts.get(0);
    }

    /**
     * Saves only the font's key. getDefaultFont matches that key against the current lists, so a
     * font that is later removed falls back on its own; apply writes the value in the background.
     */
    public void setFont(CustomFont font) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SELECTED_FONT_KEY + language.name(), font.getKey()).apply();
    }
}
