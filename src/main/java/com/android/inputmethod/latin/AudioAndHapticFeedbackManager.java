/*
 * Plays key-press feedback from the user's saved switches: a vibration first, then a click when
 * sound is on and the ringer mode is normal. One shared instance holds all the state, and init
 * must run before anything else, because until then mContext is null, setAudioFeedbackSound does
 * nothing, and sound and vibration stay off. setAudioFeedbackSound copies the preferences into
 * fields and loads the theme's sound file into a SoundPool. performAudioFeedback plays that file
 * in place of the system key-click effect whenever one is loaded.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.settings.Settings;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.io.File;

import app.zallerio.Prefs;

/**
 * Key-press feedback: the click sound through AudioManager.playSoundEffect and the vibration through the
 * view's haptic feedback or the Vibrator, each following the user's preferences in the default
 * SharedPreferences (R.string.sound_on_key and "pref_keypress_sound_volume" for the sound,
 * Settings.readVibrationEnabled for the vibration). The Application calls init once; the keyboard
 * calls performHapticAndAudioFeedback per key.
 * setAudioFeedbackSound re-reads the sound settings after the sound style or package changes.
 * A key sound file chosen for the current theme in the app's sound list (Prefs.getClickSoundId)
 * is played in place of the system click.
 */
public class AudioAndHapticFeedbackManager {
    /** Key codes the keyboard sends that get their own click sound. */
    private static final int CODE_ENTER = '\n';
    private static final int CODE_SPACE = ' ';
    /**
     * The same -5 the keyboard sends for its delete key, which LatinIME also treats as delete.
     */
    private static final int CODE_DELETE = -5;

    /**
     * A float read as the playback volume for both the SoundPool and playSoundEffect; 0.3 when
     * nothing is stored.
     */
    public static final String PREF_SOUND_VOLUME = "pref_keypress_sound_volume";
    /**
     * The vibration length, used only when performHapticFeedback is given no view.
     */
    private static final long VIBRATION_MILLIS = 20;

    /**
     * Built eagerly, but its fields stay empty until init supplies a context.
     */
    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();

    protected Context mContext;
    protected AudioManager mAudioManager;
    protected Vibrator mVibrator;
    protected boolean mSoundOn;
    protected float mSoundVolume = 0.3f;
    protected boolean mVibrateOn;
    /**
     * Created on the first sound file found and kept afterwards, so later theme sounds reuse it.
     */
    protected SoundPool mSoundPool;
    /**
     * The last path seen, starting at "", so a stored empty path never causes a reload.
     */
    protected String mSoundPath = "";
    /**
     * 0 means no theme sound is loaded, and then the system click plays.
     */
    protected int mSoundId;

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance.initInternal(context);
    }

    protected AudioAndHapticFeedbackManager() {
    }

    private void initInternal(Context context) {
        // The application context is kept, so the long-lived singleton holds no service or
        // activity.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        setAudioFeedbackSound();
    }

    /** Reads the sound and vibration settings again (after the user changed the sound style, package or switches). */
    public void setAudioFeedbackSound() {
        if (mContext == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Sound stays off until the user switches it on (the default is false).
        mSoundOn = prefs.getBoolean(mContext.getString(R.string.sound_on_key), false);
        mSoundVolume = prefs.getFloat(PREF_SOUND_VOLUME, 0.3f);
        mVibrateOn = Settings.readVibrationEnabled(prefs, mContext.getResources());
        loadThemeSound();
    }

    /** Loads the current theme's key sound file ("" = none chosen, "Default" = the system click). */
    private void loadThemeSound() {
        String path;
        // Any RuntimeException while finding the current theme counts as no sound chosen.
        try {
            path = Prefs.getClickSoundId(mContext,
                    MyKeyboardApplication.getKeyboardThemeFactory(mContext).getCurrentTheme().getId().toString());
        } catch (RuntimeException e) {
            path = "";
        }
        // An unchanged path returns early, so re-reading settings after every preference change
        // does not reload the same file.
        if (path == null || path.equals(mSoundPath)) {
            return;
        }
        mSoundPath = path;
        // A sound id is only ever set after the pool was built, so the pool exists here. The old
        // sound is unloaded before any other path is tried, so choosing "" or "Default" afterwards
        // leaves mSoundId at 0.
        if (mSoundId != 0) {
            mSoundPool.unload(mSoundId);
            mSoundId = 0;
        }
        // Only an existing file is loaded; "" and "Default" are not files, so the system click
        // stays in use.
        if (new File(path).isFile()) {
            if (mSoundPool == null) {
                // Up to four clicks can overlap during fast typing; they play as sonification
                // audio.
                mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
            }
            mSoundId = mSoundPool.load(path, 1);
        }
    }

    public boolean hasVibrator() {
        return mVibrator != null && mVibrator.hasVibrator();
    }

    public boolean isSoundOn() {
        // A silent or vibrate-only ringer mode mutes the click even when the sound switch is on.
        return mSoundOn && mAudioManager != null && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void performHapticAndAudioFeedback(int code, View viewToPerformHapticFeedbackOn) {
        // The vibration is started before the sound, both from one key press.
        performHapticFeedback(viewToPerformHapticFeedbackOn);
        performAudioFeedback(code);
    }

    public void performAudioFeedback(int code) {
        if (!isSoundOn()) {
            return;
        }
        final int sound;
        switch (code) {
            case CODE_DELETE:
                sound = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case CODE_ENTER:
                sound = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case CODE_SPACE:
                sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                sound = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        // A loaded theme sound replaces all four effects, so delete, enter and space sound the
        // same as letters. It plays with equal left and right volume, no loop and normal rate.
        if (mSoundId != 0) {
            mSoundPool.play(mSoundId, mSoundVolume, mSoundVolume, 1, 0, 1.0f);
            return;
        }
        mAudioManager.playSoundEffect(sound, mSoundVolume);
    }

    public void performHapticFeedback(View viewToPerformHapticFeedbackOn) {
        if (!mVibrateOn) {
            return;
        }
        if (viewToPerformHapticFeedbackOn != null) {
            // FLAG_IGNORE_GLOBAL_SETTING lets the keyboard's own vibration switch decide, even
            // when the system's touch feedback is off.
            viewToPerformHapticFeedbackOn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            return;
        }
        vibrate(VIBRATION_MILLIS);
    }

    public void vibrate(long milliseconds) {
        if (!hasVibrator()) {
            return;
        }
        // From Android O the one-shot VibrationEffect is used; older systems take the plain
        // duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            mVibrator.vibrate(milliseconds);
        }
    }
}
