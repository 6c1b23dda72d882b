/*
 * Declares a static apply step for a non-null context and keyboard theme, which may throw
 * IllegalStateException.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;

import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme;

import androidx.annotation.NonNull;

public class KeyboardSetup {
    public static void apply(@NonNull Context context, @NonNull KeyboardTheme theme)
            throws IllegalStateException {
    }
}
