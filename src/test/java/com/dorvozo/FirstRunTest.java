/*
 * Drives the first-run chain of screens end to end and checks its branches one at a time. A local
 * content server answers the splash screen's config request. Each screen is reached by taking the
 * intent its predecessor started and building that activity from it, so extras are carried along
 * just as the system would carry them. Worker threads, such as the config fetch and the copy
 * tasks, are awaited by polling while the main looper runs. Input-method state is set in the
 * shadow InputMethodManager and secure settings, and the results are read from default shared
 * preferences, AppPaths folders, toasts and dialogs.
 */
package com.dorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.setup.GuideActivity;
import com.android.inputmethod.latin.setup.PromptDialogEnable;
import com.elrevex.ElreVexActivity;
import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSEffectsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSEnableKeyboardActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSFontsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSettingsMainActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerHomeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSThemesActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSWallpaperActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.KeyboardMainActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.RemoveAdsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.SelectAppLanguageActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.EmojiStickerDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.zallerio.LocaleHelper;
import zip.ZipUtils;

/** The first run: splash, permission, tutorial, data copy, app language, enable keyboard, remove ads, main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The one runtime permission the flow asks for; tests grant or deny it on the shadow
     * application.
     */
    private static final String MEDIA = "android.permission.READ_MEDIA_IMAGES";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default shared preferences, where the flow records its progress flags, the config URL
     * and the chosen language.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Advances the main looper's clock, so delayed posts such as the splash wait and timed button
     * reveals run without real waiting.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Worker threads (the config request, the copy tasks) finish while the main looper runs. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times, 25 ms apart, about 10 s of real time, running pending main-looper
        // work each round; the final assertion makes a timeout fail the test instead of passing
        // quietly.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> cls, Activity from) {
        // getNextStartedActivity consumes the intent, so each started screen can be opened only
        // once, and only in the order it was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent so its extras reach the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The content server's port is one for the whole machine: wait while another test run holds it. */
    private static TestSupport.Server startServer() throws Exception {
        // Retries every 500 ms, rethrowing the BindException after the 121st failed attempt, about
        // a minute of waiting.
        for (int i = 0; ; i++) {
            try {
                return TestSupport.startServer();
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(500);
            }
        }
    }

    private SplashActivity startSplash() {
        // Must run before the splash is built, because the splash acts on it as soon as it is
        // created.
        TestSupport.giveSignature();
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** The system's permission dialog answers the stand-in's PermissionsActivity. */
    private void answerPermission(Activity screen, boolean grant) {
        // The screen starts PermissionsActivity, which is opened here and answered with the
        // request code it last used.
        PermissionsActivity ask = open(PermissionsActivity.class, screen);
        // Cleared so that a later open() finds only the screens the answer leads to.
        shadowOf(app).clearNextStartedActivities();
        // Granted on the shadow application before the result is delivered, so a permission check
        // made while handling the result already sees it.
        if (grant) shadowOf(app).grantPermissions(MEDIA);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, new String[]{MEDIA},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the copy screen until its Continue button shows. */
    private static IOSCopyDataActivity copyData(IOSCopyDataActivity copy) throws InterruptedException {
        waitFor(() -> {
            idle(1);
            return copy.continueButton.getVisibility() == View.VISIBLE;
        });
        return copy;
    }

    /** The user turns LatinIME on in the system's input-method settings / picks it in the picker. */
    private void setIme(boolean enabled, boolean selected) {
        // Registers LatinIME as the only installed input method, puts it in the enabled list or
        // leaves that list empty, and sets the default input method to it or to another component,
        // giving the four states the enable screen branches on.
        ComponentName ime = new ComponentName(app, LatinIME.class);
        InputMethodInfo info = new InputMethodInfo(ime.getPackageName(), ime.getClassName(), "keyboard", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Collections.singletonList(info) : Collections.emptyList());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                selected ? ime.flattenToShortString() : "com.example.other/.Ime");
    }

    // ---- the chain

    @Test
    public void aNewUserReachesTheMainScreenAndASecondStartGoesStraightThere() throws Exception {
        // The server is closed by try-with-resources when the chain ends, even if an assertion
        // fails.
        try (TestSupport.Server server = startServer()) {
            SplashActivity splash = startSplash();
            // The splash's config request has been answered once BASE_URL is stored.
            waitFor(() -> prefs.contains("BASE_URL"));
            // Six seconds covers the splash's wait before it starts the permission screen.
            idle(6);
            RenraRelActivity permission = open(RenraRelActivity.class, splash);

            permission.findViewById(R.id.next).performClick();
            answerPermission(permission, true);
            ElreVexActivity tutorial = open(ElreVexActivity.class, permission);

            // Four taps on next take the tutorial through its pages to the copy screen.
            for (int i = 0; i < 4; i++) {
                tutorial.findViewById(R.id.next).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            IOSCopyDataActivity copy = copyData(open(IOSCopyDataActivity.class, tutorial));

            copy.continueButton.performClick();
            SelectAppLanguageActivity language = open(SelectAppLanguageActivity.class, copy);
            idle(1);
            RecyclerView list = language.findViewById(R.id.languageList);
            // The code is read before the tap so it can be compared with what the app stores.
            String picked = language.languages.get(1).getLanguageCode();
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.containerItem).performClick();
            language.findViewById(R.id.tvDone).performClick();
            IOSEnableKeyboardActivity enable = open(IOSEnableKeyboardActivity.class, language);

            // Not enabled: the prompt, then the system's input-method settings and the guide over them.
            enable.findViewById(R.id.enableLayout).performClick();
            // While the keyboard is not enabled, a tap shows the enable prompt; dismissing it
            // starts two screens, read in the order they were started: the guide first, then the
            // system input-method settings.
            assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialogEnable);
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(GuideActivity.class.getName(), shadowOf(enable).getNextStartedActivity().getComponent().getClassName());
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(enable).getNextStartedActivity().getAction());
            // Enabled there, not selected: the picker; selected there, the next tap goes on.
            setIme(true, false);
            enable.findViewById(R.id.enableLayout).performClick();
            idle(1);
            // Enabled but not selected, the tap starts no screen and only shows a toast naming the
            // app in upper case.
            assertNull(shadowOf(enable).getNextStartedActivity());
            assertEquals(String.format(enable.getString(R.string.toast_show_picker), enable.getString(R.string.app_name).toUpperCase()),
                    ShadowToast.getTextOfLatestToast());
            setIme(true, true);
            // Once the keyboard is both enabled and selected, the tap moves on to the remove-ads
            // screen.
            enable.findViewById(R.id.enableLayout).performClick();
            RemoveAdsActivity removeAds = open(RemoveAdsActivity.class, enable);

            idle(1);
            removeAds.findViewById(R.id.remove_ads_close).performClick();
            KeyboardMainActivity main = open(KeyboardMainActivity.class, removeAds);
            idle(2);

            assertTrue(new File(AppPaths.getStickerPath(), "contents.json").isFile());
            assertTrue(new File(AppPaths.getStickerPath(), "1000/tray.png").isFile());
            assertFalse(new File(AppPaths.getStickerPath(), "1000.zip").exists());
            assertTrue(new File(AppPaths.getDiyThemePath(), "resources.json").isFile());
            assertTrue(new File(AppPaths.getDefaultBackgroundPath()).isFile());
            assertTrue(new File(AppPaths.getTextStickerFontsPath(), "font0.ttf").isFile());
            assertTrue(prefs.getBoolean("isTutorialDone", false));
            assertTrue(prefs.getBoolean("isLanguageSet", false));
            assertEquals(picked, prefs.getString(app.getString(R.string.app_language_key), null));
            assertTrue(prefs.getBoolean("isEnableKeypad", false));
            assertTrue(prefs.getBoolean("RemoveAdsDone", false));
            // The subscription check stays in force: the billing service answers unpaid, so ads stay on.
            assertTrue(prefs.getBoolean("isRemoveAdsOptionIsOn", false));
            assertFalse(new AppPreferences(app).isRemoveAds());
            assertFalse(main.isFinishing());

            // The second start must skip every first-run screen. The intent may only appear after
            // background work, so it is polled with peek, which leaves it in place for open() to
            // consume.
            SplashActivity again = startSplash();
            waitFor(() -> {
                idle(1);
                return shadowOf(again).peekNextStartedActivity() != null;
            });
            open(KeyboardMainActivity.class, again);
        }
    }

    // ---- branches and error paths

    @Test
    public void aRefusedPermissionKeepsTheUserOnThePermissionScreen() {
        // With the permission refused: no screen starts, the screen stays open, a denied toast
        // shows, and next asks again.
        RenraRelActivity permission = Robolectric.buildActivity(RenraRelActivity.class).setup().get();
        permission.findViewById(R.id.next).performClick();
        answerPermission(permission, false);

        assertNull(shadowOf(permission).getNextStartedActivity());
        assertFalse(permission.isFinishing());
        assertEquals(app.getString(R.string.libstubs_permission_denied), ShadowToast.getTextOfLatestToast());
        permission.findViewById(R.id.next).performClick();
        assertEquals(PermissionsActivity.class.getName(), shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheSplashGoesOnAfterItsWaitAndThePrivacyPolicyIsTheBundledPage() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = startSplash();
        idle(5);
        // Together with the next idle, this pins the splash's wait to between 5 and 6 s when
        // offline.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        RenraRelActivity permission = open(RenraRelActivity.class, splash);
        // No config was fetched, so the privacy link must load the page bundled in assets.
        assertFalse(prefs.contains("BASE_URL"));

        permission.findViewById(R.id.privacy).performClick();
        IOSPrivacyPolicyActivity privacy = open(IOSPrivacyPolicyActivity.class, permission);
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf((WebView) privacy.webView).getLastLoadedUrl());
    }

    @Test
    public void withTheKeyboardAlreadyOnTheCopyScreenGoesToTheMainScreen() throws Exception {
        shadowOf(app).grantPermissions(MEDIA);
        setIme(true, true);
        IOSCopyDataActivity copy = copyData(Robolectric.buildActivity(IOSCopyDataActivity.class).setup().get());
        copy.continueButton.performClick();
        open(KeyboardMainActivity.class, copy);
    }

    /**
     * Opened on its own, as it is from settings, the language screen asks through a dialog and
     * then restarts the splash in a cleared task.
     */
    @Test
    public void fromSettingsTheLanguageSheetRestartsTheAppInThePickedLanguage() {
        // a row tapped, then Back without Done: the app's language stays
        String before = LocaleHelper.getLanguage(app);
        SelectAppLanguageActivity left = Robolectric.buildActivity(SelectAppLanguageActivity.class).setup().get();
        idle(1);
        ((RecyclerView) left.findViewById(R.id.languageList)).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.containerItem).performClick();
        // A row tapped and then left with Back changes nothing; only Done applies the choice.
        left.onBackPressed();
        assertEquals(before, LocaleHelper.getLanguage(app));

        SelectAppLanguageActivity language = Robolectric.buildActivity(SelectAppLanguageActivity.class).setup().get();
        idle(1);
        RecyclerView list = language.findViewById(R.id.languageList);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.containerItem).performClick();
        language.findViewById(R.id.tvDone).performClick();
        // The dialog's button is found by its text in the window's view tree.
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.explore_app));
        idle(1);

        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Clearing the task restarts the app in the new language.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(language.languages.get(2).getLanguageCode(), prefs.getString(app.getString(R.string.app_language_key), null));
        assertEquals(language.languages.get(2).getLanguageCode(), LocaleHelper.getLanguage(app));
    }

    /**
     * A depth-first search of the view tree; every clickable TextView whose text equals the given
     * string is clicked, without stopping at the first match.
     */
    private static void clickButton(View root, String text) {
        if (root instanceof TextView && root.hasOnClickListeners() && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) clickButton(group.getChildAt(i), text);
        }
    }

    /**
     * Started with isFromLang. The yearly purchase is answered as unpaid, so the status text
     * reports it, ads stay on, and the screen stays open.
     */
    @Test
    public void buyingWithTheUnpaidBillingServiceLeavesAdsOn() {
        RemoveAdsActivity removeAds = Robolectric.buildActivity(RemoveAdsActivity.class,
                new Intent().putExtra("isFromLang", true)).setup().get();
        idle(1);
        removeAds.findViewById(R.id.remove_ads_yearly).performClick();
        idle(1);

        assertEquals(app.getString(R.string.remove_ads_not_purchased), removeAds.statusText.getText().toString());
        assertFalse(new AppPreferences(app).isRemoveAds());
        assertFalse(removeAds.isFinishing());
    }

    @Test
    public void theMainScreenTilesOpenTheirScreensAndTheBigmojiSetFillsTheEmojiTable() throws Exception {
        shadowOf(app).grantPermissions(MEDIA);
        // The copy must finish first so the sticker folders exist before the emoji set is added.
        copyData(Robolectric.buildActivity(IOSCopyDataActivity.class).setup().get());
        // The bigmoji set as its download leaves it: the served archive unpacked in the download folder.
        assertTrue(ZipUtils.unzip("stubs/content/kbstore/EmojiSticker.zip", AppPaths.getUnzipDir(), ""));
        prefs.edit().putBoolean("isRemoveAdsOptionIsOn", true).commit();
        setIme(true, true);

        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        EmojiStickerDbHelper emoji = new EmojiStickerDbHelper(main);
        // The table is filled by a worker thread; three stickers is the complete set.
        waitFor(() -> emoji.countStickers() == 3);

        // The two arrays are read in parallel: the tile at index i must start the screen at index
        // i.
        int[] tiles = {R.id.themesbutton, R.id.fontsbutton, R.id.wallpaperbutton, R.id.stickersbutton,
                R.id.effectsbutton, R.id.settingsbutton, R.id.removeads};
        Class<?>[] screens = {IOSThemesActivity.class, IOSFontsActivity.class, IOSWallpaperActivity.class,
                IOSStickerHomeActivity.class, IOSEffectsActivity.class, IOSSettingsMainActivity.class, RemoveAdsActivity.class};
        // Cleared so each assertion sees only the screen started by its own tile tap.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
