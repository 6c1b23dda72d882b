/*
 * Answers two questions about this app's keyboard from two system sources: the enabled list comes
 * from InputMethodManager, and the selected keyboard comes from the DEFAULT_INPUT_METHOD secure
 * setting. Both checks compare only package names, so any input-method service of this package
 * counts. They return false rather than throw when the manager, the list or the setting is
 * missing.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Whether this app's keyboard is enabled in the system's input-method list and whether it is the
 * selected (default) keyboard. The screens ask under several names; all of them go to the two checks.
 */
public final class InputMethodUtils {
    private InputMethodUtils() {
    }

    public static boolean isInputMethodEnabled(Context context, InputMethodManager imm) {
        if (imm == null) {
            return false;
        }
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        if (enabled == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (InputMethodInfo info : enabled) {
            if (packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInputMethodSelected(Context context, InputMethodManager imm) {
        // The setting holds a flattened component such as "pkg/.Service". unflattenFromString
        // returns null for text without '/', and that counts as not selected.
        String selected = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (selected == null || selected.isEmpty()) {
            return false;
        }
        ComponentName component = ComponentName.unflattenFromString(selected);
        return component != null && context.getPackageName().equals(component.getPackageName());
    }

    /**
     * The aliases below only forward, so a change to either check above applies under every name.
     */
    public static boolean isKeyboardEnabled(Context context, InputMethodManager imm) {
        return isInputMethodEnabled(context, imm);
    }

    public static boolean isImeEnabled(Context context, InputMethodManager imm) {
        return isInputMethodEnabled(context, imm);
    }

    public static boolean isKeyboardSelected(Context context, InputMethodManager imm) {
        return isInputMethodSelected(context, imm);
    }

    public static boolean isImeSelected(Context context, InputMethodManager imm) {
        return isInputMethodSelected(context, imm);
    }
}
