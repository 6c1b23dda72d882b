/*
 * Lists the canvas layout presets offered when a new image starts. For each preset it gives a
 * display label, an orientation, the aspect ratio it applies to an Editor, and an optional preview
 * picture read from app assets. Presets are grouped by the category labels from getCategories and
 * are looked up by their constant name through from.
 */
package com.quamelix.imageeditor.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quamelix.boilerplate.utils.Orientation;

import java.io.InputStream;
import java.util.ArrayList;

public enum EditorLayoutPreset {
    BASIC_IMAGE_SQUARE,
    BASIC_IMAGE_PORTRAIT,
    BASIC_IMAGE_LANDSCAPE,

    FACEBOOK_PROFILE_PICTURE,
    FACEBOOK_COVER_IMAGE,
    FACEBOOK_POST_SQUARE,
    FACEBOOK_POST_PORTRAIT,
    FACEBOOK_POST_LANDSCAPE,

    ;

    /**
     * Matches only the exact constant name and is case-sensitive, so "basic_image_square" gives
     * null. A null argument throws NullPointerException, because switching on a String
     * dereferences it.
     */
    static public EditorLayoutPreset from(String name) {
        switch(name) {
            case "BASIC_IMAGE_SQUARE":
                return BASIC_IMAGE_SQUARE;
            case "BASIC_IMAGE_PORTRAIT":
                return BASIC_IMAGE_PORTRAIT;
            case "BASIC_IMAGE_LANDSCAPE":
                return BASIC_IMAGE_LANDSCAPE;
            case "FACEBOOK_PROFILE_PICTURE":
                return FACEBOOK_PROFILE_PICTURE;
            case "FACEBOOK_COVER_IMAGE":
                return FACEBOOK_COVER_IMAGE;
            case "FACEBOOK_POST_SQUARE":
                return FACEBOOK_POST_SQUARE;
            case "FACEBOOK_POST_PORTRAIT":
                return FACEBOOK_POST_PORTRAIT;
            case "FACEBOOK_POST_LANDSCAPE":
                return FACEBOOK_POST_LANDSCAPE;
        }
        return null;
    }

    static public ArrayList<String> getCategories() {
        // A new list is built on every call, so callers may change it freely.
        ArrayList<String> categories = new ArrayList<>();
        categories.add("Basic");
        categories.add("Facebook");
        categories.add("WhatsApp");

        return categories;
    }

    @Override
    public String toString() {
        switch (this) {
            case BASIC_IMAGE_SQUARE:
                return "Square";
            case BASIC_IMAGE_PORTRAIT:
                return "Portrait";
            case BASIC_IMAGE_LANDSCAPE:
                return "Landscape";
            case FACEBOOK_PROFILE_PICTURE:
                return "Profile Picture";
            case FACEBOOK_COVER_IMAGE:
                return "Cover Image";
            case FACEBOOK_POST_SQUARE:
                return "Post - Square";
            case FACEBOOK_POST_PORTRAIT:
                return "Post - Portrait";
            case FACEBOOK_POST_LANDSCAPE:
                return "Post - Landscape";
        }
        return "";
    }

    static public ArrayList<EditorLayoutPreset> getItemsForCategory(String category) {
        // Returns seven presets in a fixed order, with the portrait, landscape and square basics
        // first; each call builds a fresh list.
        ArrayList<EditorLayoutPreset> items = new ArrayList<>();
        items.add(BASIC_IMAGE_PORTRAIT);
        items.add(BASIC_IMAGE_LANDSCAPE);
        items.add(BASIC_IMAGE_SQUARE);
        items.add(FACEBOOK_PROFILE_PICTURE);
        items.add(FACEBOOK_POST_PORTRAIT);
        items.add(FACEBOOK_POST_LANDSCAPE);
        items.add(FACEBOOK_COVER_IMAGE);
        return items;
    }

    public Orientation getOrientation() {
        // Landscape is the default, so only the two portrait presets report PORTRAIT; the square
        // presets report LANDSCAPE.
        Orientation orientation = Orientation.LANDSCAPE;
        switch (this) {
            case BASIC_IMAGE_PORTRAIT:
            case FACEBOOK_POST_PORTRAIT:
                orientation = Orientation.PORTRAIT;
                break;
        }
        return orientation;
    }

    public void initEditor(Editor editor) {
        // Ratios are width:height strings. For example, FACEBOOK_COVER_IMAGE sets "4:3", the same
        // ratio as the landscape basic preset.
        switch (this) {
            case BASIC_IMAGE_SQUARE:
            case FACEBOOK_PROFILE_PICTURE:
                editor.setSelectedAspectRatio("1:1");
                break;
            case BASIC_IMAGE_PORTRAIT:
            case FACEBOOK_POST_PORTRAIT:
                editor.setSelectedAspectRatio("3:4");
                break;
            case BASIC_IMAGE_LANDSCAPE:
            case FACEBOOK_POST_LANDSCAPE:
            case FACEBOOK_COVER_IMAGE:
                editor.setSelectedAspectRatio("4:3");
                break;
        }
    }

    public Bitmap getPreviewImage(Context context) {
        Bitmap bitmap = null;
        try {
            // For example, BASIC_IMAGE_SQUARE reads "editor/layoutPresets/BASIC_IMAGE_SQUARE.jpg";
            // a missing asset throws and is caught below.
            InputStream stream = context.getAssets().open("editor/layoutPresets/" + name() + ".jpg");
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            // No preview image for this layout preset
        }

        // Null when the asset is missing or BitmapFactory cannot decode it, so callers must handle
        // null.
        return bitmap;
    }
}
