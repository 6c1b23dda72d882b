/*
 * Reads the bundled asset kaomoji/kaomoji.json, an array of objects with category_name and values,
 * into a list of KaomojiCategory objects. readTextFromStream turns the asset into one string.
 * loadCategories then parses that string with org.json and builds one category per object in file
 * order, copying each recognized name and every value. A failure ends parsing without an error and
 * returns what was built so far, possibly an empty list.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solvirex.ioskeyboard.iphonekeyboard.other.KaomojiCategory;

import com.solvirex.ioskeyboard.iphonekeyboard.other.KaomojiCategory;

public class KaomojiLoader {
    /**
     * Never returns null. Any exception stops the loop, whether from a missing asset, malformed
     * JSON, or an object without category_name or values. Categories parsed before the bad entry
     * are kept, and later ones are lost.
     */
    public static List<KaomojiCategory> loadCategories(Context context) {
        List<KaomojiCategory> list = new ArrayList<>();
        try {
            String entireNewsStr = readTextFromStream(context.getAssets().open("kaomoji/kaomoji.json"));


            // TextUtils.isEmpty also covers the null that readTextFromStream returns on a read
            // failure, and in that case the list stays empty.
            if (!TextUtils.isEmpty(entireNewsStr)) {
                JSONArray jsonArray = new JSONArray(entireNewsStr);


                // Order in the result follows order in the JSON array.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {

                        KaomojiCategory kaomojiCategory = new KaomojiCategory();

                        String category_name = jsonObject.getString("category_name");

                        // Only names in this switch reach setName, and each maps to the identical
                        // string. A category_name not listed still produces a category, but
                        // setName is never called for it. Matching is exact and case-sensitive,
                        // and "New Year’s" uses a typographic apostrophe, so a straight apostrophe
                        // in the JSON does not match.
                        switch (category_name) {
                            case "Symbols":
                                kaomojiCategory.setName("Symbols");
                                break;
                            case "Excited":
                                kaomojiCategory.setName("Excited");
                                break;
                            case "Happy":
                                kaomojiCategory.setName("Happy");
                                break;
                            case "Love":
                                kaomojiCategory.setName("Love");
                                break;
                            case "Anger":
                                kaomojiCategory.setName("Anger");
                                break;
                            case "Sadness":
                                kaomojiCategory.setName("Sadness");
                                break;
                            case "Doubt":
                                kaomojiCategory.setName("Doubt");
                                break;
                            case "Surprise":
                                kaomojiCategory.setName("Surprise");
                                break;
                            case "Kissing":
                                kaomojiCategory.setName("Kissing");
                                break;
                            case "Crying":
                                kaomojiCategory.setName("Crying");
                                break;
                            case "Greeting":
                                kaomojiCategory.setName("Greeting");
                                break;
                            case "Winking":
                                kaomojiCategory.setName("Winking");
                                break;
                            case "Sleeping":
                                kaomojiCategory.setName("Sleeping");
                                break;
                            case "Music":
                                kaomojiCategory.setName("Music");
                                break;
                            case "Birthday":
                                kaomojiCategory.setName("Birthday");
                                break;
                            case "Christmas":
                                kaomojiCategory.setName("Christmas");
                                break;
                            case "New Year’s":
                                kaomojiCategory.setName("New Year’s");
                                break;
                            case "Angry":
                                kaomojiCategory.setName("Angry");
                                break;
                            case "Basic":
                                kaomojiCategory.setName("Basic");
                                break;
                            case "Blushing":
                                kaomojiCategory.setName("Blushing");
                                break;
                            case "Creepy":
                                kaomojiCategory.setName("Creepy");
                                break;
                            case "Cute":
                                kaomojiCategory.setName("Cute");
                                break;
                            case "Disapproval":
                                kaomojiCategory.setName("Disapproval");
                                break;
                            case "Dongers":
                                kaomojiCategory.setName("Dongers");
                                break;
                            case "Feces":
                                kaomojiCategory.setName("Feces");
                                break;
                            case "FlipTable":
                                kaomojiCategory.setName("FlipTable");
                                break;
                            case "Gun":
                                kaomojiCategory.setName("Gun");
                                break;
                            case "Hugging":
                                kaomojiCategory.setName("Hugging");
                                break;
                            case "Magical":
                                kaomojiCategory.setName("Magical");
                                break;
                            case "Middle Finger":
                                kaomojiCategory.setName("Middle Finger");
                                break;
                            case "Mustache":
                                kaomojiCategory.setName("Mustache");
                                break;
                            case "Running":
                                kaomojiCategory.setName("Running");
                                break;
                            case "Shrugging":
                                kaomojiCategory.setName("Shrugging");
                                break;
                            case "Sparkling":
                                kaomojiCategory.setName("Sparkling");
                                break;
                            case "Weird":
                                kaomojiCategory.setName("Weird");
                                break;
                        }

                        // The values array is required; getJSONArray throws if it is absent, which
                        // ends the whole load.
                        JSONArray values_jsonArray = jsonObject.getJSONArray("values");
                        ArrayList<String> values = new ArrayList<>();

                        // Values keep their JSON order, and an empty array yields a category with
                        // an empty list.
                        for (int xy = 0; xy < values_jsonArray.length(); xy++) {
                            String value = values_jsonArray.getString(xy);
                            values.add(value);

                        }

                        kaomojiCategory.setValues(values);
                        // Added whether or not the name was recognized by the switch above.
                        list.add(kaomojiCategory);


                    }

                }
            }
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Reads the whole stream as UTF-8 and returns it, or null if reading fails. readLine strips
     * line breaks, and the lines are appended without separators, so "[\n{...}\n]" becomes
     * "[{...}]". That leaves JSON intact as long as no string value spans lines. Closing the
     * BufferedReader in finally also closes the wrapped asset stream.
     */
    public static String readTextFromStream(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e){}

        finally {
            try {
                reader.close();
            } catch (IOException e) {}

        }
        return null;
    }

}
