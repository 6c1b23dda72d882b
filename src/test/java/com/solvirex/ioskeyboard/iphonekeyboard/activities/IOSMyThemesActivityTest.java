/*
 * Robolectric tests of the My Themes screen with real native graphics, so drawn keyboards can be
 * checked pixel by pixel. Themes get onto the device in two ways: a served theme zip is unpacked
 * into the themes folder and registered with the keyboard theme factory, or a theme app is
 * installed through the shadow package manager with a receiver for the keyboard's theme action.
 * The activity's LocalThemeFragment groups these themes; the tests click its rows, apply and
 * unlock buttons and the dialogs they open, then read the current theme from the factory and from
 * stored preferences. keyboardBackgroundPixel builds a new LatinIME each time, so it shows how the
 * keyboard looks under the theme current at that moment.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import java.util.Collections;
import com.dorvozo.IOSCopyDataActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeFactory;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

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
        // The zip is unpacked into a folder of the same name under the themes directory, and
        // registerTheme makes the factory list it; its key then takes the "sdcard_" prefix seen in
        // the asserts.
        KeyboardBackgrounds.unzipArchive(new File("stubs/content/kbstore/Themes/" + folder + ".zip").getAbsolutePath(), AppPaths.getThemesDir() + folder);
        MyKeyboardApplication.getKeyboardThemeFactory(RuntimeEnvironment.getApplication()).registerTheme(folder);
    }

    private static String current() {
        // The key of the factory's current theme, such as "default" or "sdcard_ios_blue".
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
        // The background drawable is drawn into a 100 by 100 bitmap and its centre pixel at (50,
        // 50) is returned, so one solid colour is enough to identify the theme.
        Bitmap background = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Drawable drawable = IOSKeyboardSwitcher2.getInstance().keyboardBackgroundView.getBackground();
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(background));
        return background.getPixel(50, 50);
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
        // Group 0 holds the downloaded themes; their keys are collected because the order within
        // the group is not fixed.
        for (KeyboardTheme theme : fragment.groups.get(0).getChildren()) {
            names.add(theme.key);
        }
        assertEquals(app.getString(R.string.kb_themes), fragment.groups.get(0).getName());
        assertEquals(2, names.size());
        assertTrue(names.contains("sdcard_ios_blue") && names.contains("sdcard_ios_dark"));
        // Group 2 holds the built-in theme, whose key is "default".
        assertEquals("default", fragment.groups.get(2).getChildren().get(0).key);

        // Rows: header, the two downloaded themes, the ad header, the default header and theme.
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_theme);
        // Adding 1 skips the group's header row; if the names are [sdcard_ios_blue,
        // sdcard_ios_dark], blue is row 1 and dark is row 2.
        int blue = names.indexOf("sdcard_ios_blue") + 1;
        int dark = names.indexOf("sdcard_ios_dark") + 1;

        // A tap on a theme: the unlock dialog's "watch ad" applies it with its settings.
        list.getChildAt(blue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sdcard_ios_blue", current());
        String effect = PreferenceManager.getDefaultSharedPreferences(app).getString("effect_path", "");
        // Applying a downloaded theme also sets its tap effect from the theme's own folder.
        assertTrue(effect.endsWith("ios_blue/tap"));
        // The same effect path is also stored as that theme's old-style click effect.
        assertEquals(effect, Prefs.getClickOldEffectId(app, "sdcard_ios_blue"));
        assertEquals(View.VISIBLE, list.getChildAt(blue).findViewById(R.id.theme_preview_selected_mark).getVisibility());

        // The other theme's apply button: confirmed, it becomes the keyboard's theme.
        list.getChildAt(dark).findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sdcard_ios_dark", current());
        assertEquals(View.VISIBLE, list.getChildAt(dark).findViewById(R.id.theme_preview_selected_mark).getVisibility());
        // Only the current theme shows the selected mark, so applying the dark theme clears it
        // from the blue one.
        assertEquals(View.INVISIBLE, list.getChildAt(blue).findViewById(R.id.theme_preview_selected_mark).getVisibility());
        // 0xFF1C1C1E is the background colour expected from the dark theme.
        assertEquals(0xFF1C1C1E, keyboardBackgroundPixel());
        // its letter keys in the theme's dark grey key image, with the white label on it
        IOSMainKeyboardView2 keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
        // The bitmap matches the keyboard's occupied size, so every key fits inside it once it is
        // drawn.
        Bitmap drawn = Bitmap.createBitmap(keys.getKeyboard().mOccupiedWidth, keys.getKeyboard().mOccupiedHeight, Bitmap.Config.ARGB_8888);
        keys.draw(new Canvas(drawn));
        Key q = keys.getKeyboard().getKey('q');
        // A pixel 2 px inside the q key's top-left corner, shifted down by the top padding, should
        // be the key image's grey 0xFF3A3A3C.
        assertEquals(0xFF3A3A3C, drawn.getPixel(q.mX + 2, q.mY + keys.getPaddingTop() + 2));
        boolean label = false;
        // Every pixel of the q key's rectangle is scanned, and any pure white pixel counts as the
        // drawn label.
        for (int x = q.mX; x < q.mX + q.mWidth; x++) {
            for (int y = q.mY; y < q.mY + q.mHeight; y++) {
                label |= drawn.getPixel(x, y + keys.getPaddingTop()) == Color.WHITE;
            }
        }
        assertTrue(label);
    }

    /**
     * Package name of the theme app the test installs.
     */
    private static final String THEME_APP = "com.example.theme.sunset";

    /**
     * A theme app as the system installs it: its package (resources: src/test/resources/theme-app),
     * its receiver of the keyboard's theme action, and the broadcast that tells the apps.
     */
    private static void installThemeApp(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = THEME_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME_APP;
        info.applicationInfo.nonLocalizedLabel = "Sunset Keys";
        // Pointing the source dirs at an apk in the test resources lets the app's resources, such
        // as its preview image, be loaded from it.
        info.applicationInfo.sourceDir = new File("src/test/resources/theme-app.apk").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = THEME_APP;
        receiver.name = THEME_APP + ".KeyboardThemeReceiver";
        receiver.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        // The receiver answers ThemeFactory.ACTION_THEME_PACKAGE, the action by which the keyboard
        // finds theme apps.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(THEME_APP, receiver.name),
                new IntentFilter(ThemeFactory.ACTION_THEME_PACKAGE));
        // The package-added broadcast is sent as the system would after an install, and idling the
        // looper delivers it before the screen opens.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + THEME_APP)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInstalledThemeAppIsListedAppliedFromTheListAndItsIntentAndOffersItsUninstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installThemeApp(app);
        IOSMyThemesActivity activity = Robolectric.buildActivity(IOSMyThemesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LocalThemeFragment fragment = (LocalThemeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // When a theme app is installed, the first group lists apps, with the app's package as the
        // theme key and its label as the name.
        assertEquals(app.getString(R.string.apks), fragment.groups.get(0).getName());
        assertEquals(THEME_APP, fragment.groups.get(0).getChildren().get(0).key);
        assertEquals("Sunset Keys", fragment.groups.get(0).getChildren().get(0).name);
        // its row (after the group's header), previewed with the app's own picture
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_theme);
        View row = list.getChildAt(1);
        ImageView preview = row.findViewById(R.id.theme_preview_image);
        // The preview comes from the app's own resources; 0xFFE8743B is the same colour later
        // checked on the keyboard background.
        assertEquals(0xFFE8743B, ((GradientDrawable) preview.getDrawable()).getColor().getDefaultColor());

        // its apply button: the uninstall dialog, whose yes asks the system to delete the app
        row.findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + THEME_APP, delete.getDataString());

        // a tap on it: the unlock dialog's "watch ad" applies it, its sound with it
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(THEME_APP, current());
        // Applying the app's theme also makes the app the current sound package.
        assertEquals(THEME_APP, Prefs.getCurrentSoundPackage(app, ""));

        // the theme app's own button: the main screen with its theme, the keyboard in its colours
        MyKeyboardApplication.getKeyboardThemeFactory(app).reset();
        // The copy-data screen is given media-read permission and waited on until its continue
        // button shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        IOSCopyDataActivity copy = Robolectric.buildActivity(IOSCopyDataActivity.class).setup().get();
        IOSDiyActivityTest.waitFor(() -> copy.continueButton.getVisibility() == View.VISIBLE);
        // The main screen is opened as the theme app opens it, with ThemeFromApk set and the app's
        // package as theme_id.
        Intent fromThemeApp = new Intent().setClassName(app.getPackageName(), KeyboardMainActivity.class.getName())
                .putExtra("ThemeFromApk", true).putExtra("theme_id", THEME_APP);
        // (the keyboard on and picked: the main screen's hint stops; the keyboard started later needs no subtypes)
        ComponentName ime = new ComponentName(app, LatinIME.class);
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(ime.getPackageName(), ime.getClassName(), "keyboard", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.flattenToShortString());
        Robolectric.buildActivity(KeyboardMainActivity.class, fromThemeApp).setup();
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.emptyList());
        assertEquals(THEME_APP, current());
        // A theme set from an app gets the effect "apk effect".
        assertEquals("apk effect", Prefs.getEffect(app, THEME_APP));
        // The new keyboard's background centre is the app's colour, the same as its preview.
        assertEquals(0xFFE8743B, keyboardBackgroundPixel());
    }
}
