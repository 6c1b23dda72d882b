package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.diy2.LocalThemeFragment;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

/** My Themes: the downloaded themes listed beside the built-in one, applied from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IOSMyThemesActivityTest {

    /** A theme as ThemeDialog leaves it: the served zip unpacked in the themes folder and registered. */
    private static void downloaded(String folder) throws Exception {
        KeyboardBackgrounds.unzipArchive(new File("stubs/content/kbstore/Themes/" + folder + ".zip").getAbsolutePath(), AppPaths.getThemesDir() + folder);
        MyKeyboardApplication.getKeyboardThemeFactory(RuntimeEnvironment.getApplication()).registerTheme(folder);
    }

    private static String current() {
        return MyKeyboardApplication.getKeyboardThemeFactory(RuntimeEnvironment.getApplication()).getCurrentTheme().key;
    }

    /** The keyboard for a text field; the centre pixel of its background. */
    private static int keyboardBackgroundPixel() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap background = ((BitmapDrawable) IOSKeyboardSwitcher2.getInstance().keyboardBackgroundView.getBackground()).getBitmap();
        return background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
    }

    @Test
    public void listsDownloadedThemesAndAppliesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        downloaded("ios_blue");
        downloaded("ios_dark");
        IOSMyThemesActivity activity = Robolectric.buildActivity(IOSMyThemesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LocalThemeFragment fragment = (LocalThemeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        List<String> names = new ArrayList<>();
        for (KeyboardTheme theme : fragment.groups.get(0).getChildren()) {
            names.add(theme.key);
        }
        assertEquals(app.getString(R.string.kb_themes), fragment.groups.get(0).getName());
        assertEquals(2, names.size());
        assertTrue(names.contains("sdcard_ios_blue") && names.contains("sdcard_ios_dark"));
        assertEquals("default", fragment.groups.get(2).getChildren().get(0).key);

        // Rows: header, the two downloaded themes, the ad header, the default header and theme.
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_theme);
        int blue = names.indexOf("sdcard_ios_blue") + 1;
        int dark = names.indexOf("sdcard_ios_dark") + 1;

        // A tap on a theme: the unlock dialog's "watch ad" applies it with its settings.
        list.getChildAt(blue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sdcard_ios_blue", current());
        String effect = PreferenceManager.getDefaultSharedPreferences(app).getString("effect_path", "");
        assertTrue(effect.endsWith("ios_blue/tap"));
        assertEquals(effect, Prefs.getClickOldEffectId(app, "sdcard_ios_blue"));
        assertEquals(View.VISIBLE, list.getChildAt(blue).findViewById(R.id.theme_preview_selected_mark).getVisibility());

        // The other theme's apply button: confirmed, it becomes the keyboard's theme.
        list.getChildAt(dark).findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sdcard_ios_dark", current());
        assertEquals(View.VISIBLE, list.getChildAt(dark).findViewById(R.id.theme_preview_selected_mark).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(blue).findViewById(R.id.theme_preview_selected_mark).getVisibility());
        assertEquals(0xFF1C1C1E, keyboardBackgroundPixel());
    }
}
