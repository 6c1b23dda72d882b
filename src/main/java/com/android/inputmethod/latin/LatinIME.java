/*
 * Runs the keyboard as an input method. onCreate wires the singletons (settings, InputLogic, the
 * switcher) and registers preference and clipboard listeners, which onDestroy removes again.
 * onStartInputView refreshes the theme, builds the view if there is none, applies settings, loads
 * the layout and then sets mInputViewStarted. That flag gates the preference listener,
 * setInputView and the effect overlays, so it must be set before applyKeyEffects runs. Each key
 * press goes onPressKey (feedback), then onCodeInput (InputLogic or a search field, then
 * updateKeyboardSetup), then onReleaseKey. The effect overlays are built when input starts and
 * removed when it finishes.
 */
package com.android.inputmethod.latin;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.android.inputmethod.latin.common.Constants;
import com.android.inputmethod.latin.inputlogic.InputLogic;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.android.inputmethod.latin.setup.SetupParams;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.BackgroundEffect;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSSettingPageClipboardView;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.TapEffectView;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerManager;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.zallerio.Prefs;
import app.zallerio.ZalleRioUtil;

/**
 * The input method service. IOSKeyboardSwitcher2 builds and switches its input view; the key view
 * sends it key presses (onPressKey, onCodeInput, onReleaseKey) and the panels send it texts
 * (onTextInput) and private key codes (Constants). Text goes to the current InputConnection; while
 * the GIF search or the translator is open, typed keys go into their own field instead.
 */
public class LatinIME extends android.inputmethodservice.InputMethodService
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "LatinIME";
    /**
     * The cool-font style name that means no conversion in toCoolFont.
     */
    private static final String DEFAULT_COOL_FONT = "cool_font_default";
    /** The sticker keyword list (json/Msg_Stickers.json) is fetched again once it is a day old. */
    private static final long STICKER_LIST_MAX_AGE = 24 * 60 * 60 * 1000L;

    /** The running service, for the panels and the app's screens; null when no keyboard runs. */
    public static LatinIME lIme;
    /**
     * Set by the text-sticker colour screen (TextStickerColorAdapter) when the saved colours change.
     * The keyboard keeps no copy of those lists (a text-sticker popup is given its fonts when it is
     * built), so the flag only records the change.
     */
    public static boolean isFont;

    /**
     * Builds and holds every view of the input window; the panels reach the search fields through
     * it.
     */
    public IOSKeyboardSwitcher2 mKeyboardSwitcher;
    public InputLogic mInputLogic;
    private RichInputMethodManager mRichImm;
    /**
     * True from the end of onStartInputView until onFinishInputView. While false, preference
     * changes are ignored, setInputView only installs the view, and effectsLayer returns null.
     */
    private boolean mInputViewStarted;
    /**
     * The key view and path the tap effect was last built for, so applyTapEffect rebuilds only
     * when one of them changes.
     */
    private IOSMainKeyboardView2 mTapEffectKeys;
    private String mTapEffectPath;
    /** The effects chosen in the app's lists over the keys (in the input view's keyboard_effects layer), null = none. */
    private BackgroundEffect mSparkles;
    /**
     * The frame of falling copies currently over the keys, removed from its parent before each
     * rebuild.
     */
    private View mFalling;
    /**
     * The key-animation view handed to the key view, or null when none is shown.
     */
    private TapEffectView mKeyAnimation;
    /**
     * The Lottie view handed to the key view, or null when none is shown.
     */
    private LottieAnimationView mNewEffect;
    /** How many copies of the falling picture drift down over the keys at a time. */
    private static final int FALLING_COUNT = 8;
    /** Each text copied while the keyboard runs (its text-editing page, other apps) goes to the clipboard page. */
    private final ClipboardManager.OnPrimaryClipChangedListener mClipKeeper =
            () -> IOSSettingPageClipboardView.keepCurrentClip(this);

    /**
     * mClipKeeper is a field so that the very same listener instance registered here can be
     * removed in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code running from the steps below can already reach the
        // service.
        lIme = this;
        // Settings and RichInputMethodManager are initialised before InputLogic and the switcher,
        // which are built from this service.
        Settings.init(this);
        RichInputMethodManager.init(this);
        mRichImm = RichInputMethodManager.getInstance();
        mInputLogic = new InputLogic(this);
        IOSKeyboardSwitcher2.initialize(this);
        mKeyboardSwitcher = IOSKeyboardSwitcher2.getInstance();
        // the installed sticker packs' keywords (the emojis each pack's contents.json gives its
        // stickers), for the suggestions when one is typed (onTextInput)
        StickerManager.getInstance().populateLocalStickers();
        // Registered here but ignored until the first onStartInputView, because
        // onSharedPreferenceChanged checks mInputViewStarted.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(mClipKeeper);
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate, so a destroyed service gets no more
        // preference callbacks.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(mClipKeeper);
        mKeyboardSwitcher.releaseViews();
        // Cleared only when it still points at this instance, so a newer running service is not
        // unset.
        if (lIme == this) {
            lIme = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        return mKeyboardSwitcher.createInputView(mKeyboardSwitcher.hardwareAccelerated);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // Input logic state is reset for the new field before any layout is loaded.
        mInputLogic.startInput();
        // a theme applied in the app since the input view was built (a new one is built with it)
        mKeyboardSwitcher.refreshTheme();
        // With no key view yet, one is built now. Because mInputViewStarted is still false,
        // setInputView only installs it, and the steps below load the layout and settings once.
        if (mKeyboardSwitcher.getMainKeyboardView() == null) {
            setInputView(onCreateInputView());
        }
        // applySettings reloads the settings first, so the layout below is built from the current
        // values.
        applySettings();
        mKeyboardSwitcher.loadKeyboardLayout(editorInfo, Settings.getInstance().getCurrent(),
                getCurrentAutoCapsState(editorInfo), 0);
        // Opacity is applied only here, since onSharedPreferenceChanged does not handle its keys,
        // so a change shows at the next field.
        applyBackgroundOpacity();
        // the server's sticker keywords, for the suggestions while typing (the date is kept on success)
        if (System.currentTimeMillis() - Prefs.getBaseExpressionStickerDate(this) > STICKER_LIST_MAX_AGE) {
            StickerManager.getInstance().fetchStickerPacks();
        }
        mInputViewStarted = true;
        // Runs after the flag is set, because effectsLayer returns null while the input view
        // counts as not started.
        applyKeyEffects();
    }

    /**
     * The settings as stored now (the app's settings screens, the keyboard's settings grid) on the
     * keyboard: sound and vibration, the key view's settings, the tap effect.
     */
    private void applySettings() {
        // Must come first, since every step below reads getCurrent.
        Settings.getInstance().loadSettings();
        AudioAndHapticFeedbackManager.getInstance().setAudioFeedbackSound();
        IOSMainKeyboardView2 keys = mKeyboardSwitcher.getMainKeyboardView();
        // Null before the input view is built; the settings then reach the keys when it is.
        if (keys != null) {
            keys.applySettings(Settings.getInstance().getCurrent());
        }
        // Runs on every settings pass; applyTapEffect itself skips the rebuild when nothing
        // changed.
        applyTapEffect();
    }

    /** A setting changed while the keyboard is shown: the keys follow it at once, without a new field. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes made while no field is shown are picked up by the next onStartInputView, which
        // reads everything again.
        if (!mInputViewStarted) {
            return;
        }
        // Every key triggers a full settings pass, including the subtype position
        // switchToNextSubtype writes.
        applySettings();
        // The effects row changes which overlays may show, so they are all rebuilt.
        if (getString(R.string.isAnimationEnabled).equals(key)) {
            applyKeyEffects();
        } else if (getString(R.string.isAutoCapitalizationEnabled).equals(key) && mKeyboardSwitcher.getKeyboard() != null) {
            // Switching auto-capitalisation recomputes the shift state for the cursor at once.
            mKeyboardSwitcher.onKeyRangeUpdate(getCurrentAutoCapsState(getCurrentInputEditorInfo()), 0);
        }
    }

    /**
     * The settings screen's opacity row: while it is on, the keyboard's background (the theme
     * picture behind the keys) shows at the seek bar's opacity (0-1); otherwise fully opaque.
     */
    private void applyBackgroundOpacity() {
        // Null until an input view with a background has been built.
        View background = mKeyboardSwitcher.keyboardBackgroundView;
        if (background == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean on = prefs.getBoolean(getString(R.string.pref_opacity_enbl_key),
                getResources().getBoolean(R.bool.pref_opacity_enbl_default));
        // With the row on and 0.5 stored, the picture shows at half opacity; on with nothing
        // stored gives 0.3; off gives 1.0.
        background.setAlpha(on ? prefs.getFloat(getString(R.string.pref_opacity_key), 0.3f) : 1.0f);
    }

    /**
     * A new input view while the keyboard is shown for a field (the keyboard's theme page rebuilds
     * it through IOSKeyboardSwitcher2.refreshTheme) gets that field's layout and the effects at once.
     */
    @Override
    public void setInputView(View view) {
        super.setInputView(view);
        // Only a view replaced during a session needs these steps here; at start onStartInputView
        // does them after setting the flag.
        if (mInputViewStarted) {
            loadKeyboard();
            applySettings();
            applyKeyEffects();
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Cleared before applyKeyEffects, so effectsLayer returns null and each overlay is only
        // removed.
        mInputViewStarted = false;
        // with the input view not started, each effect over the keys is taken away
        applyKeyEffects();
        // Popups and dialogs belong to the field being left, so they close with it.
        StickerManager.getInstance().dismissPopup();
        mKeyboardSwitcher.dismissDialogAndSettings();
        mKeyboardSwitcher.reloadKeyboardIfNeeded();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Cursor moves are ignored while a search field takes the keys or before a layout exists.
        if (MyKeyboardApplication.isInSearchMode || mKeyboardSwitcher.getKeyboard() == null) {
            return;
        }
        // a cursor moved by hand ends the word being typed
        if (newSelStart != newSelEnd || Math.abs(newSelStart - oldSelStart) > 1) {
            // Typing moves the cursor from 5 to 6 and deleting from 6 to 5, a step of 1, so the
            // word is kept. A tap moving it from 5 to 9, or any selection, starts the word anew.
            mInputLogic.mWordComposer.resetAndUpdateState();
        }
        // The shift state follows the new cursor position, for example capitals after a sentence
        // end.
        mKeyboardSwitcher.onKeyRangeUpdate(getCurrentAutoCapsState(getCurrentInputEditorInfo()), 0);
    }

    /** TextUtils.CAP_MODE_* flags for the cursor, 0 when auto-caps is off or a search view takes the keys. */
    public int getCurrentAutoCapsState(EditorInfo editorInfo) {
        SettingsValues values = Settings.getInstance().getCurrent();
        // Search fields never auto-capitalise, and a null value means settings are not loaded yet.
        if (MyKeyboardApplication.isInSearchMode || values == null) {
            return 0;
        }
        return mInputLogic.getCurrentAutoCapsState(editorInfo, values.mAutoCap);
    }

    // ---- keys from the key view -----------------------------------------------------------------

    /** A finger went down on a key: key-press feedback, and shift/symbol keys switch the layout. */
    public void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
        View view = mKeyboardSwitcher.getMainKeyboardView();
        // Only the first press of a held key gives feedback; auto-repeats stay silent.
        if (repeatCount == 0) {
            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(code, view);
        }
        // Shift and symbol keys change the layout on press, not on release, using the current caps
        // state.
        mKeyboardSwitcher.setKeyPreviewAnimation(code, isSinglePointer, getCurrentAutoCapsState(getCurrentInputEditorInfo()), 0);
    }

    public void onReleaseKey(int code, boolean withSliding) {
        // Release lets the switcher finish a shift or symbol key, for example a slide from shift
        // onto a letter.
        mKeyboardSwitcher.setKeyPreviewPopup(code, withSliding, getCurrentAutoCapsState(getCurrentInputEditorInfo()), 0);
    }

    /**
     * A key's code: characters are typed (in the chosen cool font), -5 deletes, enter runs the
     * editor's action; the layout and panel codes are then handled by the switcher's state machine.
     */
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        // Delete, enter and characters go to the open search field, and the layout update gets
        // caps state 0. Other codes return false and fall through to the switch below, so layout
        // keys still work.
        if (MyKeyboardApplication.isInSearchMode && handleSearchViewKey(code)) {
            mKeyboardSwitcher.updateKeyboardSetup(SetupParams.forCode(code), 0, 0);
            return;
        }
        switch (code) {
            case Constants.CODE_DELETE:
                mInputLogic.handleDelete();
                break;
            case Constants.CODE_ENTER:
                mInputLogic.handleEnter(getCurrentInputEditorInfo());
                break;
            case Constants.CODE_SHORTCUT:
                switchToShortcutIme();
                break;
            case Constants.CODE_LANGUAGE_SWITCH:
                switchToNextSubtype();
                break;
            default:
                // Positive codes are Unicode code points; Character.toChars turns one beyond the
                // BMP into two chars. Negative private codes type nothing.
                if (code > 0) {
                    mInputLogic.commitText(toCoolFont(new String(Character.toChars(code))));
                }
                break;
        }
        // Only typed characters and delete change the word, so only they start a sticker lookup.
        if (code > 0 || code == Constants.CODE_DELETE) {
            // the word being typed, looked up among the sticker keywords a moment after the last key
            StickerManager.getInstance().scheduleStickerSearch(mInputLogic.mWordComposer, mInputLogic.mConnection, this);
        }
        // Runs for every code, including the panel and layout codes the switch above ignores.
        mKeyboardSwitcher.updateKeyboardSetup(SetupParams.forCode(code), getCurrentAutoCapsState(getCurrentInputEditorInfo()), 0);
    }

    /**
     * A text from a key or a panel (emoji, kaomoji, text art, translation), typed as it is. The
     * translator types its result into the editor through here while it is still open, so only
     * the GIF search takes texts into its own field.
     */
    public void onTextInput(String text) {
        // Null or empty texts return before the layout update as well.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (MyKeyboardApplication.isInSearchMode && !MyKeyboardApplication.isInTranslatorMode) {
            for (int i = 0; i < text.length(); i++) {
                // The GIF search field takes the text one char at a time, like typed keys.
                handleSearchViewKey(text.charAt(i));
            }
        } else {
            mInputLogic.commitText(text);
            // an emoji (or other text) from a panel, looked up among the sticker keywords
            StickerManager.getInstance().scheduleStickerQuery(mInputLogic.mConnection, this, text);
        }
        mKeyboardSwitcher.updateKeyboardSetup(SetupParams.forText(text), getCurrentAutoCapsState(getCurrentInputEditorInfo()), 0);
    }

    /** The letter in the cool font chosen on the keyboard's cool-font page, else as it is. */
    private String toCoolFont(String text) {
        // The style name the app stored for the cool-font page.
        String style = MyKeyboardApplication.getZalleRioName(this);
        if (TextUtils.isEmpty(style) || DEFAULT_COOL_FONT.equals(style)) {
            return text;
        }
        String converted = ZalleRioUtil.convertChar(text, style);
        // A null conversion keeps the plain letter, so a key always types something.
        return converted != null ? converted : text;
    }

    /** Keys for the GIF search or translator field; false for the layout keys the switcher handles. */
    private boolean handleSearchViewKey(int code) {
        boolean translator = MyKeyboardApplication.isInTranslatorMode;
        if (code == Constants.CODE_DELETE) {
            if (translator) {
                // The translator deletes its current selection; the GIF field deletes one
                // character back.
                mKeyboardSwitcher.translatorView.deleteSelection();
            } else {
                mKeyboardSwitcher.gifSearchView.deleteBackward();
            }
            return true;
        }
        if (code == Constants.CODE_ENTER) {
            // Enter is consumed in both fields, so it never runs the editor's action. It starts a
            // search only in the GIF field.
            if (!translator) {
                mKeyboardSwitcher.gifSearchView.runSearch();
            }
            return true;
        }
        if (code > 0) {
            if (translator) {
                mKeyboardSwitcher.translatorView.insertChar(code);
            } else {
                mKeyboardSwitcher.gifSearchView.insertCharacter(code);
            }
            return true;
        }
        // False sends layout codes on to onCodeInput's normal handling.
        return false;
    }

    private void switchToShortcutIme() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        for (Map.Entry<android.view.inputmethod.InputMethodInfo, List<InputMethodSubtype>> entry
                : imm.getShortcutInputMethodsAndSubtypes().entrySet()) {
            List<InputMethodSubtype> subtypes = entry.getValue();
            // The first subtype the shortcut method lists, or null to use its default.
            InputMethodSubtype subtype = subtypes.isEmpty() ? null : subtypes.get(0);
            // From Android P the service switches itself; older systems need the window token for
            // InputMethodManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                switchInputMethod(entry.getKey().getId(), subtype);
            } else {
                IBinder token = getWindow().getWindow().getAttributes().token;
                imm.setInputMethodAndSubtype(token, entry.getKey().getId(), subtype);
            }
            // Only the first shortcut method is used; with none, nothing happens.
            return;
        }
    }

    /** The globe key: the next of the languages saved in the language screen, then the layout again. */
    private void switchToNextSubtype() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        InputMethodSubtype[] subtypes = AdditionalSubtypeUtils.createAdditionalSubtypesArray(
                Settings.readCurrentSubtypes(prefs, getResources()));
        // With zero or one saved language the globe key does nothing.
        if (subtypes.length < 2) {
            return;
        }
        // With three languages and position 2, (2 + 1) % 3 gives 0, so the order wraps to the
        // first.
        int position = (Settings.readCurrentSubtypesPosition(prefs, getResources()) + 1) % subtypes.length;
        // Writing the position also fires onSharedPreferenceChanged, which reapplies settings
        // while the keyboard is shown.
        Settings.writeCurrentSubtypesPosition(prefs, position);
        loadKeyboard();
    }

    // ---- what the switcher and the panels call --------------------------------------------------

    /** Builds the layout again for the current field (after a language, size or theme change). */
    public void loadKeyboard() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        // Does nothing with no field or before the key view exists; onStartInputView loads the
        // layout then.
        if (editorInfo != null && mKeyboardSwitcher.getMainKeyboardView() != null) {
            Settings.getInstance().loadSettings();
            mKeyboardSwitcher.loadKeyboardLayout(editorInfo, Settings.getInstance().getCurrent(),
                    getCurrentAutoCapsState(editorInfo), 0);
        }
    }

    public void startShowingInputView(boolean needsToLoadKeyboard) {
        if (needsToLoadKeyboard) {
            loadKeyboard();
        }
        // Loading first means the window shows the rebuilt layout.
        showWindow(true);
    }

    public void stopShowingInputView() {
        // Asks the system to hide the keyboard window; no flags are passed.
        requestHideSelf(0);
    }

    /** The globe key shows when more than one language is saved, or other keyboards are on. */
    public boolean shouldShowLanguageSwitchKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Counts only the languages saved in the language screen, then other enabled input methods
        // or subtypes.
        return AdditionalSubtypeUtils.createAdditionalSubtypesArray(Settings.readCurrentSubtypes(prefs, getResources())).length > 1
                || mRichImm.hasMultipleEnabledIMEsOrSubtypes(false);
    }

    /** The key view shows a layout again (after the switcher set one): back to the neutral strip. */
    public void switchKeyboard(boolean showingPanel) {
        if (!showingPanel) {
            // A panel keeps its own strip; only a layout resets it.
            setNeutralSuggestionStrip();
        }
        // Lets the service recheck whether the input view should be shown.
        updateInputViewShown();
    }

    /**
     * A text sticker went out in place of the typed text (SearchStickerPopup cleared the field): the
     * empty composing text left by the clearing is finished and the word being typed starts anew.
     */
    public void handleTextStkSugg() {
        // Finishing first commits the empty composing region, so the next letter does not join the
        // cleared text.
        mInputLogic.mConnection.finishComposingText();
        mInputLogic.mWordComposer.resetAndUpdateState();
    }

    public void setNeutralSuggestionStrip() {
        // Null when the input view has no suggestion strip.
        if (mKeyboardSwitcher.suggestionStrip != null) {
            mKeyboardSwitcher.suggestionStrip.setNeutral();
        }
    }

    /**
     * The tap effect chosen in the app's effect list (effect_path, switched on for the current
     * theme, effects on) over the keys: its view goes into the input view's effect container and
     * the key view spawns it on each key press; with none or switched off, it is taken away. Built
     * again only for a new key view or another effect.
     */
    private void applyTapEffect() {
        IOSMainKeyboardView2 keys = mKeyboardSwitcher.getMainKeyboardView();
        ViewGroup container = IOSKeyboardSwitcher2.effectContainer;
        String theme = currentThemeId();
        // The path is "" when effects are off or switched off for this theme; otherwise the stored
        // effect_path.
        String path = effectsOn() && Prefs.isOldEffectOn(this, theme)
                ? PreferenceManager.getDefaultSharedPreferences(this).getString("effect_path", "") : "";
        // Without this check, every preference change would rebuild the view, since applySettings
        // runs on each one.
        if (keys == null || container == null || (keys == mTapEffectKeys && path.equals(mTapEffectPath))) {
            return;
        }
        mTapEffectKeys = keys;
        mTapEffectPath = path;
        TapEffectView effect = path.isEmpty() ? null : new TapEffectView(this, false,
                NetworkUtils.getScaleForDensity(getResources().getDisplayMetrics().densityDpi));
        // The container holds only the tap effect, so clearing it drops the previous one.
        container.removeAllViews();
        if (effect != null) {
            container.addView(effect);
        }
        // Null stops the key view spawning the tap effect.
        keys.setEffect(effect);
    }

    /** The advanced settings' effects row: off, no effect plays over the keys. */
    private boolean effectsOn() {
        // The default comes from resources when the row was never set.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.isAnimationEnabled),
                getResources().getBoolean(R.bool.animationsEnabled));
    }

    /** The theme whose choices the keyboard shows: the lists store each effect and its switch under its id. */
    private String currentThemeId() {
        // Each list stores its effect and switch per theme under this id.
        return MyKeyboardApplication.getKeyboardThemeFactory(this).getCurrentTheme().getId().toString();
    }

    /**
     * The layer over the keys that holds the effects below; null while the input view is not shown
     * (it builds them when it starts) or the effects are switched off.
     */
    private RelativeLayout effectsLayer() {
        View frame = mKeyboardSwitcher.getInputFrame();
        // A null layer makes each notify method stop at its removal step.
        return frame == null || !mInputViewStarted || !effectsOn() ? null : frame.findViewById(R.id.keyboard_effects);
    }

    private static void removeFromParent(View view) {
        // Null or already detached views are left as they are.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Each effect chosen in the app's lists and switched on for the current theme, over the keys;
     * none while the input view is not started.
     */
    private void applyKeyEffects() {
        // Each step removes its old overlay first, so this runs both to show the effects and to
        // take them away.
        notifySparkle();
        notifyFalling();
        notifyAnim();
        applyNewEffect();
    }

    /** A sparkle was chosen in the app's sparkle list: shown (or taken away) as notifySparkle does. */
    public void setSparkle() {
        // Called from the app's screens through lIme.
        notifySparkle();
    }

    /**
     * The sparkle picture of the current theme (sparkle list; settings page switch) twinkling over
     * the keys, as the Application's twinkle does with its own picture; rebuilt, or removed when off.
     */
    public void notifySparkle() {
        // The old twinkle is stopped on every call, so this both switches and clears.
        if (mSparkles != null) {
            mSparkles.stop();
            mSparkles = null;
        }
        String theme = currentThemeId();
        String path = Prefs.getSparkleId(this, theme);
        RelativeLayout layer = effectsLayer();
        if (layer == null || !Prefs.isSparkleOn(this, theme) || path.isEmpty()) {
            return;
        }
        // The Application's twinkle supplies the duration, count and size; only the picture comes
        // from the list.
        BackgroundEffect twinkle = MyKeyboardApplication.getTwinkles();
        mSparkles = new BackgroundEffect(mKeyboardSwitcher.getMainKeyboardView(), BitmapFactory.decodeFile(path),
                twinkle.durationMillis, twinkle.maxSparkles, twinkle.sparkleSize, layer);
        mSparkles.start();
    }

    /** An animation was chosen in the app's animation list: shown (or taken away) as notifyAnim does. */
    public void setAnimation() {
        notifyAnim();
    }

    /**
     * The key animation of the current theme (animation list: a folder of libGDX particle files;
     * settings page switch): its particles play at each pressed key, like the tap effect.
     */
    public void notifyAnim() {
        // Always detached first, so a theme change or a switch turned off leaves no stale view.
        removeFromParent(mKeyAnimation);
        mKeyAnimation = null;
        String theme = currentThemeId();
        String path = Prefs.getAnimId(this, theme);
        RelativeLayout layer = effectsLayer();
        // Files under the chosen folder are read by the view; it fills the whole layer so
        // particles can start at any key.
        if (layer != null && Prefs.isAnimOn(this, theme) && !path.isEmpty()) {
            mKeyAnimation = new TapEffectView(this, false,
                    NetworkUtils.getScaleForDensity(getResources().getDisplayMetrics().densityDpi), path);
            layer.addView(mKeyAnimation, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        IOSMainKeyboardView2 keys = mKeyboardSwitcher.getMainKeyboardView();
        if (keys != null) {
            // Given null when off, so the key view stops spawning particles.
            keys.setKeyAnimation(mKeyAnimation);
        }
    }

    /**
     * The falling picture of the current theme (falling list; settings page switch) drifting down
     * over the keys: a few copies across them, each falling from above the keys to below, again and
     * again; rebuilt, or removed when off.
     */
    public void notifyFalling() {
        removeFromParent(mFalling);
        mFalling = null;
        String theme = currentThemeId();
        String path = Prefs.getFallingId(this, theme);
        RelativeLayout layer = effectsLayer();
        if (layer == null || !Prefs.isFallingOn(this, theme) || path.isEmpty()) {
            return;
        }
        // Decoded once and shared by all copies.
        Bitmap picture = BitmapFactory.decodeFile(path);
        int size = getResources().getDimensionPixelSize(R.dimen.key_effect_size);
        Random random = new Random();
        FrameLayout falling = new FrameLayout(this);
        for (int i = 0; i < FALLING_COUNT; i++) {
            ImageView piece = new ImageView(this);
            piece.setImageBitmap(picture);
            // A random fraction of the parent's width, kept constant, so each copy falls straight
            // down in its own column.
            float x = random.nextFloat();
            // The y axis runs from -1 times the copy's own height, just above the keys, to the
            // full parent height, just past the bottom.
            TranslateAnimation fall = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x, Animation.RELATIVE_TO_PARENT, x,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_PARENT, 1f);
            // Each fall takes 3000 to 5999 ms and starts after 0 to 2999 ms, so the copies do not
            // move in step.
            fall.setDuration(3000 + random.nextInt(3000));
            fall.setStartOffset(random.nextInt(3000));
            fall.setRepeatCount(Animation.INFINITE);
            // A linear interpolator keeps the speed constant, and the infinite repeat starts each
            // copy again from the top.
            fall.setInterpolator(new LinearInterpolator());
            falling.addView(piece, new FrameLayout.LayoutParams(size, size));
            // Added before its animation starts, so the size set here applies when it runs.
            piece.startAnimation(fall);
        }
        mFalling = falling;
        layer.addView(falling, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The new effect of the current theme (new-effect list: a Lottie json file; settings page
     * switch) played at each pressed key. The list does not tell a running keyboard, so it is
     * taken up when the input view starts.
     */
    private void applyNewEffect() {
        removeFromParent(mNewEffect);
        mNewEffect = null;
        String theme = currentThemeId();
        String path = Prefs.getClickNewEffectId(this, theme);
        RelativeLayout layer = effectsLayer();
        if (layer != null && Prefs.isNewEffectOn(this, theme) && !path.isEmpty()) {
            // Try-with-resources closes the file stream even when parsing throws.
            try (InputStream in = new FileInputStream(path)) {
                // Parsed synchronously on this thread; a file that does not parse gives a null
                // value and no view.
                LottieComposition composition = LottieCompositionFactory.fromJsonInputStreamSync(in, path).getValue();
                if (composition != null) {
                    int size = getResources().getDimensionPixelSize(R.dimen.key_effect_size);
                    mNewEffect = new LottieAnimationView(this);
                    mNewEffect.setComposition(composition);
                    layer.addView(mNewEffect, new RelativeLayout.LayoutParams(size, size));
                }
            } catch (IOException e) {
                // A missing or unreadable file only logs a warning; the key view then gets null.
                Log.w(TAG, "no new effect " + path, e);
            }
        }
        IOSMainKeyboardView2 keys = mKeyboardSwitcher.getMainKeyboardView();
        if (keys != null) {
            // Given null when there is no effect, so the key view plays nothing at key presses.
            keys.setNewEffect(mNewEffect);
        }
    }

    /**
     * Commits an image to the editor as content (WhatsApp-style sticker, GIF, PNG) when the editor
     * accepts that MIME type, granting it read access to the uri; false when it does not.
     */
    public static boolean doCommitContent(LatinIME ime, InputConnection ic, EditorInfo editorInfo, String mimeType,
            Uri contentUri, String extension) {
        // Any null input reports false, so callers can fall back to another way of sending.
        if (ic == null || editorInfo == null || contentUri == null) {
            return false;
        }
        // a .webp file is a WebP picture whatever type it is offered as (a field that takes only
        // PNG refuses it, and StickerSender re-saves it as a PNG)
        if (contentUri.toString().endsWith(".webp") && !mimeType.startsWith("image/webp")) {
            // A file named x.webp offered as "image/png" is sent as "image/webp" instead.
            mimeType = "image/webp";
        }
        boolean accepted = false;
        for (String editorMime : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if (ClipDescription.compareMimeTypes(mimeType, editorMime)) {
                accepted = true;
                break;
            }
        }
        if (!accepted) {
            return false;
        }
        int flags = 0;
        // From Android 7.1 the commit grants the read permission; before that it is granted to the
        // editor's package directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            ime.grantUriPermission(editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        InputContentInfoCompat info = new InputContentInfoCompat(contentUri,
                new ClipDescription("sticker" + (extension != null ? extension : ""), new String[]{mimeType}), null);
        boolean committed = InputConnectionCompat.commitContent(ic, editorInfo, info, flags, null);
        // A refusal is only logged; the false return tells the caller.
        if (!committed) {
            Log.w(TAG, "editor refused " + mimeType + " " + contentUri);
        }
        return committed;
    }
}
