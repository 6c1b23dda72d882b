/*
 * Owns the keyboard's single input view and decides which part of it is visible: the main key
 * grid, the quick-text pager, the settings container, the translator or the GIF search. initialize
 * binds the shared INSTANCE to the IME and creates a KeyboardLoader that calls back into this
 * object. createInputView then inflates the views under a themed context, loadKeyboardLayout
 * builds a KeyboardLayoutSet, and switchKeyboard picks one keyboard from that set and hands it to
 * the main view. Theme changes flow through setThemeIfChanged and a theme-manager listener that
 * forgets the cached theme, so refreshTheme rebuilds the views; height changes arrive in
 * onScrollEnd, which rebuilds the keyboard, stores the new scale and resizes the background and
 * video.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.KeyboardThemeHelper;
import com.android.inputmethod.keyboard.internal.KeyboardLoader;
import com.android.inputmethod.keyboard.internal.SubtypeLocaleLoader;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputMethodManager;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.LanguageOnSpacebarUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.KeyboardThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeAttrs;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSQuickTextPagerView;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSSettingPageViewContainer;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSTranslatorView;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeProvider;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme2;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ProgressCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ScrollPositionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSInputView2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSLanguageGuide;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMelonsGifSearchView;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMelonsVideoView;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSSuggestionStripView2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.solvirex.ioskeyboard.iphonekeyboard.device.HardwareAccelerationUtils;
import pl.droidsonroids.gif.GifDrawable;
import com.android.inputmethod.latin.setup.SetupParams;
import app.zallerio.ColorAttrResolver;
import app.zallerio.DialogUtils;
import app.zallerio.DisplayUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.util.DrawableUtils;
import app.zallerio.Prefs;

public final class IOSKeyboardSwitcher2 implements KeyboardLoader.SwitchCallbacks, ScrollPositionListener, ProgressCallback {
    public static final String TAG = "KeyboardSwitcher2";
    /**
     * Created eagerly at class load; its fields stay null until initialize and createInputView
     * have run, so most methods need both calls first.
     */
    public static final IOSKeyboardSwitcher2 INSTANCE = new IOSKeyboardSwitcher2();
    /**
     * Loads locale data for the current subtype each time loadKeyboardLayout loads the layout
     * without an exception.
     */
    public final SubtypeLocaleLoader subtypeLocaleLoader = new SubtypeLocaleLoader();
    public IOSMainKeyboardView2 mainKeyboardView;
    public IOSSuggestionStripView2 suggestionStrip;
    /**
     * Holds the language-guide stub until it is inflated; it is then set to null because a
     * ViewStub can be inflated only once.
     */
    public ViewStub guideStub;
    public IOSLanguageGuide languageGuide;
    public IOSMelonsVideoView videoView;
    public View mInputFrame;
    /**
     * The view whose background applyBackground sets; its height also sizes the quick-text pager.
     */
    public View keyboardBackgroundView;
    public IOSQuickTextPagerView quickTextPager;
    public IOSSettingPageViewContainer mSettingsContainer;
    public IOSInputView2 inputView;
    /**
     * Created in setupWithIme with this object passed as its callbacks, so layout loading and the
     * key events forwarded to it can call back into this class.
     */
    public KeyboardLoader keyboardLoader;
    /**
     * Built by loadKeyboardLayout and null until then, which getKeyboardSwitchState reports as
     * HIDDEN and getKeyboardLayoutSetId as -1; switchKeyboard needs it to be built first.
     */
    public KeyboardLayoutSet keyboardLayoutSet;
    /**
     * The theme that the current context was built for; setThemeIfChanged compares against it, and
     * themeSelectedListener resets it to null so the next refresh rebuilds.
     */
    public KeyboardTheme keyboardTheme;
    public RichInputMethodManager richInputMethodManager;
    public LatinIME latinIme;
    /**
     * A ContextThemeWrapper around the IME, made by setThemeIfChanged; views are inflated and
     * resources are read through it.
     */
    public Context context;
    /**
     * The options dialog, kept so that dismissDialogAndSettings can close it.
     */
    public Dialog dialog;
    public IOSTranslatorView translatorView;
    public IOSMelonsGifSearchView gifSearchView;
    /**
     * Computed once from the IME in setupWithIme and reused whenever refreshTheme recreates the
     * input view.
     */
    public boolean hardwareAccelerated;
    /**
     * Told through keyboardViewIsNotNull when createInputView has built a main keyboard view.
     */
    public KeyboardViewListener keyboardViewListener;
    /**
     * After layout, its height is set to the measured keyboard height plus the header height.
     */
    public LinearLayout bottomContainer;
    public LinearLayout candidateContainer;
    /** Over the keys, where the theme page puts the tap-effect view. */
    public static ViewGroup effectContainer;
    /** The simple (LED) slot the current theme is, as drawn; null for the other themes. */
    public KeyboardTheme2 simpleTheme;
    /** An applied simple (LED) slot (also the one in use, edited): the next refreshTheme builds the input view again. */
    private final KeyboardThemeManager.OnThemeSelectedListener themeSelectedListener = selectedTheme -> this.keyboardTheme = null;

    public static IOSKeyboardSwitcher2 getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any call that uses the IME, the loader or the input-method manager, since
     * setupWithIme is the only place those fields are set.
     */
    public static void initialize(LatinIME latinIme) {
        getInstance().setupWithIme(latinIme);
    }

    /**
     * Registering the listener here means each later theme selection clears keyboardTheme, so
     * setThemeIfChanged treats the next current theme as new.
     */
    private void setupWithIme(LatinIME latinIme) {
        this.latinIme = latinIme;
        this.richInputMethodManager = RichInputMethodManager.getInstance();
        this.keyboardLoader = new KeyboardLoader(this);
        this.hardwareAccelerated = HardwareAccelerationUtils.isAvailable(this.latinIme);
        KeyboardThemeManager.getInstance().addListener(themeSelectedListener);
    }

    /**
     * These static accessors let the anonymous Runnable in loadKeyboardLayout read and write the
     * guide and view fields through the outer instance.
     */
    public static void setLanguageGuide(IOSKeyboardSwitcher2 switcher, IOSLanguageGuide languageGuide) {
        switcher.languageGuide = languageGuide;
    }

    public static ViewStub getGuideStub(IOSKeyboardSwitcher2 switcher) {
        return switcher.guideStub;
    }

    public static IOSMainKeyboardView2 getSwitcherKeyboardView(IOSKeyboardSwitcher2 switcher) {
        return switcher.mainKeyboardView;
    }

    public static IOSLanguageGuide getLanguageGuide(IOSKeyboardSwitcher2 switcher) {
        return switcher.languageGuide;
    }

    public static Context getSwitcherContext(IOSKeyboardSwitcher2 switcher) {
        return switcher.context;
    }

    public static void setGuideStub(IOSKeyboardSwitcher2 switcher, ViewStub guideStub) {
        switcher.guideStub = guideStub;
    }

    /**
     * Toggling into the state that is already shown hides the window, so a second press of the
     * same toggle closes the keyboard. Otherwise the window is shown: EMOJI opens the quick-text
     * pager, while any other state closes the pager and settings, makes the key grid visible and
     * switches to that state's mKeyboardId. For SYMBOLS_SHIFTED, that id is layout 6.
     */
    @SuppressLint("WrongConstant")
    public void onToggleKeyboard(KeyboardSwitchState toggleState) {
        KeyboardSwitchState currentState = getKeyboardSwitchState();
        Log.w(TAG, "onToggleKeyboard() : Current = " + currentState + " : Toggle = " + toggleState);
        if (currentState == toggleState) {
            latinIme.stopShowingInputView();
            latinIme.hideWindow();
            // Switching to layout 0 while the window is hidden means the next show starts from the
            // first layout instead of the last one used.
            showLayoutZero();
        } else {
            latinIme.startShowingInputView(true);
            if (toggleState == KeyboardSwitchState.EMOJI) {
                showQuickTextPager();
            } else {
                quickTextPager.release();
                quickTextPager.setVisibility(View.GONE);
                mSettingsContainer.setVisibility(View.GONE);
                mSettingsContainer.clearPages();
                mInputFrame.setVisibility(View.VISIBLE);
                mainKeyboardView.setVisibility(View.VISIBLE);
                switchKeyboard(toggleState.mKeyboardId, toggleState,false);
            }
        }
    }

    /**
     * Resets the frame to the key-grid view: the grid, the frame and, outside search mode, the
     * suggestion strip share one visibility. The background stays visible, and the pager and
     * settings are closed and emptied. With a hardware keyboard and the HIDDEN state, those three
     * views become GONE; in every other case they become VISIBLE.
     */
    @SuppressLint("WrongConstant")
    public final void applyKeyboardVisibility(SettingsValues settingsValues, KeyboardSwitchState toggleState) {
        boolean shouldHideKeyboard = shouldHideKeyboard(settingsValues, toggleState);
        int visibilityBasedOnHardwareKeyboard = shouldHideKeyboard ? View.GONE : View.VISIBLE;
        mainKeyboardView.setVisibility(visibilityBasedOnHardwareKeyboard);
        // In search mode the translator or GIF search has made the strip invisible, and skipping
        // it here keeps it that way.
        if (!MyKeyboardApplication.isInSearchMode) {
            suggestionStrip.setVisibility(visibilityBasedOnHardwareKeyboard);
        }
        mInputFrame.setVisibility(visibilityBasedOnHardwareKeyboard);
        keyboardBackgroundView.setVisibility(View.VISIBLE);
        quickTextPager.setVisibility(View.GONE);
        quickTextPager.release();
        mSettingsContainer.setVisibility(View.GONE);
        mSettingsContainer.removeAllViews();
    }

    /**
     * Both conditions are required: a hardware keyboard alone, or the HIDDEN state alone, keeps
     * the keyboard shown.
     */
    public boolean shouldHideKeyboard(SettingsValues settingsValues, KeyboardSwitchState keyboardSwitchState) {
        return settingsValues.mHasHardwareKeyboard && keyboardSwitchState == KeyboardSwitchState.HIDDEN;
    }

    /**
     * Compares only the low eight bits, so 0x0103 and 3 both count as type three while 0x0013 does
     * not.
     */
    private boolean isTypeThreeKeyboard(int keyboardType) {
        return (keyboardType & 0xff) == 3;
    }

    /**
     * Copies the whole resource at path into memory one byte at a time through a buffer. The
     * stream is closed on success and on any non-IO failure; an exception from open itself
     * propagates before anything is read.
     */
    private static byte[] readStreamBytes(KeyboardThemeHelper.ThemeResources themeResources, String path) throws IOException {
        InputStream inputStream = themeResources.open(path);
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = bufferedInputStream.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
        } catch (IOException ignored) {
            // a read error keeps the bytes read so far
        } catch (Throwable th) {
            if (inputStream != null) {
                inputStream.close();
            }
            throw th;
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        if (inputStream != null) {
            inputStream.close();
        }
        return bytes;
    }


    /**
     * Sets the keyboard background, scaled to the default keyboard width and to keyboardHeight
     * plus the header height. An existing background is only rescaled. Otherwise the background
     * comes from the simple slot, from the theme's styled attributes, or from an sd-card theme
     * file or colour. For a height of 600, the drawable is scaled to a height of 601 plus the
     * header height.
     */
    private void applyBackground(int keyboardHeight) {
        // the background height is kept odd
        if (keyboardHeight % 2 == 0) {
            keyboardHeight++;
        }
        KeyboardTheme defaultTheme = MyKeyboardApplication.getKeyboardThemeFactory(context).getDefaultTheme();
        KeyboardTheme currentTheme = MyKeyboardApplication.getKeyboardThemeFactory(context).getCurrentTheme();
        // Once any background has been set, later calls such as the one from onScrollEnd reuse it
        // and skip the theme lookup.
        Drawable background = this.keyboardBackgroundView.getBackground();
        if (background == null) {
            if (simpleTheme != null) {
                background = simpleTheme.background;
            } else if (!currentTheme.themeType.equals("sdcard")) {
                TypedArray defaultAttributes = defaultTheme.getThemeContext().obtainStyledAttributes(defaultTheme.getThemeStyle(), ThemeAttrs.StyleableAttrs.backgroundAttrs);
                // The current theme's attribute ids pass through its mapper before lookup, and
                // both typed arrays are recycled once index 0 has been resolved from them.
                TypedArray currentAttributes = currentTheme.getThemeContext().obtainStyledAttributes(currentTheme.getThemeStyle(), currentTheme.getAttrMapper().map(ThemeAttrs.StyleableAttrs.backgroundAttrs));
                background = ColorAttrResolver.getDrawable(currentAttributes, defaultAttributes, 0);
                defaultAttributes.recycle();
                currentAttributes.recycle();
            } else {
                AThemeSdCard sdCardTheme = AppPaths.sdCardTheme;
                // A colour background returns early, so the scaling step at the end is not
                // applied; the stored colour string is parsed as a decimal int.
                if (sdCardTheme.isBgColorApply) {
                    keyboardBackgroundView.setBackgroundColor(Integer.parseInt(sdCardTheme.bgColor));
                    return;
                }
                KeyboardThemeHelper.ThemeResources themeResources = new KeyboardThemeHelper.ThemeConfig(currentTheme.themePath);
                TypedValue outValue = new TypedValue();
                boolean isGif = false;
                try {
                    // Any name containing .gif takes the animated path. Other files are decoded
                    // straight into a drawable, and a failure there leaves background null.
                    if (sdCardTheme.background.contains(".gif")) {
                        isGif = true;
                    } else {
                        InputStream d = themeResources.open(sdCardTheme.background);
                        background = Drawable.createFromResourceStream(context.getResources(), outValue, d, null);
                    }
                } catch (Exception ignored) {
                }
                if (isGif) {
                    GifDrawable gifDrawable = null;
                    try {
                        // A GIF that decodes is set unscaled and the method returns.
                        gifDrawable = new GifDrawable(readStreamBytes(themeResources, sdCardTheme.background));
                        keyboardBackgroundView.setBackground(gifDrawable);
                        return;
                    } catch (Exception ignored) {
                    }
                    // fall back to a webp file of the same name
                    try {
                        String backgroundPath = sdCardTheme.background;
                        // For a background named bg.gif this opens bg.webp: the name is cut after
                        // its last dot and webp is appended.
                        InputStream d = themeResources.open(backgroundPath.substring(0, backgroundPath.lastIndexOf(".") + 1) + "webp");
                        background = Drawable.createFromResourceStream(context.getResources(), outValue, d, null);
                    } catch (Exception ignored) {
                        // If the webp file also fails, background falls back to whatever
                        // gifDrawable holds at this point.
                        background = gifDrawable;
                    }
                }
            }
        }
        // Width is the default keyboard width and height is the adjusted keyboardHeight plus the
        // header dimension, so the drawable spans the keys and the header row.
        keyboardBackgroundView.setBackground(DrawableUtils.scale(background, ResourceUtils.getDefaultKeyboardWidth(context.getResources()),
                keyboardHeight + context.getResources().getDimensionPixelSize(R.dimen.keyboard_header_layout_height_view)));
    }

    /**
     * Sizes the video view to the same box as the background, the default width by keyboardHeight
     * plus the header height; nothing happens when the layout has no video view.
     */
    private void updateVideoViewSize(int keyboardHeight) {
        if (this.videoView != null) {
            int defaultKeyboardWidth = ResourceUtils.getDefaultKeyboardWidth(this.context.getResources());
            ViewGroup.LayoutParams layoutParams = this.videoView.getLayoutParams();
            layoutParams.width = defaultKeyboardWidth;
            layoutParams.height = keyboardHeight + this.context.getResources().getDimensionPixelSize(R.dimen.keyboard_header_layout_height_view);
            this.videoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses the default keyboard height read through the themed context's resources.
     */
    private void updateBackgroundHeight() {
        applyBackground(ResourceUtils.getDefaultKeyboardHeight(context, context.getResources()));
    }

    /**
     * Returns false only when a context already exists and the new theme equals the cached one, so
     * the first call always builds the context. On a change it wraps the base context in a fixed
     * theme style and clears the shared KeyboardLayoutSet cache, so keyboards built afterwards are
     * not taken from the old theme's cache.
     */
    private boolean setThemeIfChanged(Context baseContext, KeyboardTheme newTheme) {
        if (this.context != null && newTheme.equals(this.keyboardTheme)) {
            return false;
        }
        this.keyboardTheme = newTheme;
        this.context = new ContextThemeWrapper(baseContext, 2131952224);
        KeyboardLayoutSet.clearCache();
        return true;
    }

    /**
     * Each view is checked for null, so this can run before createInputView has set them.
     */
    public void releaseViews() {
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.closing();
            this.mainKeyboardView.deallocateMemory();
        }
        if (quickTextPager != null) {
            quickTextPager.release();
        }
        if (this.mSettingsContainer != null) {
            this.mSettingsContainer.clearPages();
        }
    }


    /**
     * dialog is set to null after dismissing, so a second call leaves it alone.
     */
    @SuppressLint("WrongConstant")
    public void dismissDialogAndSettings() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (this.mSettingsContainer != null) {
            this.mSettingsContainer.clearPages();
            this.mSettingsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * -1 means no layout set has been built yet.
     */
    public int getKeyboardLayoutSetId() {
        if (this.keyboardLayoutSet == null) {
            return -1;
        }
        return this.keyboardLayoutSet.getLayoutId();
    }

    public View getInputFrame() {
        return this.mInputFrame;
    }

    /**
     * Returns null until createInputView has made the key grid.
     */
    public Keyboard getKeyboard() {
        if (this.mainKeyboardView != null) {
            return this.mainKeyboardView.getKeyboard();
        }
        return null;
    }

    /**
     * Maps the shown keyboard's element id to a mode code: 1 gives 1, 2 gives 5, 3 and 4 give 3,
     * and any other id, or no keyboard at all, gives 0.
     */
    public int getKeyboardModeType() {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return 0;
        }
        switch (keyboard.mId.mElementId) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The checks run in order. A shown pager counts as EMOJI even when no layout set exists;
     * otherwise a missing layout set or a missing or hidden key grid is HIDDEN, element id 6 is
     * SYMBOLS_SHIFTED, and anything else is OTHER.
     */
    public KeyboardSwitchState getKeyboardSwitchState() {
        if (!isEmojiShown()) {
            if (this.keyboardLayoutSet == null) {
                return KeyboardSwitchState.HIDDEN;
            }
            if (this.mainKeyboardView == null || !this.mainKeyboardView.isShown()) {
                return KeyboardSwitchState.HIDDEN;
            }
        }
        if (isEmojiShown()) {
            return KeyboardSwitchState.EMOJI;
        }
        if (isKeyboardModeIn(6)) {
            return KeyboardSwitchState.SYMBOLS_SHIFTED;
        }
        return KeyboardSwitchState.OTHER;
    }

    public IOSMainKeyboardView2 getMainKeyboardView() {
        return this.mainKeyboardView;
    }

    public VideoView getVideoView() {
        return this.videoView;
    }

    /**
     * Returns the pager while it is shown, and otherwise the key grid, which is null before
     * createInputView.
     */
    public View getCurrentKeyboardView() {
        if (isEmojiShown()) {
            return this.quickTextPager;
        }
        return this.mainKeyboardView;
    }

    /**
     * isShown also requires every ancestor to be visible, so a pager inside a hidden window counts
     * as not shown.
     */
    public boolean isEmojiShown() {
        return this.quickTextPager != null && this.quickTextPager.isShown();
    }

    /**
     * True only when the key grid is shown and its keyboard's element id equals one of the given
     * ids; an empty list gives false.
     */
    public boolean isKeyboardModeIn(int... iArr) {
        if (this.mainKeyboardView != null && this.mainKeyboardView.isShown()) {
            int currentKeyboardModeId = this.mainKeyboardView.getKeyboard().mId.mElementId;
            for (int i : iArr) {
                if (currentKeyboardModeId == i) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns false while the pager is shown; otherwise mainKeyboardView must already exist.
     */
    public boolean isKeyboardReady() {
        if (isEmojiShown()) {
            return false;
        }
        return this.mainKeyboardView.isReady();
    }

    public boolean isSettingsShown() {
        return this.mSettingsContainer != null && this.mSettingsContainer.isShown();
    }

    /**
     * Builds the layout set for editorInfo with the default keyboard width and height from
     * resources; layoutWidth and layoutHeight go only to the loader. It needs createInputView
     * first, since it uses the themed context and posts to mainKeyboardView. A load failure is
     * logged rather than thrown, and keyboardLayoutSet keeps the newly built set.
     */
    public void loadKeyboardLayout(EditorInfo editorInfo, SettingsValues settingsValues, int layoutWidth, int layoutHeight) {
        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context, editorInfo);
        Resources resources = context.getResources();
        builder.setKeyboardGeometry(ResourceUtils.getDefaultKeyboardWidth(resources), ResourceUtils.getDefaultKeyboardHeight(context, resources));
        RichInputMethodSubtype richInputMethodSubtype;
        InputMethodSubtype[] a = AdditionalSubtypeUtils.createAdditionalSubtypesArray(Settings.readCurrentSubtypes(PreferenceManager.getDefaultSharedPreferences(this.context), resources));
        // With no stored additional subtypes, the manager's current subtype is used; otherwise the
        // stored one at the saved position is used.
        if (a == null || a.length <= 0) {
            richInputMethodSubtype = this.richInputMethodManager.getCurrentSubtype();
        } else {
            int readCurrentSubtypesPosition = Settings.readCurrentSubtypesPosition(PreferenceManager.getDefaultSharedPreferences(this.context), this.latinIme.getResources());
            // An out-of-range position falls back to the first subtype: a saved position of 3 with
            // two stored subtypes selects index 0.
            if (readCurrentSubtypesPosition >= a.length) {
                readCurrentSubtypesPosition = 0;
            }
            RichInputMethodSubtype richInputMethodSubtype2 = new RichInputMethodSubtype(a[readCurrentSubtypesPosition]);
            // The broadcast is sent on every load that picks a stored subtype.
            this.latinIme.sendBroadcast(new Intent("com.iosiphone.anysoft.bubblekeyboard.inputmethod.dictionarypack.newdict"));
            richInputMethodSubtype = richInputMethodSubtype2;
        }
        builder.setSubtype(richInputMethodSubtype);
        builder.setVoiceKey(settingsValues.mShowsVoiceInputKey);
        builder.setLanguageSwitchKey(this.latinIme.shouldShowLanguageSwitchKey());
        builder.setSplitKeyboard(settingsValues.mIsSplitKeyboardEnabled);
        this.keyboardLayoutSet = builder.build();
        try {
            this.keyboardLoader.loadLayout(layoutWidth, layoutHeight);
            this.subtypeLocaleLoader.load(this.richInputMethodManager.getCurrentSubtypeLocale(), this.context);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w(TAG, "loading keyboard failed: " + e.mKeyboardId, e.getCause());
        }
        // Posting defers the work until the view has been laid out, so getHeight returns the
        // measured keyboard height.
        this.mainKeyboardView.post(new Runnable() {
            @Override
            public void run() {
                int mKeyboardBottomPadding = getSwitcherContext(IOSKeyboardSwitcher2.this).getResources().getDimensionPixelSize(R.dimen.keyboard_header_layout_height_view);
                bottomContainer.getLayoutParams().height = getSwitcherKeyboardView(IOSKeyboardSwitcher2.this).getHeight() + mKeyboardBottomPadding;
                // The language guide is shown at most once. It appears only when the flag is unset
                // and at least two stored subtypes have locales the guide supports, and the flag
                // is set as soon as the guide becomes visible.
                if (!Prefs.isLanguageGuide(MyKeyboardApplication.getContext())) {
                    InputMethodSubtype[] createAdditionalSubtypesArray = AdditionalSubtypeUtils.createAdditionalSubtypesArray(Settings.readCurrentSubtypes(PreferenceManager.getDefaultSharedPreferences(MyKeyboardApplication.getContext()), MyKeyboardApplication.getContext().getResources()));
                    if (createAdditionalSubtypesArray != null && createAdditionalSubtypesArray.length >= 2) {
                        ArrayList<InputMethodSubtype> arrayList = new ArrayList<>();
                        for (InputMethodSubtype inputMethodSubtype : createAdditionalSubtypesArray) {
                            if (IOSLanguageGuide.isSupportedLocale(inputMethodSubtype.getLocale())) {
                                arrayList.add(inputMethodSubtype);
                            }
                        }
                        if (arrayList.size() >= 2) {
                            try {
                                if (getGuideStub(IOSKeyboardSwitcher2.this) != null) {
                                    // Inflating replaces the stub in the hierarchy, so the stub
                                    // reference is cleared and later passes reuse the inflated
                                    // guide.
                                    setLanguageGuide(IOSKeyboardSwitcher2.this, (IOSLanguageGuide) getGuideStub(IOSKeyboardSwitcher2.this).inflate());
                                    setGuideStub(IOSKeyboardSwitcher2.this, null);
                                }
                                getLanguageGuide(IOSKeyboardSwitcher2.this).setVisibility(View.VISIBLE);
                                Prefs.setLanguageGuide(MyKeyboardApplication.getContext());
                                // The time is captured so the click listener can ignore taps
                                // during the first 2000 ms. For example, a tap 1500 ms after
                                // display leaves the guide showing, and one at 2500 ms hides it.
                                final long currentTimeMillis = System.currentTimeMillis();
                                ViewGroup.LayoutParams layoutParams = getLanguageGuide(IOSKeyboardSwitcher2.this).getLayoutParams();
                                if (layoutParams == null) {
                                    layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(MyKeyboardApplication.getContext()), getSwitcherKeyboardView(IOSKeyboardSwitcher2.this).getHeight());
                                } else {
                                    layoutParams.height = getSwitcherKeyboardView(IOSKeyboardSwitcher2.this).getHeight();
                                }
                                getLanguageGuide(IOSKeyboardSwitcher2.this).setLayoutParams(layoutParams);
                                // Gives the guide the space key's span, taken from the current key
                                // grid.
                                getLanguageGuide(IOSKeyboardSwitcher2.this).setSpaceKeyBounds(getSwitcherKeyboardView(IOSKeyboardSwitcher2.this).getSpaceKeyFrom(), getSwitcherKeyboardView(IOSKeyboardSwitcher2.this).getSpaceKeyTo());
                                getLanguageGuide(IOSKeyboardSwitcher2.this).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        if (System.currentTimeMillis() - currentTimeMillis > 2000) {
                                            getLanguageGuide(IOSKeyboardSwitcher2.this).setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Inflates a fresh input view under the themed context and rebinds each view field to it, so
     * views from a previous call are replaced rather than reused.
     */
    public View createInputView(boolean hardwareAccelerated) {
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.prepareForRecreate();
        }
        // Must come before inflation, since it creates this.context on the first call.
        setThemeIfChanged(this.latinIme, MyKeyboardApplication.getKeyboardThemeFactory(this.latinIme).getCurrentTheme());
        this.inputView = (IOSInputView2) LayoutInflater.from(this.context).inflate(R.layout.ios_input_view, null);
        this.mInputFrame = this.inputView.findViewById(R.id.ios_input_frame);
        this.quickTextPager = this.inputView.findViewById(R.id.ios_quick_text_pager);
        this.mSettingsContainer = this.inputView.findViewById(R.id.ios_keyboard_settings_container);
        this.mainKeyboardView = this.inputView.findViewById(R.id.ios_keyboard_view);
        this.mainKeyboardView.setHardwareAcceleratedDrawingEnabled(hardwareAccelerated);
        this.mainKeyboardView.setKeyboardActionListener(this.latinIme);
        // a simple (LED) slot: its keys, labels and light (and its background, applyBackground)
        KeyboardTheme current = MyKeyboardApplication.getKeyboardThemeFactory(this.latinIme).getCurrentTheme();
        // Only themes with a simpleDiy slot get a simpleTheme; for the other themes the key grid
        // receives null.
        this.simpleTheme = current.simpleDiy == null ? null
                : new CustomThemeProvider(this.context).createInstalledThemeConfig(current.simpleDiy);
        this.mainKeyboardView.setKeyboardTheme(this.simpleTheme);
        this.videoView = this.inputView.findViewById(R.id.videoView);
        this.guideStub = this.inputView.findViewById(R.id.ios_language_guide_stub);
        this.candidateContainer = this.inputView.findViewById(R.id.candidate_container);
        this.keyboardBackgroundView = this.inputView.findViewById(R.id.keyboard_header);
        this.suggestionStrip = this.inputView.findViewById(R.id.ios_suggestion_strip);
        this.gifSearchView = this.inputView.findViewById(R.id.melons_gif_search);
        // Runs after keyboardBackgroundView is found, since applyBackground draws into it; a
        // freshly inflated view has no background yet, so the full theme lookup runs.
        updateBackgroundHeight();
        if (this.keyboardViewListener != null && this.mainKeyboardView != null) {
            this.keyboardViewListener.keyboardViewIsNotNull();
        }
        this.translatorView = this.inputView.findViewById(R.id.ios_translator);
        this.bottomContainer = this.inputView.findViewById(R.id.bottom_container);
        // Stored in a static field, so it refers to the most recently created input view.
        effectContainer = this.inputView.findViewById(R.id.effect_container);
        return this.inputView;
    }

    /**
     * This method, onKeyPressedRange and onKeyRangeUpdate hand editor setup, sliding input and
     * key-range events to the loader unchanged.
     */
    public void updateKeyboardSetup(SetupParams setupParams, int autoCapsFlags, int recapitalizeMode) {
        keyboardLoader.onEvent(latinIme, setupParams, autoCapsFlags, recapitalizeMode);
    }

    public void onKeyPressedRange(int keyStartIndicator, int keyEndIndicator) {
        this.keyboardLoader.onFinishSlidingInput(keyStartIndicator, keyEndIndicator);
    }

    public void refreshMainKeyboard() {
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.refresh();
        }
    }

    /**
     * Forwards a key press to the loader's onPressKey.
     */
    public void setKeyPreviewAnimation(int keyCode, boolean isSinglePointer, int autoCapsFlags, int recapitalizeMode) {
        this.keyboardLoader.onPressKey(keyCode, isSinglePointer, autoCapsFlags, recapitalizeMode);
    }

    /**
     * Forwards a key release to the loader's onReleaseKey.
     */
    public void setKeyPreviewPopup(int keyCode, boolean withSliding, int autoCapsFlags, int recapitalizeMode) {
        this.keyboardLoader.onReleaseKey(keyCode, withSliding, autoCapsFlags, recapitalizeMode);
    }

    /**
     * Saves the real editor's info on the translator, then restarts input with a plain text editor
     * set to the search action; restoreInputView later restarts input with the saved info. Both
     * the search and translator flags are set, and the return value is always false.
     */
    @Override
    public boolean showTranslator() {
        translatorView.setEditorInfo(latinIme.getCurrentInputEditorInfo());
        android.view.inputmethod.EditorInfo ed = new android.view.inputmethod.EditorInfo();
        ed.inputType = InputType.TYPE_CLASS_TEXT;
        ed.imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH;
        latinIme.onStartInputView(ed, false);
        suggestionStrip.setVisibility(View.INVISIBLE);
        translatorView.setVisibility(View.VISIBLE);
        translatorView.focusInput();
        translatorView.setInputService(latinIme);
        // The translator body takes the key grid's current height.
        translatorView.setBodyHeight(mainKeyboardView.getHeight());
        MyKeyboardApplication.isInSearchMode = true;
        MyKeyboardApplication.isInTranslatorMode = true;
        return false;
    }

    /**
     * mKeyboardId is the layout that onToggleKeyboard passes to switchKeyboard. HIDDEN and OTHER
     * carry -1, and EMOJI's value is not used there because EMOJI opens the pager instead.
     */
    public enum KeyboardSwitchState {
        HIDDEN(-1),
        SYMBOLS_SHIFTED(6),
        EMOJI(10),
        OTHER(-1);

        final int mKeyboardId;

        private KeyboardSwitchState(int keyboardId) {
            this.mKeyboardId = keyboardId;
        }
    }

    /**
     * Callback told that the input view has a main keyboard view.
     */
    public static interface KeyboardViewListener {
        void keyboardViewIsNotNull();
    }


    @Override
    public boolean hasSettingsPage() {
        return isSettingsShown();
    }

    @Override
    public void onImeIdle() {

    }

    /**
     * Replaces the key grid with the full settings page: the grid becomes invisible, the pager is
     * closed, and the container takes the grid's current height before showing its main page.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void showSettingsPage() {
        mainKeyboardView.setVisibility(View.INVISIBLE);
        mSettingsContainer.setVisibility(View.VISIBLE);
        quickTextPager.setVisibility(View.GONE);
        quickTextPager.release();
        mSettingsContainer.clearPages();
        ViewGroup.LayoutParams lParams = mSettingsContainer.getLayoutParams();
        lParams.height = mainKeyboardView.getHeight();
        mSettingsContainer.setLayoutParams(lParams);
        mSettingsContainer.showMainPage(latinIme);
    }

    /**
     * Unlike showSettingsPage, the key grid stays visible and the container wraps its content. The
     * resize view receives this object and the grid's current height.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showSettingsPanel() {
        mSettingsContainer.setVisibility(View.VISIBLE);
        quickTextPager.setVisibility(View.GONE);
        quickTextPager.release();
        mSettingsContainer.clearPages();
        ViewGroup.LayoutParams lParams = mSettingsContainer.getLayoutParams();
        lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mSettingsContainer.setLayoutParams(lParams);
        mSettingsContainer.addResizeView(this, mainKeyboardView.getHeight());
    }

    /**
     * Sizes the pager to the background view's height and opens page 0; showQuickTextPagerAlt does
     * the same with page 1.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void showQuickTextPager() {
        mainKeyboardView.setVisibility(View.INVISIBLE);
        suggestionStrip.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams lParams = quickTextPager.getLayoutParams();
        lParams.height = keyboardBackgroundView.getHeight();
        Logger.e(TAG, "mMainKeyboardContainer height = " + lParams.height);
        quickTextPager.setLayoutParams(lParams);
        quickTextPager.setCloseText(context.getText(R.string.label_done_key));
        quickTextPager.setupPager(latinIme, 0);
        quickTextPager.setVisibility(View.VISIBLE);
        mSettingsContainer.setVisibility(View.GONE);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void showQuickTextPagerAlt() {
        mainKeyboardView.setVisibility(View.INVISIBLE);
        suggestionStrip.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams lParams = quickTextPager.getLayoutParams();
        lParams.height = keyboardBackgroundView.getHeight();
        Logger.e(TAG, "mMainKeyboardContainer height = " + lParams.height);
        quickTextPager.setLayoutParams(lParams);
        quickTextPager.setCloseText(context.getText(R.string.label_done_key));
        quickTextPager.setupPager(latinIme, 1);
        quickTextPager.setVisibility(View.VISIBLE);
        mSettingsContainer.setVisibility(View.GONE);
    }

    /**
     * Undoes showTranslator or showGifSearch by restarting input with the editor info saved there.
     * The translator is checked first, and the GIF branch needs the IME, the search view and the
     * strip to exist.
     */
    @SuppressLint("WrongConstant")
    public void restoreInputView() {
        if (this.translatorView != null && this.translatorView.getVisibility() == View.VISIBLE) {
            suggestionStrip.setVisibility(View.VISIBLE);
            translatorView.setVisibility(View.GONE);
            latinIme.onStartInputView(translatorView.getEditorInfo(), false);
        } else if (latinIme != null && gifSearchView != null && suggestionStrip != null) {
            gifSearchView.setVisibility(View.GONE);
            suggestionStrip.setVisibility(View.VISIBLE);
            latinIme.onStartInputView(gifSearchView.getEditorInfo(), false);
        }
    }

    @Override
    public void resetMainKeyboardView() {
        IOSMainKeyboardView2 mainKeyboardView = getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.reset();
        }
    }

    public void reloadKeyboardLayoutSet() {
        if (keyboardLayoutSet != null) {
            keyboardLayoutSet.invalidate();
        }
    }

    /**
     * Rebuilds and installs a new input view only when the theme changed and a view already
     * exists; before any view exists, only the context and cache are updated.
     */
    public void refreshTheme() {
        if (setThemeIfChanged(this.latinIme, MyKeyboardApplication.getKeyboardThemeFactory(this.latinIme).getCurrentTheme()) && mainKeyboardView != null) {
            this.latinIme.setInputView(createInputView(this.hardwareAccelerated));
        }
    }

    @Override
    public void showOptionsDialog() {
        dialog = DialogUtils.createOptionsDialog(context, mInputFrame, this);
    }

    /**
     * The showLayout methods switch to the fixed layout ids 0 to 5 with state OTHER, and
     * showSymbolsShifted switches to id 6 with SYMBOLS_SHIFTED; each resets panel visibility
     * first.
     */
    @Override
    public void showLayoutZero() {
        switchKeyboard(0, KeyboardSwitchState.OTHER,false);
    }

    @Override
    public void showLayoutOne() {
        switchKeyboard(1, KeyboardSwitchState.OTHER,false);
    }

    @Override
    public void showLayoutTwo() {
        switchKeyboard(2, KeyboardSwitchState.OTHER,false);
    }

    @Override
    public void showLayoutThree() {
        switchKeyboard(3, KeyboardSwitchState.OTHER,false);
    }

    @Override
    public void showLayoutFour() {
        switchKeyboard(4, KeyboardSwitchState.OTHER,false);
    }

    @Override
    public void showLayoutFive() {
        switchKeyboard(5, KeyboardSwitchState.OTHER,false);
    }

    @Override
    public void showSymbolsShifted() {
        switchKeyboard(6, KeyboardSwitchState.SYMBOLS_SHIFTED,false);
    }

    /**
     * Needs keyboardLayoutSet and mainKeyboardView to exist. When isScroll is true,
     * applyKeyboardVisibility is skipped so a resize keeps the current panels; otherwise the pager
     * and settings are closed first. The preview settings are reread from the current
     * SettingsValues on every switch, and the IME is notified last.
     */
    public void switchKeyboard(int keyboardType, KeyboardSwitchState keyboardState,boolean isScroll) {
        SettingsValues settingsValues = Settings.getInstance().getCurrent();
        if (!isScroll) {
            applyKeyboardVisibility(settingsValues, keyboardState);
        }
        IOSMainKeyboardView2 keyboardView = this.mainKeyboardView;
        // The previous keyboard is read before the new one is set, because the spacebar check
        // below compares the two.
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        Keyboard keyboard = this.keyboardLayoutSet.getKeyboard(keyboardType);
        keyboardView.setKeyboard(keyboard);
        this.inputView.setKeyboardTopPadding(keyboard.mTopPadding);
        keyboardView.setKeyPreviewPopupEnabled(settingsValues.mKeyPreviewPopupOn, settingsValues.mKeyPreviewPopupDismissDelay);
        keyboardView.setKeyPreviewAnimationParams(settingsValues.mHasCustomKeyPreviewAnimationParams, settingsValues.mKeyPreviewShowUpStartXScale, settingsValues.mKeyPreviewShowUpStartYScale, settingsValues.mKeyPreviewShowUpDuration, settingsValues.mKeyPreviewDismissEndXScale, settingsValues.mKeyPreviewDismissEndYScale, settingsValues.mKeyPreviewDismissDuration);
        keyboardView.updateShortcutKey(this.richInputMethodManager.isShortcutImeReady());
        // A new language display starts when there was no keyboard before or the subtype differs,
        // so switching layouts within one subtype does not start one.
        keyboardView.startDisplayLanguageOnSpacebar(currentKeyboard == null || !keyboard.mId.mSubtype.equals(currentKeyboard.mId.mSubtype), LanguageOnSpacebarUtils.getLanguageOnSpacebarFormatType(keyboard.mId.mSubtype), this.richInputMethodManager.hasMultipleEnabledIMEsOrSubtypes(true));
        this.latinIme.switchKeyboard(false);
    }

    /**
     * Calls onImeReady on the container only while settings are shown.
     */
    public void handleSettingsBack() {
        if (isSettingsShown()) {
            mSettingsContainer.onImeReady();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean showGifSearch() {
        gifSearchView.setEditorInfo(latinIme.getCurrentInputEditorInfo());
        android.view.inputmethod.EditorInfo ed = new android.view.inputmethod.EditorInfo();
        ed.inputType = InputType.TYPE_CLASS_TEXT;
        ed.imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH;
        latinIme.onStartInputView(ed, false);
        suggestionStrip.setVisibility(View.INVISIBLE);
        gifSearchView.setVisibility(View.VISIBLE);
        gifSearchView.focusSearchInput();
        gifSearchView.setInputService(latinIme);
        gifSearchView.setBodyHeight(mainKeyboardView.getHeight());
        MyKeyboardApplication.isInSearchMode = true;
        return false;

    }

    /**
     * The previous listener, not the new one, is told keyboardViewIsNotNull before being replaced;
     * the new one is told on the next createInputView.
     */
    public void setKeyboardViewListener(KeyboardViewListener keyboardViewListener) {
        if (this.keyboardViewListener != null) {
            this.keyboardViewListener.keyboardViewIsNotNull();
        }
        this.keyboardViewListener = keyboardViewListener;
    }

    /**
     * Uses the same height source as updateBackgroundHeight.
     */
    public void updateVideoViewHeight() {
        updateVideoViewSize(ResourceUtils.getDefaultKeyboardHeight(context, context.getResources()));
    }

    /**
     * Passes the progress to the key grid once it exists.
     */
    @Override
    public void onProgress(float progress) {
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.setProgress(progress);
        }
    }

    @Override
    public void onKeyRangeUpdate(int keyCodeStart, int keyCodeEnd) {
        this.keyboardLoader.requestShiftStateUpdate(keyCodeStart, keyCodeEnd);
    }

    /**
     * Asks the loader to save its state only when a keyboard is loaded or the pager is shown.
     */
    public void reloadKeyboardIfNeeded() {
        if (getKeyboard() != null || isEmojiShown()) {
            keyboardLoader.saveState();
        }
    }

    /**
     * Passes both values unchanged to the loader's onUpdateShiftState.
     */
    public void setKeyboardSize(int heightRaw, int heightPercentage) {
        this.keyboardLoader.onUpdateShiftState(heightRaw, heightPercentage);
    }

    /**
     * Closes and empties the settings container when a resize starts; the starting height is not
     * used.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onScrollStart(int heightPercentage) {
        mSettingsContainer.clearPages();
        mSettingsContainer.setVisibility(View.GONE);
    }

    /**
     * newHeightPercentage is used as a pixel height throughout: it is set on the layout set,
     * divided by the default height to store the scale, and passed to the background and video
     * sizing. With a default height of 600 and a new value of 540, the stored scale is 0.9.
     * Nothing happens when no keyboard is loaded.
     */
    @Override
    public void onScrollEnd(int newHeightPercentage) {
        Keyboard currentKeyboard = getKeyboard();
        if (currentKeyboard != null) {
            int currentKeyboardMode = currentKeyboard.mId.mElementId;
            // The cache is cleared before the height changes, so the switchKeyboard call below
            // builds the keyboard at the new height instead of reusing a cached one.
            KeyboardLayoutSet.clearCache();
            keyboardLayoutSet.setKeyboardHeight(newHeightPercentage);
            // The element id and switch state are read while the old keyboard is still shown, so
            // the same layout comes back at the new height.
            switchKeyboard(currentKeyboardMode, getKeyboardSwitchState(),true);
            Prefs.setKeyboardHeightScale(context, (float) newHeightPercentage / ResourceUtils.getDefaultKeyboardHeight(context, context.getResources()));
            applyBackground(newHeightPercentage);
            updateVideoViewSize(newHeightPercentage);
        }
    }
}
