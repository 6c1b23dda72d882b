// Stand-in for the photo-filter library's FilterPack (com.zomato.photofilters, from
// info.androidhive:imagefilters, not served by the registry): the named filters of the pack, each
// made here from plain colour adjustments (contrast, brightness, saturation, channel gains, vignette)
// that give the look its name suggests.
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

public final class FilterPack {
    private FilterPack() {
    }

    /** Applies, in order: contrast around mid-grey, brightness offset (-255..255), saturation, channel gains. */
    private static Filter make(float contrast, float brightness, float saturation,
                               float red, float green, float blue, float vignette) {
        // Every filter in this stub is this single matrix plus an optional vignette, so the looks
        // only approximate the library's tone-curve filters, and the context each getter takes is
        // never used. For contrast 1.2 and brightness 0, t = 128 × (1 − 1.2) = −25.6, so a channel
        // value of 200 becomes 1.2 × 200 − 25.6 = 214.4 before saturation and gains.
        ColorMatrix m = new ColorMatrix();
        float t = 128f * (1f - contrast) + brightness;
        m.set(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0});
        ColorMatrix sat = new ColorMatrix();
        sat.setSaturation(saturation);
        m.postConcat(sat);
        ColorMatrix gains = new ColorMatrix();
        gains.setScale(red, green, blue, 1f);
        m.postConcat(gains);
        return new Filter(m, vignette);
    }

    public static Filter getAdeleFilter(Context context) {
        return make(1.05f, 5, 0.4f, 1f, 1f, 1f, 0f);
    }

    public static Filter getAmazonFilter(Context context) {
        return make(1.1f, 0, 1.2f, 0.9f, 1.08f, 1.02f, 0f);
    }

    public static Filter getAprilFilter(Context context) {
        return make(0.95f, 15, 0.85f, 1.06f, 0.98f, 1.04f, 0f);
    }

    public static Filter getAudreyFilter(Context context) {
        return make(1.1f, 0, 1.2f, 1.1f, 0.95f, 0.95f, 0f);
    }

    public static Filter getAweStruckVibeFilter(Context context) {
        return make(1.1f, 5, 1.4f, 1.08f, 1f, 0.92f, 0f);
    }

    public static Filter getBlueMessFilter(Context context) {
        return make(1.1f, 10, 1f, 0.95f, 1f, 1.15f, 0f);
    }

    public static Filter getClarendon(Context context) {
        return make(1.2f, 0, 1.35f, 0.97f, 1f, 1.06f, 0f);
    }

    public static Filter getCruzFilter(Context context) {
        return make(1.25f, 0, 0f, 1f, 1f, 1f, 0f);
    }

    public static Filter getHaanFilter(Context context) {
        return make(1.3f, -5, 1f, 0.98f, 1.05f, 0.95f, 0f);
    }

    public static Filter getLimeStutterFilter(Context context) {
        return make(1f, 0, 1.1f, 0.95f, 1.12f, 0.9f, 0f);
    }

    public static Filter getMarsFilter(Context context) {
        return make(1.15f, 0, 1f, 1.2f, 0.95f, 0.8f, 0f);
    }

    public static Filter getMetropolis(Context context) {
        return make(1.2f, 0, 0.5f, 0.95f, 1f, 1.1f, 0.5f);
    }

    public static Filter getNightWhisperFilter(Context context) {
        return make(1.15f, -20, 0.6f, 0.95f, 0.98f, 1.08f, 0.6f);
    }

    public static Filter getOldManFilter(Context context) {
        return make(1f, 10, 0.3f, 1.1f, 1f, 0.82f, 0.4f);
    }

    public static Filter getRiseFilter(Context context) {
        return make(0.9f, 20, 0.9f, 1.07f, 1.02f, 0.95f, 0f);
    }

    public static Filter getStarLitFilter(Context context) {
        return make(1.25f, -10, 1.1f, 1f, 1f, 1f, 0f);
    }
}
