/*
 * Supplies reaction keywords as two parallel lists: one of fixed English strings, one of the same
 * keywords resolved from string resources. Both hold 62 entries in the same order, so index 5 is
 * "high five" in one and R.string.keyword_high_five in the other. A keyword added to one list
 * needs the matching position in the other.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

public class ReactionTexts {
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException. A fresh list is built on every call.
     */
    public static List<String> getDefaultWords() {
        return Arrays.asList("Trending", "wow", "thank you", "sorry", "clapping", "high five", "thumbs up", "cool", "you got this", "ew", "omg", "win", "no", "yes", "idk", "agree", "shrug", "duh", "excuse me", "what", "ouch", "aww", "awkward", "crazy", "creep", "wink", "smile", "happy", "angry", "sad", "shocked", "nervous", "scared", "relaxed", "bored", "hungry", "sleepy", "sick", "mic drop", "dance", "cheers", "party", "yikes", "flirty", "lol", "crying", "oops", "seriously", "good", "please", "stop", "miss you", "hello", "hugs", "kiss", "bye", "goodnight", "waiting", "loser", "kittens", "puppies", "done");
    }

    /**
     * Each string is resolved with context.getString, so the text follows the language and
     * configuration of the given context. Position 51 uses keyword_miss_ya and pairs with "miss
     * you" in the English list. The result is fixed-size like the English list, and resources are
     * looked up again on each call.
     */
    public static List<String> getLocalizedWords(Context context) {
        return Arrays.asList(context.getString(R.string.keyword_trending), context.getString(R.string.keyword_wow), context.getString(R.string.keyword_thank_you), context.getString(R.string.keyword_sorry), context.getString(R.string.keyword_clapping), context.getString(R.string.keyword_high_five), context.getString(R.string.keyword_thumbs_up), context.getString(R.string.keyword_cool), context.getString(R.string.keyword_you_got_this), context.getString(R.string.keyword_ew), context.getString(R.string.keyword_omg), context.getString(R.string.keyword_win), context.getString(R.string.keyword_no), context.getString(R.string.keyword_yes), context.getString(R.string.keyword_idk), context.getString(R.string.keyword_agree), context.getString(R.string.keyword_shrug), context.getString(R.string.keyword_duh), context.getString(R.string.keyword_excuse_me), context.getString(R.string.keyword_what), context.getString(R.string.keyword_ouch), context.getString(R.string.keyword_aww), context.getString(R.string.keyword_awkward), context.getString(R.string.keyword_crazy), context.getString(R.string.keyword_creep), context.getString(R.string.keyword_wink), context.getString(R.string.keyword_smile), context.getString(R.string.keyword_happy), context.getString(R.string.keyword_angry), context.getString(R.string.keyword_sad), context.getString(R.string.keyword_shocked), context.getString(R.string.keyword_nervous), context.getString(R.string.keyword_scared), context.getString(R.string.keyword_relaxed), context.getString(R.string.keyword_bored), context.getString(R.string.keyword_hungry), context.getString(R.string.keyword_sleepy), context.getString(R.string.keyword_sick), context.getString(R.string.keyword_mic_drop), context.getString(R.string.keyword_dance), context.getString(R.string.keyword_cheers), context.getString(R.string.keyword_party), context.getString(R.string.keyword_yikes), context.getString(R.string.keyword_flirty), context.getString(R.string.keyword_lol), context.getString(R.string.keyword_crying), context.getString(R.string.keyword_oops), context.getString(R.string.keyword_seriously), context.getString(R.string.keyword_good), context.getString(R.string.keyword_please), context.getString(R.string.keyword_stop), context.getString(R.string.keyword_miss_ya), context.getString(R.string.keyword_hello), context.getString(R.string.keyword_hugs), context.getString(R.string.keyword_kiss), context.getString(R.string.keyword_bye), context.getString(R.string.keyword_goodnight), context.getString(R.string.keyword_waiting), context.getString(R.string.keyword_loser), context.getString(R.string.keyword_kittens), context.getString(R.string.keyword_puppies), context.getString(R.string.keyword_done));
    }
}
