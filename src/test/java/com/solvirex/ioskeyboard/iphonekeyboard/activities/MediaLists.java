/*
 * Static helpers the media-list tests call to put a Robolectric process into a known state and
 * then drive it. app() resets the Prefs and DisplayUtils2 statics and FileProvider's cached roots,
 * grants storage permission and stores the content base URL, so it must run before anything reads
 * those preferences. startKeyboard builds LatinIME against a text field and shows its input view.
 * tapKey then touches the key view that IOSKeyboardSwitcher2 holds, so it needs startKeyboard
 * first. waitFor, idle and clickRow advance the main looper, so posted work and list layouts
 * finish before a test asserts.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.zallerio.DisplayUtils2;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

/** What the media-list tests share: the served content base, the running keyboard, waiting for downloads. */
final class MediaLists {
    private MediaLists() {
    }

    /** A fresh process's statics and preferences, storage granted, BASE_URL at the content server (R.string.sticsrefront3 + "kbstore/"). */
    static Application app() {
        // Both static handles are nulled so no preferences object from an earlier test stays held
        // in Prefs.
        Prefs.prefs = null;
        Prefs.editor = null;
        // lastApply goes back to 0 so DisplayUtils2 starts every test from the same value, as in a
        // new process.
        ReflectionHelpers.setStaticField(DisplayUtils2.class, "lastApply", 0L);
        // the FileProviders' roots lie in this test's data folders
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // commit() writes synchronously, so the base URL can be read as soon as app() returns.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, app.getString(R.string.sticsrefront3) + "kbstore/").commit();
        return app;
    }

    /** The device's networks named as a device names them ("MOBILE", "WIFI"); Robolectric's carry no type name. */
    static void nameNetworks(Application app) {
        // NetworkInfo has no public setter for its type name, so the private mTypeName field is
        // written directly. Afterwards getTypeName() returns "WIFI" for TYPE_WIFI and "MOBILE" for
        // every other type.
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Runs the main looper (clock included) until done, for at most 15 s of real time. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, not the looper's clock, because idleFor moves only
        // the simulated clock while downloads run on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances simulated time by 100 ms, running delayed messages due in that
            // span. It then sleeps 20 ms of real time so background threads can post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle runs whatever the final round posted. It also runs on timeout, because
        // waitFor never throws; the caller's assertions report the failure.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and clicks the view of that id in the row at position (0: the row itself). */
    static void clickRow(RecyclerView list, int position, int viewId) {
        // The first measure and layout at 1080x1920 create the visible rows. scrollToPosition only
        // takes effect on the second pass, and after that the row at position has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // If the row is still not laid out, findViewHolderForAdapterPosition returns null and this
        // line throws a NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** The keyboard service started by the system for a text field, its input view shown. */
    static LatinIME startKeyboard(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        // Input starts on the field's connection first, then the input view is created and shown.
        // The final idle runs the work the new view posted.
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ime;
    }

    /** A finger down and up on the key of that code, on the keyboard's key view. */
    static void tapKey(int code) {
        // The key is looked up in the keyboard the switcher currently shows, so code must exist on
        // that layout.
        IOSMainKeyboardView2 keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
        Key key = keys.getKeyboard().getKey(code);
        float x = key.mHitBox.exactCenterX();
        // The hit box does not include the view's top padding, so it is added here. For example, a
        // centre at y=40 with 12 px padding is touched at y=52.
        float y = key.mHitBox.exactCenterY() + keys.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event's time is 50 ms after the down event, both at the same point, which makes a
        // short tap.
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id of the factory's current theme, as a string that can be compared with stored theme
     * ids such as sdcard_blue.
     */
    static String currentThemeId(Application app) {
        return MyKeyboardApplication.getKeyboardThemeFactory(app).getCurrentTheme().getId().toString();
    }
}
