/*
 * Maps image effect names to photo filters. Each constant resolves to a FilterPack factory through
 * getFilter, and processFilter builds that filter and applies it to a bitmap. `from` parses stored
 * names back into constants, and getThumbnailResource picks a preview drawable for each constant.
 * The two string forms differ: toString keeps underscores, while getFriendlyName turns them into
 * spaces for display.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

public enum IOSEffectOfImageType {
    STAR_LIT,
    BLUE_MESS,
    LIME_STUTTER,
    AWE_STRUCK_VIBE,
    NIGHT_WHISPER,
    CLARENDON,
    OLD_MAN,
    MARS,
    RISE,
    APRIL,
    AMAZON,
    HAAN,
    ADELE,
    CRUZ,
    METROPOLIS,
    AUDREY;

    /**
     * Input is uppercased first, so "clarendon" gives CLARENDON. An unknown name returns null, and
     * a null argument throws NullPointerException at toUpperCase. Any value produced by toString
     * parses back to the same constant.
     */
    public static IOSEffectOfImageType from(String type) {
        type = type.toUpperCase();
        switch (type) {
            case "STAR_LIT":
                return STAR_LIT;
            case "BLUE_MESS":
                return BLUE_MESS;
            case "LIME_STUTTER":
                return LIME_STUTTER;
            case "AWE_STRUCK_VIBE":
                return AWE_STRUCK_VIBE;
            case "NIGHT_WHISPER":
                return NIGHT_WHISPER;
            case "CLARENDON":
                return CLARENDON;
            case "OLD_MAN":
                return OLD_MAN;
            case "MARS":
                return MARS;
            case "RISE":
                return RISE;
            case "APRIL":
                return APRIL;
            case "AMAZON":
                return AMAZON;
            case "HAAN":
                return HAAN;
            case "ADELE":
                return ADELE;
            case "CRUZ":
                return CRUZ;
            case "METROPOLIS":
                return METROPOLIS;
            case "AUDREY":
                return AUDREY;
        }
        return null;
    }

    /**
     * Every constant has a case, so the final return exists only because Java requires one after
     * the switch. Each call asks FilterPack for a fresh Filter.
     */
    public Filter getFilter(Context context) {
        switch (this) {
            case STAR_LIT:
                return FilterPack.getStarLitFilter(context);
            case BLUE_MESS:
                return FilterPack.getBlueMessFilter(context);
            case LIME_STUTTER:
                return FilterPack.getLimeStutterFilter(context);
            case AWE_STRUCK_VIBE:
                return FilterPack.getAweStruckVibeFilter(context);
            case NIGHT_WHISPER:
                return FilterPack.getNightWhisperFilter(context);
            case CLARENDON:
                return FilterPack.getClarendon(context);
            case OLD_MAN:
                return FilterPack.getOldManFilter(context);
            case MARS:
                return FilterPack.getMarsFilter(context);
            case RISE:
                return FilterPack.getRiseFilter(context);
            case APRIL:
                return FilterPack.getAprilFilter(context);
            case AMAZON:
                return FilterPack.getAmazonFilter(context);
            case HAAN:
                return FilterPack.getHaanFilter(context);
            case ADELE:
                return FilterPack.getAdeleFilter(context);
            case CRUZ:
                return FilterPack.getCruzFilter(context);
            case METROPOLIS:
                return FilterPack.getMetropolis(context);
            case AUDREY:
                return FilterPack.getAudreyFilter(context);
        }
        return null;
    }

    /**
     * For example, AWE_STRUCK_VIBE becomes "AWE STRUCK VIBE"; the uppercase call leaves constant
     * names unchanged.
     */
    public String getFriendlyName() {
        return name().toUpperCase().replace("_", " ");
    }

    /**
     * No filter is cached, so each call rebuilds the filter from the context before processing the
     * image.
     */
    public Bitmap processFilter(Context context, Bitmap image) {
        Filter filter = getFilter(context);
        return filter.processFilter(image);
    }

    // Drawable resource ids of the thumbnails; the later filters share one
    public int getThumbnailResource() {
        // Only the first five constants have cases; CLARENDON through AUDREY all reach the final
        // return.
        switch (this) {
            case STAR_LIT:
                return 2131231215;
            case BLUE_MESS:
                return 2131231214;
            case LIME_STUTTER:
                return 2131231218;
            case AWE_STRUCK_VIBE:
                return 2131231216;
            case NIGHT_WHISPER:
                return 2131231219;
        }
        return 2131231727;
    }

    /**
     * Returns the same text as name(), for example "OLD_MAN", unlike the spaced getFriendlyName
     * form.
     */
    @Override
    public String toString() {
        return name().toUpperCase();
    }
}
