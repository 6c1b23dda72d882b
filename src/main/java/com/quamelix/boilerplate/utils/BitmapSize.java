/*
 * Mutable width and height pair with factories from a Bitmap, a View or JSON, and value equality
 * so that sizes compare by their numbers. toJson and fromJson use the same two keys, so a size
 * survives a round trip. fromJson throws JSONException when either key is missing or not a number.
 */
package com.quamelix.boilerplate.utils;

import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A width and height in pixels, used for bitmaps, views and the editor canvas. Stored in JSON as
 * {"width": w, "height": h}.
 */
public class BitmapSize {
    public int width;
    public int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public BitmapSize(double width, double height) {
        // The casts truncate toward zero, so 10.9 by 4.2 becomes 10 by 4.
        this((int) width, (int) height);
    }

    public static BitmapSize fromBitmap(Bitmap bitmap) {
        return new BitmapSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public static BitmapSize fromView(View view) {
        // A view that has not been laid out yet reports 0 by 0.
        return new BitmapSize(view.getWidth(), view.getHeight());
    }

    public static BitmapSize fromJson(JSONObject json) throws JSONException {
        return new BitmapSize(json.getInt("width"), json.getInt("height"));
    }

    /** Both sides multiplied by factor and truncated. */
    public static BitmapSize scale(BitmapSize size, float factor) {
        // For example, 101 by 50 at factor 0.5 gives 50 by 25. A new object is returned and the
        // input stays unchanged.
        return new BitmapSize((int) (size.width * factor), (int) (size.height * factor));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("width", width);
        json.put("height", height);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof BitmapSize)) return false;
        BitmapSize other = (BitmapSize) o;
        return other.width == width && other.height == height;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal sizes hash alike; for example,
        // 2 by 3 gives 2 * 31 + 3 = 65.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
