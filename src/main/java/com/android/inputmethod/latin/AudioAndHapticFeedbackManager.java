package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.preference.PreferenceManager;

/**
 * Key-press feedback: the click sound through AudioManager.playSoundEffect and the vibration through the
 * view's haptic feedback or the Vibrator, each following the user's preferences in the default
 * SharedPreferences ("sound_on" and "pref_keypress_sound_volume" for the sound, "vibrate_on" for the
 * vibration). The Application calls init once; the keyboard calls performHapticAndAudioFeedback per key.
 * setAudioFeedbackSound re-reads the sound settings after the sound style or package changes.
 */
public class AudioAndHapticFeedbackManager {
    /** Key codes the keyboard sends that get their own click sound. */
    private static final int CODE_ENTER = '\n';
    private static final int CODE_SPACE = ' ';
    private static final int CODE_DELETE = -5;

    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_SOUND_VOLUME = "pref_keypress_sound_volume";
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    private static final long VIBRATION_MILLIS = 20;

    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();

    protected Context mContext;
    protected AudioManager mAudioManager;
    protected Vibrator mVibrator;
    protected boolean mSoundOn;
    protected float mSoundVolume = 0.3f;
    protected boolean mVibrateOn;

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance.initInternal(context);
    }

    protected AudioAndHapticFeedbackManager() {
    }

    private void initInternal(Context context) {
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
        mSoundOn = prefs.getBoolean(PREF_SOUND_ON, false);
        mSoundVolume = prefs.getFloat(PREF_SOUND_VOLUME, 0.3f);
        mVibrateOn = prefs.getBoolean(PREF_VIBRATE_ON, false);
    }

    public boolean isSoundOn() {
        return mSoundOn && mAudioManager != null && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void performHapticAndAudioFeedback(int code, View viewToPerformHapticFeedbackOn) {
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
        mAudioManager.playSoundEffect(sound, mSoundVolume);
    }

    public void performHapticFeedback(View viewToPerformHapticFeedbackOn) {
        if (!mVibrateOn) {
            return;
        }
        if (viewToPerformHapticFeedbackOn != null) {
            viewToPerformHapticFeedbackOn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            return;
        }
        vibrate(VIBRATION_MILLIS);
    }

    public void vibrate(long milliseconds) {
        if (mVibrator == null || !mVibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            mVibrator.vibrate(milliseconds);
        }
    }
}
