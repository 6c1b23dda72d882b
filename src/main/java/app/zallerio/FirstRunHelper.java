/*
 * Seeds the text sticker preferences once. init writes the default colour list only when its key
 * is absent. onDataCopied must run after the bundled fonts are on disk: it calls init, then
 * records the first fonts it finds in the fonts folder. Both lists are written by saveStringList
 * as JSON array text and read back by loadStringList, which gives an empty list for a missing or
 * unreadable value. The shadow and stroke getters return fixed numbers for drawing the sticker
 * text.
 */
package app.zallerio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * First-run defaults of the text stickers: the colour list and the selected fonts (each a string
 * list stored in the default preferences as JSON array text), plus the fixed shadow and outline
 * values the sticker text is drawn with.
 */
public class FirstRunHelper {
    /** Preference key of the text sticker colour list ("#RRGGBB" strings). */
    public static final String colorsKey = "text_sticker_colors";
    /** The same list as colorsKey, under the name the colour screen reads it by. */
    public static final String textStickerColors = colorsKey;
    /** Preference key of the selected font file names. */
    public static final String fontsKey = "text_sticker_fonts";
    /**
     * Upper bound on the fonts onDataCopied selects; any matching files after the tenth are
     * skipped.
     */
    public static final int maxFontCount = 10;

    /**
     * Written to colorsKey in this order, so the stored list keeps the same order.
     */
    private static final String[] DEFAULT_COLORS = {
            "#FFFFFF", "#000000", "#FF3B30", "#FF9500", "#FFCC00",
            "#4CD964", "#5AC8FA", "#007AFF", "#5856D6", "#FF2D55"
    };

    /**
     * Writes the list as one JSON array string, e.g. ["#FFFFFF","#000000"]. apply() commits
     * asynchronously, together with any other pending edits on the same editor; the list itself is
     * not changed.
     */
    public static void saveStringList(ArrayList<String> list, String key, SharedPreferences.Editor editor) {
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        editor.putString(key, array.toString());
        editor.apply();
    }

    /**
     * Always returns a new list. A missing key gives an empty one, and text that is not a JSON
     * array is dropped whole through clear() rather than returning the entries read so far.
     */
    public static ArrayList<String> loadStringList(String key, SharedPreferences preferences) {
        ArrayList<String> list = new ArrayList<>();
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /**
     * Gives exactly what loadStringList gives.
     */
    public static ArrayList<String> getStringList(String key, SharedPreferences preferences) {
        return loadStringList(key, preferences);
    }

    /** Seeds the colour list the first time the app runs (an existing list is kept). */
    public static void init(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The check uses contains rather than emptiness, so a list the user emptied is still
        // stored and is kept.
        if (!prefs.contains(colorsKey)) {
            saveStringList(new ArrayList<>(Arrays.asList(DEFAULT_COLORS)), colorsKey, prefs.edit());
        }
    }

    /**
     * After the first-run copy put the bundled fonts into the fonts folder: selects them (up to
     * maxFontCount) when no selection exists yet, and seeds the colour list.
     */
    public static void onDataCopied(Context context) {
        init(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An existing selection, even an empty one, ends the method here, so the user's choice
        // survives later copies.
        if (prefs.contains(fontsKey)) {
            return;
        }
        ArrayList<String> fonts = new ArrayList<>();
        File[] files = new File(AppPaths.getFontsPath()).listFiles();
        if (files != null) {
            // Sorting by path makes the chosen fonts predictable: with twelve fonts, the first ten
            // in name order are kept.
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase();
                // Only regular files ending in .ttf or .otf count. The ending is compared in lower
                // case, so ".TTF" matches, but the stored name keeps its own case.
                if (f.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf")) && fonts.size() < maxFontCount) {
                    fonts.add(f.getName());
                }
            }
        }
        // An empty list is still saved when the folder is missing or holds no fonts, so the check
        // on fontsKey stops this scan from running again.
        saveStringList(fonts, fontsKey, prefs.edit());
    }

    /**
     * Outer shadow: blur radius 2, offset (0, 1.5), black at alpha 120 of 255. The inner shadow
     * below is lighter, with radius 1, offset (0, 1) and alpha 60.
     */
    public static float getOuterShadowRadius() {
        return 2f;
    }

    public static float getOuterShadowDx() {
        return 0f;
    }

    public static float getOuterShadowDy() {
        return 1.5f;
    }

    public static int getOuterShadowColor() {
        return Color.argb(120, 0, 0, 0);
    }

    public static float getInnerShadowRadius() {
        return 1f;
    }

    public static float getInnerShadowDx() {
        return 0f;
    }

    public static float getInnerShadowDy() {
        return 1f;
    }

    public static int getInnerShadowColor() {
        return Color.argb(60, 0, 0, 0);
    }

    /**
     * Width of the outline stroke drawn around the sticker text.
     */
    public static float getStrokeWidth() {
        return 4f;
    }
}
