/*
 * Custom keyboard view that keeps a current Keyboard, paints it in onDraw and runs a small touch
 * state machine in onTouchEvent. For each key, drawing uses an LED theme background, else a file
 * theme skin, else a flat rounded colour; then come the label and, on top, the LED outline and the
 * preview bubble. Touch state lives in mCurrentKey, mDownX, mRepeatCount and the slide flags: they
 * are set on down, updated on move and consumed on up. The main-thread handler drives key repeat
 * and preview dismissal, and reset and setKeyboard clear both.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardThemeHelper;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.Constants;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.android.inputmethod.latin.utils.LanguageOnSpacebarUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NinePatchHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import app.zallerio.ColorUtils;
import app.zallerio.FontLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.TapEffectView;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Draws the keys of the current Keyboard and turns touches into key presses for LatinIME: a press
 * gives onPressKey, lifting the finger gives onCodeInput (or onTextInput for a key with a text) and
 * onReleaseKey. A repeatable key (delete) held down repeats. A finger that slides onto another key
 * types that key when lifted. LatinIME hands it the settings the keys follow (applySettings).
 */
public class IOSMainKeyboardView2 extends View {
    /**
     * Serves as the default long-press delay and as the fallback when the settings hold a negative
     * delay.
     */
    private static final long REPEAT_START_DELAY = 400;
    /**
     * Once repeating, a held key fires every 50 ms, that is 20 times a second.
     */
    private static final long REPEAT_INTERVAL = 50;

    /**
     * Main-looper handler for the repeat and preview-dismiss runnables; removing its callbacks is
     * how a pending repeat or dismissal is stopped.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Read once in the constructor and shared by the key shapes, the preview bubble and the LED
     * outline.
     */
    private final float mCornerRadius;
    private final int mKeyColor;
    private final int mFunctionalKeyColor;
    private final int mPressedKeyColor;
    /** The current theme's label colours, of letter keys and of functional keys. */
    private int mLabelColor;
    private int mFunctionalLabelColor;
    /** A theme stored as files: its key skins (resources.json normalKeyUp, sideKeyUp, ...), null for none. */
    private KeyboardTheme2.KeyDrawables mFileKeys;
    /** The theme folder and configuration mFileKeys were read from: read again only when one changes. */
    private String mFileKeysPath;
    private AThemeSdCard mFileKeysConfig;

    private Keyboard mKeyboard;
    /**
     * The only receiver of key events; while it is null, touches are not consumed.
     */
    private LatinIME mListener;
    /**
     * The key under the finger between down and up; null when no key is pressed.
     */
    private Key mCurrentKey;
    /**
     * Set once the finger moves onto a second key, and passed to onReleaseKey as its sliding flag.
     */
    private boolean mSliding;
    /** The finger went down on the space bar and slid sideways along it: the language switches. */
    private boolean mLanguageSlide;
    /**
     * The reference x: the down position, advanced by whole steps while the cursor slides.
     */
    private int mDownX;
    /**
     * Repeats fired for the current press; a non-zero count at lift means the key has already
     * typed, so no further input is sent.
     */
    private int mRepeatCount;
    private boolean mKeyPreviewPopupOn = true;
    /**
     * Milliseconds after lift before the preview is cleared; 0 until the settings are applied.
     */
    private int mKeyPreviewDismissDelay;
    /** The key whose preview is drawn: the pressed one, kept for the dismiss delay after it is let go. */
    private Key mPreviewKey;
    private boolean mHighlightPressedKey = true;
    private long mLongPressDelay = REPEAT_START_DELAY;
    private boolean mMoveCursorBySwipe;
    /** The finger slid along the space bar and moved the cursor: no space is typed. */
    private boolean mCursorSlide;
    private boolean mShortcutKeyEnabled;
    /**
     * Null shows the key's own label on the space bar.
     */
    private String mSpaceLabel;
    private TapEffectView mEffect;
    private TapEffectView mKeyAnimation;
    private LottieAnimationView mNewEffect;

    // A simple (LED) theme: key backgrounds and label colours, and the moving LED light drawn
    // around the keys (type 0 = none, 1 = linear, 2 = radial, 3 = sweep).
    private KeyboardTheme2 mTheme;
    private final Paint mLedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mLedMatrix = new Matrix();
    private int mLedType;
    /**
     * A null tile mode passed to applyGradientStyle falls back to this one.
     */
    private Shader.TileMode mLedTileMode = Shader.TileMode.MIRROR;
    private int mLedSpeed;
    private int mLedColorRange;
    private int mLedAngle;
    private int[] mLedColors;
    /**
     * Uptime when the light started; each frame's offset is derived from the time elapsed since.
     */
    private long mLedStart;

    /**
     * Each run sends one press and one code, both with the repeat flag, and reschedules itself, so
     * the key repeats until cancelRepeat removes it. A cleared key or listener ends the chain.
     */
    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            Key key = mCurrentKey;
            if (key == null || mListener == null) {
                return;
            }
            mRepeatCount++;
            mListener.onPressKey(key.mCode, mRepeatCount, true);
            mListener.onCodeInput(key.mCode, key.mX, key.mY, true);
            mHandler.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    /**
     * Posted on lift with the dismiss delay and removed on the next press, so a quick second tap
     * keeps its preview.
     */
    private final Runnable mDismissPreview = new Runnable() {
        @Override
        public void run() {
            mPreviewKey = null;
            invalidate();
        }
    };

    public IOSMainKeyboardView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSMainKeyboardView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults come from resources; a theme overrides them only at draw time.
        mCornerRadius = getResources().getDimension(R.dimen.key_corner_radius);
        mKeyColor = getResources().getColor(R.color.key_background);
        mFunctionalKeyColor = getResources().getColor(R.color.key_functional_background);
        mPressedKeyColor = getResources().getColor(R.color.key_pressed_background);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setKeyboardActionListener(LatinIME listener) {
        mListener = listener;
    }

    public void setKeyboard(Keyboard keyboard) {
        // A pending repeat or preview belongs to the old keyboard's keys, so both are dropped
        // before the swap.
        cancelRepeat();
        mCurrentKey = null;
        mPreviewKey = null;
        mKeyboard = keyboard;
        // The theme may have changed along with the keyboard, so font, label colours and skins are
        // refreshed.
        updateLabelFont();
        // The measured height depends on the new keyboard's occupied height, so a new layout pass
        // is requested.
        requestLayout();
        invalidate();
    }

    /**
     * The key labels take the font chosen for the current theme (in the app's font list or a DIY
     * editor; FontLoader reads it) and, for a theme stored as files, its text colours
     * (resources.json keyTextColor and functionalTextColor, AppPaths.sdCardTheme); the keys take
     * that theme's key skins.
     */
    private void updateLabelFont() {
        mLabelPaint.setTypeface(FontLoader.getThemeTypeface(getContext(), Typeface.DEFAULT));
        // Defaults come first, so a plain theme or a failed read keeps the resource label colour.
        mLabelColor = mFunctionalLabelColor = getResources().getColor(R.color.key_label);
        try {
            KeyboardTheme current = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getCurrentTheme();
            // Leaving a file theme drops the cached skins, so returning to that theme reloads
            // them.
            if (!current.isSdCard()) {
                mFileKeys = null;
                mFileKeysConfig = null;
            } else {
                // setKeyboard runs at each shift or layout switch: the images are decoded once per theme
                if (mFileKeysConfig != AppPaths.sdCardTheme || !Objects.equals(current.themePath, mFileKeysPath)) {
                    mFileKeys = loadKeySkins(current.themePath, AppPaths.sdCardTheme);
                    mFileKeysPath = current.themePath;
                    mFileKeysConfig = AppPaths.sdCardTheme;
                }
                // Parsed on every call. If this parse succeeds and the next one throws, only the
                // letter colour changes.
                mLabelColor = Color.parseColor(AppPaths.sdCardTheme.keyTextColor);
                mFunctionalLabelColor = Color.parseColor(AppPaths.sdCardTheme.functionalTextColor);
            }
        } catch (RuntimeException e) {
            // an unreadable colour keeps the default
        }
    }

    /**
     * The key skins of a theme stored as files, each a state list with its pressed image. The
     * images lie in the theme's folder for the screen density, as the theme editor reads them
     * (e.g. "/drawable-xhdpi" + "/normal_key_up.png"); a key kind whose image is missing or can't
     * be read keeps the view's colour.
     */
    private KeyboardTheme2.KeyDrawables loadKeySkins(String themePath, AThemeSdCard config) {
        // One reader of the theme folder, shared by all six images.
        KeyboardThemeHelper.ThemeConfig files = new KeyboardThemeHelper.ThemeConfig(themePath);
        // The density-specific subfolder, put in front of each file name.
        String folder = NetworkUtils.getKeyImageFolder(getContext());
        KeyboardTheme2.KeyDrawables skins = new KeyboardTheme2.KeyDrawables();
        skins.normalKey = keySkin(files, folder, config.normalKeyUp, config.normalKeyPress);
        skins.functionalKey = keySkin(files, folder, config.sideKeyUp, config.sideKeyPress);
        skins.spaceKey = keySkin(files, folder, config.spaceKeyUp, config.spaceKeyPress);
        return skins;
    }

    private Drawable keySkin(KeyboardThemeHelper.ThemeConfig files, String folder, String up, String pressed) {
        Drawable upImage = keyImage(files, folder, up);
        Drawable pressedImage = keyImage(files, folder, pressed);
        // Press feedback needs both images. With only the up image, the key looks the same when
        // pressed; with no up image, the key falls back to the flat colour.
        if (upImage == null || pressedImage == null) {
            return upImage;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressedImage);
        // The empty state set matches any state, so it must come after the pressed entry, which is
        // tried first.
        states.addState(new int[0], upImage);
        return states;
    }

    private Drawable keyImage(KeyboardThemeHelper.ThemeConfig files, String folder, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = files.open(folder + name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A file that is not an image decodes to null and is treated like a missing one.
            if (bitmap == null) {
                return null;
            }
            // Nine-patch names keep their stretch areas; any other image is stretched whole over
            // the key.
            return name.endsWith(".9.png") ? NinePatchHelper.createNinePatch(getResources(), bitmap, name)
                    : new BitmapDrawable(getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    /** The tap-effect view over the keys (the theme page sets it); each key press spawns an effect there. */
    public void setEffect(TapEffectView effect) {
        mEffect = effect;
    }

    /** The key animation's particles over the keys (LatinIME sets it, null = none); played at each pressed key. */
    public void setKeyAnimation(TapEffectView animation) {
        mKeyAnimation = animation;
    }

    /** The new effect's animation over the keys (LatinIME sets it, null = none); played at each pressed key. */
    public void setNewEffect(LottieAnimationView effect) {
        mNewEffect = effect;
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public boolean isReady() {
        return mKeyboard != null;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Only turns hardware drawing on; false leaves the current layer type.
        if (enabled) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    public void setKeyPreviewPopupEnabled(boolean previewEnabled, int delay) {
        mKeyPreviewPopupOn = previewEnabled;
        mKeyPreviewDismissDelay = delay;
    }

    /**
     * The settings rows and tiles the keys follow: key preview and its dismiss delay, pressed-key
     * highlight, long-press (repeat) delay, cursor moved by sliding along the space bar.
     */
    public void applySettings(SettingsValues values) {
        setKeyPreviewPopupEnabled(values.mKeyPreviewPopupOn, values.mKeyPreviewPopupDismissDelay);
        mHighlightPressedKey = values.mHighlightPressedKey;
        // A negative setting means no value: -1, for example, keeps the 400 ms default.
        mLongPressDelay = values.mKeyLongPressDelay >= 0 ? values.mKeyLongPressDelay : REPEAT_START_DELAY;
        mMoveCursorBySwipe = values.mMoveCursorBySwipe;
        invalidate();
    }

    /** The preview bubble here is drawn in place, so the animation parameters are not used. */
    public void setKeyPreviewAnimationParams(boolean hasCustomAnimationParams, float showUpStartXScale,
            float showUpStartYScale, int showUpDuration, float dismissEndXScale, float dismissEndYScale, int dismissDuration) {
    }

    /** The voice (shortcut) key types only when a voice input method is there to switch to. */
    public void updateShortcutKey(boolean available) {
        mShortcutKeyEnabled = available;
        invalidate();
    }

    /** Writes the subtype's language on the space bar when more than one language or keyboard is on. */
    public void startDisplayLanguageOnSpacebar(boolean subtypeChanged, int languageOnSpacebarFormatType,
            boolean hasMultipleEnabledIMEsOrSubtypes) {
        // The label is cleared when there is nothing to tell apart: format none, a single
        // language, or a keyboard without a subtype.
        if (mKeyboard == null || languageOnSpacebarFormatType == LanguageOnSpacebarUtils.FORMAT_TYPE_NONE
                || !hasMultipleEnabledIMEsOrSubtypes || mKeyboard.mId.mSubtype == null) {
            mSpaceLabel = null;
        } else {
            java.util.Locale locale = mKeyboard.mId.mSubtype.getLocale();
            // Names are written in the subtype's own language: for a French subtype, the full form
            // gives français (France) and the short form français.
            mSpaceLabel = languageOnSpacebarFormatType == LanguageOnSpacebarUtils.FORMAT_TYPE_FULL_LOCALE
                    ? locale.getDisplayName(locale) : locale.getDisplayLanguage(locale);
        }
        invalidate();
    }

    public int getSpaceKeyFrom() {
        Key space = mKeyboard != null ? mKeyboard.getKey(Constants.CODE_SPACE) : null;
        // The left edge of the space key's hit box, in keyboard coordinates without padding. It is
        // 0 with no keyboard or no space key, and together with a 0 from getSpaceKeyTo it makes
        // the guide draw nothing.
        return space != null ? space.mHitBox.left : 0;
    }

    public int getSpaceKeyTo() {
        Key space = mKeyboard != null ? mKeyboard.getKey(Constants.CODE_SPACE) : null;
        return space != null ? space.mHitBox.right : 0;
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.3, for example, becomes fully opaque.
        setAlpha(Math.max(0f, Math.min(1f, progress)));
    }

    public void refresh() {
        updateLabelFont();
        invalidate();
    }

    public void reset() {
        cancelRepeat();
        mCurrentKey = null;
        mPreviewKey = null;
        invalidate();
    }

    public void closing() {
        reset();
    }

    public void deallocateMemory() {
        // Drops both pending runnables without clearing the pressed or preview key.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void prepareForRecreate() {
        closing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width follows the parent unless the parent leaves it open. The height is always the
        // keyboard's plus the vertical padding, whatever the parent allows.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mKeyboard.mOccupiedWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboard == null) {
            return;
        }
        canvas.save();
        // Key coordinates are relative to the padded area, so the canvas shifts by the padding;
        // restore undoes the shift at the end.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        boolean shiftOn = mKeyboard.mId.isAlphabetShifted() || mKeyboard.mId.isShiftLocked();
        // With highlighting off no key is drawn pressed, though the press is still tracked.
        Key highlighted = mHighlightPressedKey ? mCurrentKey : null;
        for (Key key : mKeyboard.getKeys()) {
            // The pressed colour wins first, then the functional colour; a shift key with shift on
            // or locked takes the letter colour instead, to show it is active.
            int color = key == highlighted ? mPressedKeyColor
                    : (key.mFunctional && !(key.mCode == Constants.CODE_SHIFT && shiftOn) ? mFunctionalKeyColor : mKeyColor);
            mKeyPaint.setColor(color);
            mRect.set(key.mX, key.mY, key.mX + key.mWidth, key.mY + key.mHeight);
            if (!drawThemedKey(canvas, key, key == highlighted)) {
                canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mKeyPaint);
            }
            // Only the space bar takes the language label.
            String label = key.mCode == Constants.CODE_SPACE && mSpaceLabel != null ? mSpaceLabel : key.mLabel;
            if (key.mCode == Constants.CODE_SHIFT && mKeyboard.mId.isShiftLocked()) {
                // Appends a combining low line, so a locked shift's label is shown underlined.
                label = label + "\u0332";
            }
            mLabelPaint.setColor(themedLabelColor(key, key == highlighted));
            // A shortcut key with no voice input behind it is drawn at alpha 96 of 255, about 38%.
            mLabelPaint.setAlpha(key.mCode == Constants.CODE_SHORTCUT && !mShortcutKeyEnabled ? 96 : 255);
            // A longer label gets a smaller size: on a 100 px key, one character is 45 px and a
            // word is 32 px.
            mLabelPaint.setTextSize(key.mHeight * (label.length() > 1 ? 0.32f : 0.45f));
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs are centred vertically.
            float baseline = key.mY + key.mHeight / 2f - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2f;
            canvas.drawText(label, key.mX + key.mWidth / 2f, baseline, mLabelPaint);
        }
        // The LED outline goes over keys and labels, and the preview goes over the outline.
        drawLed(canvas);
        // the letter under the finger, enlarged above its key
        Key pressed = mPreviewKey;
        // No bubble for functional keys or for a key with less than one key height above it; a key
        // at y 0, for example, is skipped.
        if (mKeyPreviewPopupOn && pressed != null && !pressed.mFunctional && pressed.mY >= pressed.mHeight) {
            mKeyPaint.setColor(mKeyColor);
            // The bubble is 1.4 key widths wide and 1.2 key heights tall, centred on the key and
            // overlapping its top by a tenth of its height.
            mRect.set(pressed.mX - pressed.mWidth * 0.2f, pressed.mY - pressed.mHeight * 1.1f,
                    pressed.mX + pressed.mWidth * 1.2f, pressed.mY + pressed.mHeight * 0.1f);
            if (!drawThemedKey(canvas, pressed, false)) {
                canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mKeyPaint);
            }
            mLabelPaint.setColor(themedLabelColor(pressed, false));
            mLabelPaint.setAlpha(255);
            mLabelPaint.setTextSize(pressed.mHeight * 0.6f);
            canvas.drawText(pressed.mLabel, mRect.centerX(), mRect.centerY() - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2f, mLabelPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mKeyboard == null || mListener == null) {
            return false;
        }
        // Removing the padding turns touch coordinates into the keyboard coordinates that getKeyAt
        // expects.
        int x = (int) event.getX() - getPaddingLeft();
        int y = (int) event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts with all three slide flags cleared.
                mSliding = false;
                mLanguageSlide = false;
                mCursorSlide = false;
                mDownX = x;
                // A down outside every key presses nothing, but the gesture is still consumed.
                pressKey(mKeyboard.getKeyAt(x, y));
                return true;
            case MotionEvent.ACTION_MOVE: {
                // with the "move cursor by swipe" row on, sliding along the space bar moves the
                // cursor a character for each step of the finger
                if (mMoveCursorBySwipe && mCurrentKey != null && mCurrentKey.mCode == Constants.CODE_SPACE) {
                    // A step is a quarter of the key height, at least 1 px. On a 160 px key a step
                    // is 40 px, so a 130 px slide right sends three right-arrow events and carries
                    // the 10 px remainder.
                    int step = Math.max(1, mCurrentKey.mHeight / 4);
                    int steps = (x - mDownX) / step;
                    for (int i = 0; i < Math.abs(steps); i++) {
                        mListener.mInputLogic.sendDownUpKeyEvent(steps > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
                    }
                    // Only whole steps are consumed, so the remainder counts toward the next move.
                    mDownX += steps * step;
                    mCursorSlide |= steps != 0;
                    return true;
                }
                // sliding along the space bar (where the language guide points) switches the
                // language when more than one is saved; the finger stays on the space bar
                if (mCurrentKey != null && mCurrentKey.mCode == Constants.CODE_SPACE && (mLanguageSlide
                        || Math.abs(x - mDownX) > mCurrentKey.mWidth / 4 && mListener.shouldShowLanguageSwitchKey())) {
                    // Once set, the flag is tested first on later moves, so the gesture stays a
                    // language slide whatever the distance.
                    mLanguageSlide = true;
                    return true;
                }
                // Otherwise the key under the finger is pressed; moving off all keys keeps the
                // current one.
                Key key = mKeyboard.getKeyAt(x, y);
                if (key != null && key != mCurrentKey) {
                    // sliding onto another key: the first one is let go without typing
                    if (mCurrentKey != null) {
                        cancelRepeat();
                        // This release is flagged as sliding, since a slide is what ended the
                        // press.
                        mListener.onReleaseKey(mCurrentKey.mCode, true);
                    }
                    mSliding = true;
                    pressKey(key);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                Key key = mCurrentKey;
                // Read before cancelRepeat zeroes the count.
                boolean repeated = mRepeatCount > 0;
                cancelRepeat();
                mCurrentKey = null;
                // The preview stays for the dismiss delay after lift.
                mHandler.postDelayed(mDismissPreview, mKeyPreviewDismissDelay);
                invalidate();
                if (key != null) {
                    // A key that already repeated, or a space slide that moved the cursor, sends
                    // no input on lift, only the release.
                    if (!repeated && !mCursorSlide) {
                        if (mLanguageSlide) {
                            // The language switch is sent instead of a space.
                            mListener.onCodeInput(Constants.CODE_LANGUAGE_SWITCH, x, y, false);
                        } else if (key.mOutputText != null) {
                            mListener.onTextInput(key.mOutputText);
                        } else {
                            mListener.onCodeInput(key.mCode, x, y, false);
                        }
                    }
                    // Every press that had a key gets its release, whether or not input was sent.
                    mListener.onReleaseKey(key.mCode, mSliding);
                }
                performClick();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel sends only the release, never the key's input.
                if (mCurrentKey != null) {
                    mListener.onReleaseKey(mCurrentKey.mCode, mSliding);
                }
                reset();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // Called on every lift, so click listeners and accessibility see one click per gesture.
        return super.performClick();
    }

    private void pressKey(Key key) {
        if (key == null) {
            return;
        }
        mRepeatCount = 0;
        int x = key.mX + key.mWidth / 2;
        // The effect is centred on the key; the top padding is added back because the effect views
        // are positioned over the padded view.
        int y = key.mY + key.mHeight / 2 + getPaddingTop();
        if (mEffect != null && mEffect.effectController != null) {
            // the effect surface draws with its origin at the bottom left, so y is flipped
            mEffect.addTouchEffect(x, y, false);
        }
        if (mKeyAnimation != null && mKeyAnimation.effectController != null) {
            mKeyAnimation.addTouchEffect(x, y, false);
        }
        if (mNewEffect != null) {
            // the effect's view lies over the keys at their top left
            mNewEffect.setTranslationX(x - mNewEffect.getLayoutParams().width / 2f);
            mNewEffect.setTranslationY(y - mNewEffect.getLayoutParams().height / 2f);
            mNewEffect.playAnimation();
        }
        mListener.onPressKey(key.mCode, 0, true);
        // set after the press: a shift or symbols key has already switched the keyboard (which
        // clears the pressed key), and its release still belongs to this key
        mCurrentKey = key;
        // A new press cancels a pending dismissal, so the new key's preview is not cleared early.
        mHandler.removeCallbacks(mDismissPreview);
        mPreviewKey = key;
        if (key.mRepeatable) {
            // Only repeatable keys schedule the repeat, after the long-press delay; delete held
            // for the default 400 ms, for example, starts repeating.
            mHandler.postDelayed(mRepeatRunnable, mLongPressDelay);
        }
        invalidate();
    }

    private void cancelRepeat() {
        mHandler.removeCallbacks(mRepeatRunnable);
        // With the count back at 0, the next lift sends input again.
        mRepeatCount = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window clears the held key, so no repeat keeps running for the detached
        // view.
        closing();
        super.onDetachedFromWindow();
    }

    /** Draws the keys with a simple (LED) theme's key backgrounds and label colours; null for the defaults. */
    public void setKeyboardTheme(KeyboardTheme2 theme) {
        mTheme = theme;
        // No theme, or an LED theme with the light off, turns the light off.
        if (theme != null && theme.ledEffectEnabled) {
            displayMainView(theme.ledEffectType, theme.ledEffectMode, theme.ledEffectSpeed,
                    theme.ledEffectColorRange, theme.ledEffectAngle, theme.ledRgbColors);
        } else {
            mLedType = 0;
            mLedColors = null;
        }
        invalidate();
    }

    /**
     * Sets the LED light: its type (0 none, 1 linear, 2 radial, 3 sweep), tile mode, speed, colour
     * range (the radial light's size), angle (the linear light's direction, 0..100 of a turn) and
     * colours.
     */
    public void displayMainView(int type, Shader.TileMode tileMode, int speed, int colorRange, int angle, ArrayList<Integer> colors) {
        // ColorUtils turns the colour list into a gradient array.
        applyGradientStyle(type, tileMode, speed, colorRange, angle, ColorUtils.getGradientColors(colors));
    }

    /** As displayMainView, with the colours already as a gradient array. */
    public void applyGradientStyle(int type, Shader.TileMode tileMode, int speed, int colorRange, int angle, int[] colors) {
        mLedType = type;
        mLedTileMode = tileMode != null ? tileMode : Shader.TileMode.MIRROR;
        mLedSpeed = speed;
        mLedColorRange = colorRange;
        mLedAngle = angle;
        mLedColors = colors;
        // Resetting the clock restarts the animation from its first frame.
        mLedStart = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Draws the key in mRect with the LED theme's key background, else with the file theme's key skin. */
    private boolean drawThemedKey(Canvas canvas, Key key, boolean pressed) {
        // An LED theme takes precedence, so an LED theme without key drawables falls back to the
        // flat colour, not to the file skins.
        KeyboardTheme2.KeyDrawables keys = mTheme != null ? mTheme.keyDrawables : mFileKeys;
        if (keys == null) {
            return false;
        }
        Drawable background = key.mFunctional ? keys.functionalKey : keys.normalKey;
        // Only file skins have their own space bar; an LED theme's space uses the letter
        // background.
        if (keys == mFileKeys && key.mCode == Constants.CODE_SPACE && keys.spaceKey != null) {
            // a file theme's own space bar skin (resources.json spaceKeyUp)
            background = keys.spaceKey;
        }
        if (background == null) {
            return false;
        }
        // The state is set on every draw because one drawable is shared by all keys of its kind.
        background.setState(pressed ? new int[]{android.R.attr.state_pressed} : new int[0]);
        background.setBounds((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
        background.draw(canvas);
        return true;
    }

    private int themedLabelColor(Key key, boolean pressed) {
        // Uses the LED theme's state list when there is one, else the file theme's or the default
        // colour.
        int color = key.mFunctional ? mFunctionalLabelColor : mLabelColor;
        if (mTheme == null || mTheme.keyColors == null) {
            return color;
        }
        ColorStateList colors = key.mFunctional ? mTheme.keyColors.functionalKeyText : mTheme.keyColors.normalKeyText;
        if (colors == null) {
            return color;
        }
        // The list's default colour is used when no entry matches the state.
        return colors.getColorForState(pressed ? new int[]{android.R.attr.state_pressed} : new int[0], colors.getDefaultColor());
    }

    /** Outlines every key with the moving LED light, and asks for the next frame. */
    private void drawLed(Canvas canvas) {
        if (mLedType == 0 || mLedColors == null || mKeyboard == null) {
            return;
        }
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        // The offset in px grows with time and speed: speed 0 moves 1 px per 20 ms, 50 px a
        // second, and speed 4 moves five times as fast.
        float moved = (SystemClock.uptimeMillis() - mLedStart) * (mLedSpeed + 1) / 20f;
        Shader shader;
        mLedMatrix.reset();
        if (mLedType == 1) {
            // The angle is in hundredths of a turn: 25 becomes 90 degrees, pointing down the
            // canvas.
            double radians = Math.toRadians(mLedAngle * 3.6);
            float length = w / 2f;
            // The gradient spans half the view width and is repeated by the tile mode.
            shader = new LinearGradient(0, 0, (float) Math.cos(radians) * length, (float) Math.sin(radians) * length,
                    mLedColors, null, mLedTileMode);
            // Slides horizontally and wraps every view width.
            mLedMatrix.setTranslate(moved % w, 0);
        } else if (mLedType == 2) {
            // With range 100 on a 1100 px view, the radius is 1100 * 110 / 220 = 550 px.
            float radius = Math.max(1f, w * (mLedColorRange + 10) / 220f);
            shader = new RadialGradient(w / 2f, h / 2f, radius, mLedColors, null, Shader.TileMode.MIRROR);
            // Scales from 1 up to just under 2 about the centre, then snaps back to 1.
            float scale = 1f + (moved % w) / w;
            mLedMatrix.setScale(scale, scale, w / 2f, h / 2f);
        } else {
            shader = new SweepGradient(w / 2f, h / 2f, mLedColors, null);
            // One full turn for each view width of movement.
            mLedMatrix.setRotate((moved * 360f / w) % 360f, w / 2f, h / 2f);
        }
        shader.setLocalMatrix(mLedMatrix);
        mLedPaint.setShader(shader);
        mLedPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, converted to pixels with the screen density.
        mLedPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        for (Key key : mKeyboard.getKeys()) {
            mRect.set(key.mX, key.mY, key.mX + key.mWidth, key.mY + key.mHeight);
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mLedPaint);
        }
        // Asks for the next frame, so the view keeps redrawing for as long as the light is on.
        postInvalidateOnAnimation();
    }
}
