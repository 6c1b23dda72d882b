package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;
import android.graphics.Bitmap;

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
     * Case-insensitive. Unknown names give null, and null input throws NullPointerException.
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
     * A new constant needs a case here, or it gets null and processFilter throws
     * NullPointerException. It also needs cases in from and getThumbnailResource.
     */
    public A8.a_2 getFilter(Context context) {
        switch (this) {
            case STAR_LIT:
                return y8.a_2.q(context);
            case BLUE_MESS:
                return y8.a_2.f(context);
            case LIME_STUTTER:
                return y8.a_2.k(context);
            case AWE_STRUCK_VIBE:
                return y8.a_2.e(context);
            case NIGHT_WHISPER:
                return y8.a_2.n(context);
            case CLARENDON:
                return y8.a_2.g(context);
            case OLD_MAN:
                return y8.a_2.o(context);
            case MARS:
                return y8.a_2.l(context);
            case RISE:
                return y8.a_2.p(context);
            case APRIL:
                return y8.a_2.c(context);
            case AMAZON:
                return y8.a_2.b(context);
            case HAAN:
                return y8.a_2.j(context);
            case ADELE:
                return y8.a_2.a(context);
            case CRUZ:
                return y8.a_2.h(context);
            case METROPOLIS:
                return y8.a_2.m(context);
            case AUDREY:
                return y8.a_2.d(context);
        }
        return null;
    }

    /**
     * Example: AWE_STRUCK_VIBE gives "AWE STRUCK VIBE".
     */
    public String getFriendlyName() {
        return name().toUpperCase().replace("_", " ");
    }

    public Bitmap processFilter(Context context, Bitmap image) {
        // Calls getFilter on every use; no filter is kept between calls.
        A8.a_2 filter = getFilter(context);
        return filter.e(image);
    }

    // Drawable resource ids of the thumbnails; the later filters share one
    public int getThumbnailResource() {
        // Any constant without a case, including a newly added one, falls to the shared default.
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

    @Override
    public String toString() {
        // Constants are already upper case, so this equals name() and from(toString()) returns the
        // same constant.
        return name().toUpperCase();
    }
}
