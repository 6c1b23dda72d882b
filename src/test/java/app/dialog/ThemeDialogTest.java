/*
 * Robolectric tests that drive the theme hub against a local test server. startApp loads the
 * served configuration, and tapFancyTheme opens the hub and a theme's download dialog. Each test
 * then presses the dialog's apply button and checks the button text, the files under the themes
 * folder and the screens started. setUp grants the signature and starts the server before every
 * test. tearDown closes the server and resets the billing test state, so a purchase owned in one
 * test does not carry into the next.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.vending.billing.InAppBillingService;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSKeyboardOpenTestActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSThemesActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.RemoveAdsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.diy2.ThemeStoreFragment2;
import app.zallerio.Prefs;

/** A served theme from the theme hub's Fancy section: the download dialog, its premium gate, and applying it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeDialogTest {
    private MyKeyboardApplication app;
    private TestSupport.Server server;
    private IOSThemesActivity hub;

    /**
     * Polls for up to 15 seconds, advancing the main looper's clock by 100 ms each round and
     * sleeping 20 ms so background threads can progress. It does not fail on timeout, so the
     * assertions that follow report the failure. The final idle runs callbacks that were posted
     * after the condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start's LoadData stores the served configuration (BASE_URL, ad networks, remove-ads option). */
    private void startApp() throws Exception {
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        // The callback stores the load's Boolean result. A null in the AtomicReference means no
        // result has arrived yet, and waitFor polls for exactly that.
        app.LoadData(app.getPackageName(), "", loaded::set);
        waitFor(() -> loaded.get() != null);
        assertTrue(loaded.get());
    }

    @Before
    public void setUp() throws Exception {
        app = (MyKeyboardApplication) RuntimeEnvironment.getApplication();
        TestSupport.giveSignature();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.close();
        InAppBillingService.resetForTest();
    }

    /** Opens the hub, waits for the Fancy section (iOS Blue, iOS Dark) and taps the first theme's card. */
    private Dialog tapFancyTheme(String price) throws Exception {
        hub = Robolectric.buildActivity(IOSThemesActivity.class).setup().get();
        RecyclerView list = hub.getSupportFragmentManager().findFragmentById(R.id.card2Container).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        // The price string is put into the first visible theme's iconUrl field before the tap, so
        // the dialog the tap builds sees it. The premium test reads it back from priceView as
        // "0.99".
        ThemeStoreFragment2.visibleThemes.get(0).iconUrl = price;
        list.getChildAt(0).findViewById(R.id.card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The most recently shown dialog is the theme's download dialog that the card tap opened.
        return ShadowDialog.getLatestDialog();
    }

    private static String action(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.applyTextView)).getText().toString();
    }

    /** Taps a button of the unlock sheet (the latest dialog, a CFAlertDialog). */
    private void tapSheetButton(int textId) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CFAlertDialog);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings regardless of case, so the loop below clicks only
        // views whose text equals the label exactly.
        sheet.getWindow().getDecorView().findViewsWithText(found, app.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (app.getString(textId).contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeThemeDownloadsAppliesAndTheKeyboardDrawsIt() throws Exception {
        startApp();
        Dialog dialog = tapFancyTheme("Free");
        assertEquals("QUICK DOWNLOAD", action(dialog));
        dialog.findViewById(R.id.applyButton).performClick();
        File zip = new File(AppPaths.getThemesDir(), "ios_blue.zip");
        // Waits until the button reads APPLY and ios_blue.zip no longer exists, then checks that
        // the unzipped folder holds resources.json.
        waitFor(() -> "APPLY".equals(action(dialog)) && !zip.exists());
        assertTrue(new File(AppPaths.getThemesDir(), "ios_blue/resources.json").exists());
        assertFalse(zip.exists());

        // A second press of the same button applies the theme, and the test waits until the hub
        // has started the next activity.
        dialog.findViewById(R.id.applyButton).performClick();
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals("APPLIED", action(dialog));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(IOSKeyboardOpenTestActivity.class.getName(), next.getComponent().getClassName());
        String id = MyKeyboardApplication.getKeyboardThemeFactory(app).getCurrentTheme().key;
        assertEquals("sdcard_ios_blue", id);
        // The theme's tap effect folder, stored globally and for the theme's id (what the keyboard reads).
        String effect = PreferenceManager.getDefaultSharedPreferences(app).getString("effect_path", "");
        assertTrue(effect.endsWith("ios_blue/tap"));
        assertEquals(effect, Prefs.getClickOldEffectId(app, id));

        // The try-out screen shows the theme's preview; the keyboard for its text field draws its
        // background from the theme's bg.png (#2F6FD6).
        IOSKeyboardOpenTestActivity screen = Robolectric.buildActivity(IOSKeyboardOpenTestActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.open_test_preview).getVisibility());
        EditText field = screen.testField;
        EditorInfo editorInfo = new EditorInfo();
        // Creates the input method service and connects it to the try-out field's input connection
        // in the order the system uses: start input, set the input view, then start the input
        // view.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap background = ((BitmapDrawable) IOSKeyboardSwitcher2.getInstance().keyboardBackgroundView.getBackground()).getBitmap();
        // Samples the centre pixel of the background bitmap. The 0xFF alpha byte means the pixel
        // is expected fully opaque.
        assertEquals(0xFF2F6FD6, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        // The panels take the theme's palette (paletteBgColor, paletteContentColor).
        assertEquals(0xFF2F6FD6, IOSKeyboardSwitcher2.getInstance().mSettingsContainer.paletteParams.backgroundColor);
        assertEquals(0xFFFFFFFF, IOSKeyboardSwitcher2.getInstance().quickTextPager.themeColors.foreground);
    }

    @Test
    public void afterAFailedDownloadTheDialogCloses() throws Exception {
        startApp();
        Dialog dialog = tapFancyTheme("Free");
        // The first theme's address is changed after the dialog opened and before the press, which
        // this test relies on for the failed download.
        ThemeStoreFragment2.visibleThemes.get(0).address += ".missing";
        dialog.findViewById(R.id.applyButton).performClick();
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.something_went_wrong_please_download_again)));
        assertEquals("QUICK DOWNLOAD", action(dialog));
        dialog.findViewById(R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void premiumThemeWithoutAdOrPurchaseStaysLocked() throws Exception {
        startApp();
        // isPremiumConcept is set to true and committed before the hub opens. In these tests the
        // priced theme then shows the unlock sheet instead of downloading.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isPremiumConcept", true).commit();
        Dialog dialog = tapFancyTheme("0.99");
        assertEquals("0.99", ((TextView) dialog.findViewById(R.id.priceView)).getText().toString());

        // Watch an ad: the rewarded ad has no fill, so no reward and no download.
        dialog.findViewById(R.id.applyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapSheetButton(R.string.watch_ad);
        // Waits for any toast, then checks that it is the try-later message and that neither the
        // folder nor the zip was created.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.something_went_wrong_please_try_later), ShadowToast.getTextOfLatestToast());
        assertEquals("QUICK DOWNLOAD", action(dialog));
        assertFalse(new File(AppPaths.getThemesDir(), "ios_blue").exists());
        assertFalse(new File(AppPaths.getThemesDir(), "ios_blue.zip").exists());

        // Remove ads: the purchase screen opens; unpaid, the theme still asks.
        dialog.findViewById(R.id.applyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapSheetButton(R.string.remove_ads);
        // getNextStartedActivity consumes the started intent, so the hub's queue of started
        // activities is empty again afterwards.
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.applyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still unpaid, the third press shows the unlock sheet again, and nothing is downloaded.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CFAlertDialog);
        assertFalse(new File(AppPaths.getThemesDir(), "ios_blue").exists());
    }

    @Test
    public void premiumThemeDownloadsWithTheRemoveAdsPurchase() throws Exception {
        // The one_year_sub_ik subscription is owned before startApp and the hub are created, and
        // the priced theme then downloads on the first press with no sheet.
        InAppBillingService.ownForTest(app.getPackageName(), "one_year_sub_ik", "subs", "");
        startApp();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isPremiumConcept", true).commit();
        Dialog dialog = tapFancyTheme("0.99");
        dialog.findViewById(R.id.applyButton).performClick();
        waitFor(() -> "APPLY".equals(action(dialog)));
        assertTrue(new File(AppPaths.getThemesDir(), "ios_blue/resources.json").exists());
    }
}
