/*
 * Loads colour schemes from the asset custom_theme_color_schemes.json and caches each list in a
 * static field, so the file is read once per list unless the read returns nothing. Each list read
 * from the file begins with a zero-valued placeholder, so JSON entry i sits at index i + 1. A font
 * colour named "white" takes the file's top-level white colour and any other name takes black. Key
 * shapes are fixed in code rather than read. The key colour, key label colour and function key
 * label lists all read the same "keys" array.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.graphics.Color;

import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomBackground;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyColors;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyLabelColors;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyShape;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSCustomFuncKeyLabelColors;

import app.zallerio.FileLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeColorSchemes {
    /**
     * Caches that stay null until first filled; once set they are returned as they are to every
     * caller.
     */
    public static List<IOSCustomBackground> backgrounds;
    public static List<IOSCustomKeyShape> keyShapes;
    public static List<IOSCustomKeyColors> keyColors;
    public static List<IOSCustomKeyLabelColors> keyLabelColors;
    public static List<IOSCustomFuncKeyLabelColors> funcKeyLabelColors;

    /**
     * Returns null without caching when readText returns null, so a later call tries again.
     */
    public static List<IOSCustomBackground> getBackgrounds(Context context) {
        if (backgrounds != null) {
            return backgrounds;
        }
        String jsonTxt = FileLoader.readText(context, new FileLoader.AssetStreamOpener(), "custom_theme_color_schemes.json");
        if (jsonTxt == null) return null;
        // The initial capacity of 19 only sizes the list; any number of JSON entries is accepted.
        backgrounds = new ArrayList<>(19);
        // Index 0 is the placeholder with an empty name and zero colours.
        backgrounds.add(new IOSCustomBackground("", 0, 0, 0, 0, 0, 0));
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // A missing white or black value throws JSONException at once, leaving only the
            // placeholder cached.
            int white = Color.parseColor(jsonObject.getString("white"));
            int black = Color.parseColor(jsonObject.getString("black"));
            JSONArray jsonArray = jsonObject.getJSONArray("backgrounds");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String name = jsonObject1.getString("name");
                // Color.parseColor throws IllegalArgumentException for an unreadable colour; it is
                // not caught here, and the partly filled list already stored in backgrounds is
                // what later calls return.
                int base = Color.parseColor(jsonObject1.getString("base"));
                int dark = Color.parseColor(jsonObject1.getString("dark"));
                // light falls back to dark when absent, and lightFont falls back to darkFont
                // below; an entry with only base and dark uses the dark colour for both.
                int light = Color.parseColor(jsonObject1.optString("light", jsonObject1.getString("dark")));
                String baseFont = jsonObject1.getString("baseFont");
                // Only the exact string "white" selects the white colour; "White" or any other
                // value gives black.
                int baseFontInt = "white".equals(baseFont) ? white : black;
                String darkFont = jsonObject1.getString("darkFont");
                int darkFontInt = "white".equals(darkFont) ? white : black;
                String lightFont = jsonObject1.optString("lightFont", jsonObject1.getString("darkFont"));
                int lightFontInt = "white".equals(lightFont) ? white : black;
                // The constructor takes light before dark and lightFont before darkFont, unlike
                // the reading order above.
                backgrounds.add(new IOSCustomBackground(name, base, light, dark, baseFontInt, lightFontInt, darkFontInt));
            }
        } catch (JSONException e) {
        }
        // After a JSONException the entries read before it stay cached and are returned.
        return backgrounds;
    }

    /**
     * Built in code with no asset: 18 fixed entries, created once and cached.
     */
    public static List<IOSCustomKeyShape> getKeyShapes() {
        if (keyShapes != null) {
            return keyShapes;
        }
        keyShapes = new ArrayList<>();
        // The first six have a false second argument and a true fourth; the first argument
        // alternates true then false while the third steps 0, 1, 2.
        keyShapes.add(new IOSCustomKeyShape(true, false, 0, true));
        keyShapes.add(new IOSCustomKeyShape(false, false, 0, true));
        keyShapes.add(new IOSCustomKeyShape(true, false, 1, true));
        keyShapes.add(new IOSCustomKeyShape(false, false, 1, true));
        keyShapes.add(new IOSCustomKeyShape(true, false, 2, true));
        keyShapes.add(new IOSCustomKeyShape(false, false, 2, true));
        // The remaining twelve have a true second argument: six with a true first argument, then
        // six with false, the third stepping 0, 1, 2 in pairs whose fourth argument goes false
        // then true.
        keyShapes.add(new IOSCustomKeyShape(true, true, 0, false));
        keyShapes.add(new IOSCustomKeyShape(true, true, 0, true));
        keyShapes.add(new IOSCustomKeyShape(true, true, 1, false));
        keyShapes.add(new IOSCustomKeyShape(true, true, 1, true));
        keyShapes.add(new IOSCustomKeyShape(true, true, 2, false));
        keyShapes.add(new IOSCustomKeyShape(true, true, 2, true));
        keyShapes.add(new IOSCustomKeyShape(false, true, 0, false));
        keyShapes.add(new IOSCustomKeyShape(false, true, 0, true));
        keyShapes.add(new IOSCustomKeyShape(false, true, 1, false));
        keyShapes.add(new IOSCustomKeyShape(false, true, 1, true));
        keyShapes.add(new IOSCustomKeyShape(false, true, 2, false));
        keyShapes.add(new IOSCustomKeyShape(false, true, 2, true));
        return keyShapes;
    }

    /**
     * Same loading and caching rules as getBackgrounds, but every field is required: a missing
     * light or lightFont throws JSONException and stops the list at the entries read so far.
     */
    public static List<IOSCustomKeyColors> getKeyColors(Context context) {
        if (keyColors != null) {
            return keyColors;
        }
        String jsonTxt = FileLoader.readText(context, new FileLoader.AssetStreamOpener(), "custom_theme_color_schemes.json");
        if (jsonTxt == null) return null;
        keyColors = new ArrayList<>(19);
        keyColors.add(new IOSCustomKeyColors(0, 0, 0, 0, 0, 0));
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            int white = Color.parseColor(jsonObject.getString("white"));
            int black = Color.parseColor(jsonObject.getString("black"));
            JSONArray jsonArray = jsonObject.getJSONArray("keys");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                int base = Color.parseColor(jsonObject1.getString("base"));
                int light = Color.parseColor(jsonObject1.getString("light"));
                int dark = Color.parseColor(jsonObject1.getString("dark"));
                String baseFont = jsonObject1.getString("baseFont");
                int baseFontInt = "white".equals(baseFont) ? white : black;
                String lightFont = jsonObject1.getString("lightFont");
                int lightFontInt = "white".equals(lightFont) ? white : black;
                String darkFont = jsonObject1.getString("darkFont");
                int darkFontInt = "white".equals(darkFont) ? white : black;
                // Argument order matches reading order: base, light, dark, then their font
                // colours.
                keyColors.add(new IOSCustomKeyColors(base, light, dark, baseFontInt, lightFontInt, darkFontInt));
            }
        } catch (JSONException e) {
        }
        return keyColors;
    }

    /**
     * Reads the same "keys" entries as getKeyColors, so when both parse fully the two lists hold
     * equal values in different types at the same indexes.
     */
    public static List<IOSCustomKeyLabelColors> getKeyLabelColors(Context context) {
        if (keyLabelColors != null) {
            return keyLabelColors;
        }
        String jsonTxt = FileLoader.readText(context, new FileLoader.AssetStreamOpener(), "custom_theme_color_schemes.json");
        if (jsonTxt == null) return null;
        keyLabelColors = new ArrayList<>(19);
        keyLabelColors.add(new IOSCustomKeyLabelColors(0, 0, 0, 0, 0, 0));
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            int white = Color.parseColor(jsonObject.getString("white"));
            int black = Color.parseColor(jsonObject.getString("black"));
            JSONArray jsonArray = jsonObject.getJSONArray("keys");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                int base = Color.parseColor(jsonObject1.getString("base"));
                int light = Color.parseColor(jsonObject1.getString("light"));
                int dark = Color.parseColor(jsonObject1.getString("dark"));
                String baseFont = jsonObject1.getString("baseFont");
                int baseFontInt = "white".equals(baseFont) ? white : black;
                String lightFont = jsonObject1.getString("lightFont");
                int lightFontInt = "white".equals(lightFont) ? white : black;
                String darkFont = jsonObject1.getString("darkFont");
                int darkFontInt = "white".equals(darkFont) ? white : black;
                keyLabelColors.add(new IOSCustomKeyLabelColors(base, light, dark, baseFontInt, lightFontInt, darkFontInt));
            }
        } catch (JSONException e) {
        }
        return keyLabelColors;
    }

    /**
     * Keeps only each key's base colour, after the same placeholder at index 0.
     */
    public static List<IOSCustomFuncKeyLabelColors> getFuncKeyLabelColors(Context context) {
        if (funcKeyLabelColors != null) {
            return funcKeyLabelColors;
        }
        String jsonTxt = FileLoader.readText(context, new FileLoader.AssetStreamOpener(), "custom_theme_color_schemes.json");
        if (jsonTxt == null) return null;
        funcKeyLabelColors = new ArrayList<>(19);
        funcKeyLabelColors.add(new IOSCustomFuncKeyLabelColors(0));
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // The white and black values are parsed and discarded, but they must still be present:
            // if either is missing, JSONException leaves only the placeholder cached.
            Color.parseColor(jsonObject.getString("white"));
            Color.parseColor(jsonObject.getString("black"));
            JSONArray jsonArray = jsonObject.getJSONArray("keys");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                int base = Color.parseColor(jsonObject1.getString("base"));
                funcKeyLabelColors.add(new IOSCustomFuncKeyLabelColors(base));
            }
        } catch (JSONException e) {
        }
        return funcKeyLabelColors;
    }
}
