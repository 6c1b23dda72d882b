/*
 * Wraps a system subtype, parsing its locale string once at construction and its layout name from
 * the extra value on each call. Equality and hashing use both the raw subtype and the parsed
 * locale.
 */
package com.android.inputmethod.latin;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * An input method subtype with the parts the keyboard reads from it: its locale and the keyboard
 * layout named in its extra value (KeyboardLayoutSet=qwerty).
 */
public final class RichInputMethodSubtype {
    public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";

    private final InputMethodSubtype mSubtype;
    private final Locale mLocale;

    public RichInputMethodSubtype(InputMethodSubtype subtype) {
        mSubtype = subtype;
        mLocale = toLocale(subtype.getLocale());
    }

    /**
     * Null or empty gives Locale.ROOT; the split keeps at most 3 parts so a variant with
     * underscores stays whole, e.g. "sr_RS_x_y" gives sr, RS and variant "x_y".
     */
    public static Locale toLocale(String localeString) {
        if (localeString == null || localeString.isEmpty()) {
            return Locale.ROOT;
        }
        String[] parts = localeString.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    public InputMethodSubtype getRawSubtype() {
        return mSubtype;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public String getKeyboardLayoutSetName() {
        String extra = mSubtype.getExtraValue();
        if (extra == null) {
            return null;
        }
        // The extra value is comma-separated pairs and the first KeyboardLayoutSet entry wins,
        // e.g. "AsciiCapable,KeyboardLayoutSet=qwerty" gives "qwerty"; without one the result is
        // null.
        for (String part : extra.split(",")) {
            if (part.startsWith(KEYBOARD_LAYOUT_SET + "=")) {
                return part.substring(KEYBOARD_LAYOUT_SET.length() + 1);
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RichInputMethodSubtype)) {
            return false;
        }
        RichInputMethodSubtype other = (RichInputMethodSubtype) o;
        return mSubtype.equals(other.mSubtype) && mLocale.equals(other.mLocale);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, so equal objects hash alike.
        return mSubtype.hashCode() + mLocale.hashCode();
    }

    @Override
    public String toString() {
        return "RichInputMethodSubtype{" + mLocale + "/" + getKeyboardLayoutSetName() + "}";
    }
}
