/*
 * Builds and caches the keyboards of one subtype and editor. Builder reads the height preferences
 * into Params, and getKeyboard maps an element id to a layout resource. parse reads that XML into
 * rows of KeySpecs, turns their percent widths into pixels and wraps the Keys in a Keyboard.
 * Results go into a per-set SparseArray and into a static cache keyed on every input that shapes
 * them, so sets built for the same subtype and size share keyboards. invalidate clears only the
 * per-set entries; clearCache clears the shared ones.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.common.Constants;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The keyboards of one subtype and editor: letters, shifted letters, symbols and shifted symbols,
 * each read from res/xml (kbd_&lt;layout&gt;_alphabet, kbd_&lt;layout&gt;_alphabet_shift, kbd_symbols,
 * kbd_symbols_shift) and laid out at the set's width and height.
 *
 * Layout XML: &lt;Keyboard&gt; holds &lt;Row&gt;s, each row &lt;Key&gt;s with code (a number, or one
 * character), label, text (typed instead of the code), width and gapBefore (percent of the keyboard
 * width), repeatable, and showIf="languageSwitchKey" / "voiceKey" for keys only some sets carry.
 */
public final class KeyboardLayoutSet {
    private static final String DEFAULT_LAYOUT = "qwerty";
    private static final String HEIGHT_SCALE_KEY = "pref_keyboard_height_scale";
    /**
     * Shared by every set in the process and never trimmed; getKeyboard builds its keys.
     */
    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<>();

    private final Context mContext;
    private final Params mParams;
    /**
     * Maps element id to keyboard for this set only. Clearing it makes the next getKeyboard look
     * the keyboard up again at the current size.
     */
    private final SparseArray<Keyboard> mKeyboards = new SparseArray<>();

    KeyboardLayoutSet(Context context, Params params) {
        mContext = context;
        mParams = params;
    }

    /**
     * Empties only the shared cache. Sets that already hold keyboards in mKeyboards keep them
     * until invalidate runs.
     */
    public static void clearCache() {
        sKeyboardCache.clear();
    }

    /** The xml resource id of this set's letters layout. */
    public int getLayoutId() {
        return layoutResId(KeyboardId.ELEMENT_ALPHABET);
    }

    public void invalidate() {
        mKeyboards.clear();
    }

    /**
     * Sets the height in pixels directly, overriding what Builder.build computed. The
     * height-preference scale is not applied again.
     */
    public void setKeyboardHeight(int height) {
        mParams.mKeyboardHeight = height;
        invalidate();
    }

    /**
     * The keyboard of one element id; an id without a layout of its own (the emoji id, -1) gives
     * the letters.
     */
    public Keyboard getKeyboard(int elementId) {
        // Any id outside 0 to 6, such as ELEMENT_EMOJI (10) or -1, is replaced before lookup. It
        // is therefore stored under the letters' slot too.
        if (elementId < KeyboardId.ELEMENT_ALPHABET || elementId > KeyboardId.ELEMENT_SYMBOLS_SHIFTED) {
            elementId = KeyboardId.ELEMENT_ALPHABET;
        }
        Keyboard keyboard = mKeyboards.get(elementId);
        if (keyboard != null) {
            return keyboard;
        }
        KeyboardId id = new KeyboardId(elementId, mParams.mSubtype, mParams.mKeyboardWidth, mParams.mKeyboardHeight, mParams.mEditorInfo);
        // The key holds everything parse reads: layout name, element, size, enter action (which
        // picks the enter label), both showIf switches and the subtype's string form. Two subtypes
        // that print the same share entries. Example key: qwerty/0/1080x600/0/false/false/
        // followed by the subtype.
        String cacheKey = mParams.mLayoutName + "/" + elementId + "/" + id.mWidth + "x" + id.mHeight + "/" + id.imeAction()
                + "/" + mParams.mLanguageSwitchKeyEnabled + "/" + mParams.mVoiceKeyEnabled + "/" + mParams.mSubtype;
        keyboard = sKeyboardCache.get(cacheKey);
        if (keyboard == null) {
            try {
                keyboard = parse(id, layoutResId(elementId));
            } catch (XmlPullParserException | IOException | RuntimeException e) {
                throw new KeyboardLayoutSetException(e, id);
            }
            sKeyboardCache.put(cacheKey, keyboard);
        }
        mKeyboards.put(elementId, keyboard);
        return keyboard;
    }

    /**
     * Letter elements use the subtype's layout name and fall back to qwerty; the two symbol
     * layouts are shared by every layout. For example, layout azerty shifted looks for
     * kbd_azerty_alphabet_shift, then kbd_qwerty_alphabet_shift. It returns 0 when nothing
     * matches, and parse turns that into an exception.
     */
    private int layoutResId(int elementId) {
        String suffix;
        boolean letters = true;
        switch (elementId) {
            case KeyboardId.ELEMENT_ALPHABET:
                suffix = "alphabet";
                break;
            case KeyboardId.ELEMENT_SYMBOLS:
                suffix = "symbols";
                letters = false;
                break;
            case KeyboardId.ELEMENT_SYMBOLS_SHIFTED:
                suffix = "symbols_shift";
                letters = false;
                break;
            // Ids 1 to 4 (manual shift, automatic shift, locked and lock-shifted) all share one
            // shifted-letters layout.
            default:
                suffix = "alphabet_shift";
                break;
        }
        Resources res = mContext.getResources();
        String pkg = mContext.getPackageName();
        if (!letters) {
            return res.getIdentifier("kbd_" + suffix, "xml", pkg);
        }
        int id = res.getIdentifier("kbd_" + mParams.mLayoutName + "_" + suffix, "xml", pkg);
        return id != 0 ? id : res.getIdentifier("kbd_" + DEFAULT_LAYOUT + "_" + suffix, "xml", pkg);
    }

    private Keyboard parse(KeyboardId id, int resId) throws XmlPullParserException, IOException {
        if (resId == 0) {
            throw new IllegalStateException("no layout for " + id);
        }
        List<List<KeySpec>> rows = new ArrayList<>();
        List<KeySpec> row = null;
        // The default is 10 percent per key, ten keys to a row, unless the Keyboard tag sets
        // keyWidth.
        float defaultWidth = 10f;
        try (XmlResourceParser parser = mContext.getResources().getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("Keyboard".equals(tag)) {
                    defaultWidth = percent(parser.getAttributeValue(null, "keyWidth"), defaultWidth);
                } else if ("Row".equals(tag)) {
                    row = new ArrayList<>();
                    rows.add(row);
                } else if ("Key".equals(tag) && row != null) {
                    String showIf = parser.getAttributeValue(null, "showIf");
                    // && binds tighter than ||, so each showIf value is checked against its own
                    // switch. Any other showIf value keeps the key.
                    if ("languageSwitchKey".equals(showIf) && !mParams.mLanguageSwitchKeyEnabled
                            || "voiceKey".equals(showIf) && !mParams.mVoiceKeyEnabled) {
                        continue;
                    }
                    KeySpec spec = new KeySpec();
                    spec.label = parser.getAttributeValue(null, "label");
                    spec.text = parser.getAttributeValue(null, "text");
                    spec.code = code(parser.getAttributeValue(null, "code"), spec.label, spec.text);
                    spec.width = percent(parser.getAttributeValue(null, "width"), defaultWidth);
                    spec.gapBefore = percent(parser.getAttributeValue(null, "gapBefore"), 0f);
                    spec.repeatable = parser.getAttributeBooleanValue(null, "repeatable", false);
                    spec.fill = parser.getAttributeBooleanValue(null, "fill", false);
                    row.add(spec);
                }
            }
        }
        int width = id.mWidth;
        int height = id.mHeight;
        // Using at least 1 avoids dividing by zero when there are no rows; that case gives an
        // empty keyboard of full height.
        int rowCount = Math.max(1, rows.size());
        // This is integer division. 600 px over 4 rows gives 150 each, but 601 px drops the extra
        // pixel, so the occupied height can be slightly under the set's height.
        int rowHeight = height / rowCount;
        // The gap is 1 percent of the width, but at least 2 px: 1080 px gives 10, and 150 px gives
        // 2.
        int gap = Math.max(2, width / 100);
        List<Key> keys = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            List<KeySpec> specs = rows.get(r);
            float used = 0f;
            // Fill keys add no width here; their share is whatever remains.
            for (KeySpec spec : specs) {
                used += spec.gapBefore + (spec.fill ? 0f : spec.width);
            }
            // a row narrower than the keyboard is centred, unless a key fills what is left
            float fillWidth = Math.max(0f, 100f - used);
            boolean hasFill = false;
            for (KeySpec spec : specs) {
                hasFill |= spec.fill;
            }
            // For example, nine 10% keys use 90, so x starts at 5 and the row is centred. With a
            // fill key, x starts at 0 and the fill key takes the remaining 10. A row wider than
            // 100 starts at a negative x.
            float x = hasFill ? 0f : (100f - used) / 2f;
            int y = r * rowHeight;
            for (KeySpec spec : specs) {
                x += spec.gapBefore;
                float w = spec.fill ? fillWidth : spec.width;
                // Both edges are rounded from the running percent, so neighbouring keys touch
                // without losing a pixel. At 1080 px, a key from 5% to 15% spans 54 to 162.
                int left = Math.round(x * width / 100f);
                int right = Math.round((x + w) * width / 100f);
                String label = spec.label;
                // Only an enter key with no label of its own gets the action word; the editor's
                // action picks go, search, send, next, done or return.
                if (spec.code == Constants.CODE_ENTER && label == null) {
                    label = enterLabel(id.imeAction());
                }
                if (label == null) {
                    // The fallback label is the output text, or else the code as one char.
                    label = spec.text != null ? spec.text : String.valueOf((char) spec.code);
                }
                // Negative codes, enter and space are flagged as functional.
                boolean functional = spec.code < 0 || spec.code == Constants.CODE_ENTER || spec.code == Constants.CODE_SPACE;
                keys.add(new Key(spec.code, label, spec.text, spec.repeatable, functional, left, y, right - left, rowHeight, gap));
                x += w;
            }
        }
        // The occupied height is rowHeight times rowCount rather than id.mHeight, and the top
        // padding is always 0.
        return new Keyboard(id, keys, width, rowHeight * rowCount, 0);
    }

    private static String enterLabel(int action) {
        switch (action) {
            case EditorInfo.IME_ACTION_GO:
                return "go";
            case EditorInfo.IME_ACTION_SEARCH:
                return "search";
            case EditorInfo.IME_ACTION_SEND:
                return "send";
            case EditorInfo.IME_ACTION_NEXT:
                return "next";
            case EditorInfo.IME_ACTION_DONE:
                return "done";
            default:
                return "return";
        }
    }

    /**
     * A one-char non-digit code is that character (code="," gives 44). Anything else is parsed as
     * an integer, so "5" gives 5, not the digit's char. With no code, a text attribute, a missing
     * label or a longer label gives CODE_OUTPUT_TEXT; a one-char label gives that char. Other
     * strings throw NumberFormatException, which getKeyboard wraps.
     */
    private static int code(String value, String label, String text) {
        if (value == null) {
            if (text != null) {
                return Constants.CODE_OUTPUT_TEXT;
            }
            return label != null && label.length() == 1 ? label.charAt(0) : Constants.CODE_OUTPUT_TEXT;
        }
        if (value.length() == 1 && !Character.isDigit(value.charAt(0))) {
            return value.charAt(0);
        }
        return Integer.parseInt(value);
    }

    /**
     * Accepts 12.5% and 12.5 alike, and null or empty gives the fallback. Any other text throws
     * NumberFormatException.
     */
    private static float percent(String value, float fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        return Float.parseFloat(value.endsWith("%") ? value.substring(0, value.length() - 1) : value);
    }

    private static final class KeySpec {
        String label;
        String text;
        int code;
        float width;
        float gapBefore;
        boolean repeatable;
        boolean fill;
    }

    /**
     * One Params object per Builder, and the set it builds keeps that same object.
     */
    static final class Params {
        EditorInfo mEditorInfo;
        RichInputMethodSubtype mSubtype;
        String mLayoutName = DEFAULT_LAYOUT;
        int mKeyboardWidth;
        int mKeyboardHeight;
        boolean mVoiceKeyEnabled;
        boolean mLanguageSwitchKeyEnabled;
        boolean mSplitKeyboardEnabled;
    }

    public static final class Builder {
        private final Context mContext;
        private final Params mParams = new Params();

        public Builder(Context context, EditorInfo editorInfo) {
            mContext = context;
            // A missing editor is replaced by an empty EditorInfo. Its imeOptions of 0 yield the
            // return label.
            mParams.mEditorInfo = editorInfo != null ? editorInfo : new EditorInfo();
        }

        public Builder setKeyboardGeometry(int keyboardWidth, int keyboardHeight) {
            mParams.mKeyboardWidth = keyboardWidth;
            mParams.mKeyboardHeight = keyboardHeight;
            return this;
        }

        public Builder setSubtype(RichInputMethodSubtype subtype) {
            mParams.mSubtype = subtype;
            // A subtype without a layout name keeps the current name, qwerty by default.
            if (subtype != null && subtype.getKeyboardLayoutSetName() != null) {
                mParams.mLayoutName = subtype.getKeyboardLayoutSetName();
            }
            return this;
        }

        public Builder setVoiceKey(boolean enabled) {
            mParams.mVoiceKeyEnabled = enabled;
            return this;
        }

        public Builder setLanguageSwitchKey(boolean enabled) {
            mParams.mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public Builder setSplitKeyboard(boolean enabled) {
            mParams.mSplitKeyboardEnabled = enabled;
            return this;
        }

        /**
         * The height saved by the resize panel (pref_keyboard_height_scale) applies here; while the
         * settings screen's keyboard-size row is on, its seek bar's height (percent of the default)
         * applies instead.
         */
        public KeyboardLayoutSet build() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            Resources res = mContext.getResources();
            float scale = prefs.getFloat(HEIGHT_SCALE_KEY, 1.0f);
            // -1 means the seek bar has never been saved, so it counts only once it holds a
            // positive value.
            int percent = prefs.getInt(res.getString(R.string.pref_keyboard_height_key), -1);
            if (percent > 0 && prefs.getBoolean(res.getString(R.string.pref_kb_size_enbl_key),
                    res.getBoolean(R.bool.pref_kb_size_enbl_default))) {
                scale = percent / 100f;
            }
            // A zero or negative scale, or exactly 1, leaves the height unchanged. For example,
            // scale 1.2 turns 500 px into 600, and a seek-bar value of 80 turns it into 400.
            if (scale > 0f && scale != 1.0f) {
                mParams.mKeyboardHeight = Math.round(mParams.mKeyboardHeight * scale);
            }
            return new KeyboardLayoutSet(mContext, mParams);
        }
    }

    /**
     * Wraps any parse failure together with the KeyboardId that was being loaded.
     */
    public static final class KeyboardLayoutSetException extends RuntimeException {
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(Throwable cause, KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }
}
