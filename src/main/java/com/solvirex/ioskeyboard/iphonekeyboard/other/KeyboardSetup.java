package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;

import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme;

import h.N_2;

public class KeyboardSetup {
    /**
     * IllegalStateException is unchecked, so callers are not forced to catch it.
     */
    public static void apply(@N_2 Context context, @N_2 KeyboardTheme theme)
            throws IllegalStateException {
    }
}
