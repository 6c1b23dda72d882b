/*
 * Robolectric tests that drive the keyboard as a user would. Setup builds an activity with a
 * focused EditText and creates the LatinIME service. It starts input on the field, gives the
 * keyboard window a token, has the system show it and keeps the IOSKeyboardSwitcher2 singleton.
 * Helpers open the settings grid through the settings key code, tap grid tiles by code, lay out
 * lists so their rows exist, send touches to the key view and restart input. Each test then checks
 * the field's text, the default preferences, the switcher's views or the sticker content provider.
 * Static state in Prefs, MyKeyboardApplication and the switcher is reset first, because each test
 * gets a new application.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ImeTracker;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.Constants;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSAdvancedSettingsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSoundListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerManager;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSLanguageGuide;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSResizeView;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.dialog.SearchStickerPopup;
import app.zallerio.FirstRunHelper;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

/** The keyboard's pages as the user reaches them: the settings key opens the grid, a tile opens its page. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPagesTest {
    private Context context;
    /**
     * The app's text field; every text the keyboard commits is read back from here.
     */
    private EditText field;
    private LatinIME ime;
    /**
     * The interface the system uses to start input and show the keyboard; restartInput reuses it.
     */
    private InputMethod method;
    private IOSKeyboardSwitcher2 switcher;

    @Before
    public void startKeyboardForField() {
        context = RuntimeEnvironment.getApplication();
        Prefs.prefs = null;
        Prefs.editor = null;
        // a new process on a device: no search view left open, no themed context of the last test's keyboard
        MyKeyboardApplication.isInSearchMode = false;
        MyKeyboardApplication.isInTranslatorMode = false;
        // The switcher is a singleton, so without this it would keep the context of the previous
        // test's keyboard.
        IOSKeyboardSwitcher2.getInstance().context = null;
        // the field in an app's window, focused, as the keyboard finds it (key events reach it there)
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(app.get());
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        app.get().setContentView(field);
        field.requestFocus();
        // Gives the activity's window focus, so the field counts as focused when the keyboard
        // connects to it.
        app.windowFocusChanged(true);
        EditorInfo editorInfo = new EditorInfo();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        method = ime.onCreateInputMethodInterface();
        // The connection comes from the field itself, so text the keyboard commits lands in field.
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        // the keyboard's window on screen, so its views run their posted work as on a device
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        // the system shows the keyboard for the field
        ReflectionHelpers.callInstanceMethod(method, "showSoftInputWithToken",
                ClassParameter.from(int.class, 0), ClassParameter.from(ResultReceiver.class, null),
                ClassParameter.from(IBinder.class, new Binder()), ClassParameter.from(ImeTracker.Token.class, null));
        // 50 ms of looper time lets delayed work posted while showing the keyboard run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        switcher = IOSKeyboardSwitcher2.getInstance();
    }

    private static void idle() {
        // Runs only the messages due now; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // An exact 1080x2000 size makes a RecyclerView bind the rows that fit. holder depends on
        // this.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        layout(list);
        // This is null for a row that is not laid out, for instance one below the 2000-pixel
        // height; the assertion names the position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    /** The settings key, then the grid's tile with this code. */
    private IOSSettingPageViewContainer openTile(int code) {
        // The settings key's code alone, with -1 for both touch coordinates.
        ime.onCodeInput(Constants.CODE_SETTINGS, -1, -1, false);
        idle();
        IOSSettingPageViewContainer container = switcher.inputView.findViewById(R.id.ios_keyboard_settings_container);
        // mainPage is set only while the grid is shown.
        assertNotNull("settings grid not shown", container.mainPage);
        tapTile(container, code);
        return container;
    }

    /** The tile with this code on the settings grid that is shown. */
    private static void tapTile(IOSSettingPageViewContainer container, int code) {
        IOSSettingPageView grid = container.mainPage;
        // The index i is used as the adapter position, so items must be in the adapter's order.
        for (int i = 0; i < grid.items.size(); i++) {
            if (grid.items.get(i).getCode() == code) {
                holder(grid.recyclerView, i).itemView.performClick();
                idle();
                return;
            }
        }
        // Reached only when no item on the grid has the code.
        throw new AssertionError("no tile " + code);
    }

    /**
     * Unlike the effect list test's helper, this one fails the test after 5 seconds. It checks the
     * condition before each 20 ms sleep and idles the looper after it.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void themePagePickChangesKeyboardBackground() throws Exception {
        // A downloaded theme: its folder with resources.json, a solid blue background.
        File folder = new File(AppPaths.getThemesDir(), "blue");
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, "resources.json"))) {
            // The int 0xFF0000FF is concatenated in decimal, so bgColor is stored as "-16776961".
            writer.write("{\"isBgColorApply\":true,\"bgColor\":\"" + 0xFF0000FF + "\",\"soundPath\":\"\",\"effect_path\":\"stars\"}");
        }
        new File(folder, "stars").mkdirs();
        // The test expects the folder "blue" to register as theme id sdcard_blue. Its effect is
        // switched on for that id ahead of time, so picking the theme shows it.
        Prefs.setOldEffectOnOff(context, true, "sdcard_blue");
        MyKeyboardApplication.getKeyboardThemeFactory(context).registerTheme("blue");

        IOSSettingPageViewContainer container = openTile(-10001);
        IOSSettingPageThemeView page = (IOSSettingPageThemeView) container.activePage;
        // The theme adapter is set later than the page itself, so the test waits for it.
        waitFor(() -> page.themeAdapter != null);
        int position = -1;
        // There is no break, so the last matching row wins.
        for (int i = 0; i < page.otherThemes.size(); i++) {
            if ("sdcard_blue".equals(page.otherThemes.get(i).getId().toString())) {
                position = i;
            }
        }
        assertTrue("theme not listed", position >= 0);
        ((IOSSettingPageThemeView.ThemeAdapter.ThemeViewHolder) holder(page.themeRecycler, position)).previewImage.performClick();
        idle();

        assertEquals("sdcard_blue", MyKeyboardApplication.getKeyboardThemeFactory(context).getCurrentTheme().getId().toString());
        View background = switcher.inputView.findViewById(R.id.keyboard_header);
        // The header shows the theme's solid colour, proving that the background was applied.
        assertEquals(0xFF0000FF, ((ColorDrawable) background.getBackground()).getColor());
        assertNotNull("keyboard not reloaded", switcher.getMainKeyboardView().getKeyboard());
        // the theme's tap effect over the new keys
        View effect = IOSKeyboardSwitcher2.effectContainer.getChildAt(0);
        assertTrue(effect instanceof TapEffectView);
        // The same view object is the effect container's first child and the key view's mEffect,
        // so the effect sits over the rebuilt keys.
        assertSame(effect, ReflectionHelpers.getField(switcher.getMainKeyboardView(), "mEffect"));
    }

    private boolean soundOn() {
        // This returns true when the key was never written, so sound counts as on by default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.sound_on_key), true);
    }

    @Test
    public void soundTileFlipsSoundOnceASoundIsChosen() {
        // With a sound chosen, the first tap on the tile turns the default-on sound off and the
        // second turns it back on.
        Prefs.setClickSoundId(context, "click1", "default");
        IOSSettingPageViewContainer container = openTile(-10008);
        assertFalse(soundOn());
        tapTile(container, -10008);
        assertTrue(soundOn());
    }

    @Test
    public void keyPreviewAndEffectTilesChangeTheShowingKeys() {
        // a tap effect chosen in the effect list, switched off
        File stars = new File(context.getFilesDir(), "Effects/stars");
        stars.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("effect_path", stars.getPath()).commit();
        Prefs.setClickOldEffectId(context, stars.getPath(),
                MyKeyboardApplication.getKeyboardThemeFactory(context).getCurrentTheme().getId().toString());
        IOSMainKeyboardView2 keys = switcher.getMainKeyboardView();
        // A path is stored but the effect is switched off, so nothing is shown yet.
        assertEquals(0, IOSKeyboardSwitcher2.effectContainer.getChildCount());

        IOSSettingPageViewContainer container = openTile(-10031);
        View effect = IOSKeyboardSwitcher2.effectContainer.getChildAt(0);
        assertTrue(effect instanceof TapEffectView);
        assertSame(effect, ReflectionHelpers.getField(keys, "mEffect"));
        // the advanced settings' effects row takes every effect off the keys, and back
        IOSAdvancedSettingsActivity settings = Robolectric.setupActivity(IOSAdvancedSettingsActivity.class);
        // Each click on the row toggles every effect: the first clears the container, the second
        // brings the tap effect back.
        settings.findViewById(R.id.row_animation).performClick();
        assertEquals(0, IOSKeyboardSwitcher2.effectContainer.getChildCount());
        settings.findViewById(R.id.row_animation).performClick();
        assertTrue(IOSKeyboardSwitcher2.effectContainer.getChildAt(0) instanceof TapEffectView);
        // A second tap on the same tile switches the effect off and clears the key view's
        // reference to it.
        tapTile(container, -10031);
        assertEquals(0, IOSKeyboardSwitcher2.effectContainer.getChildCount());
        assertNull(ReflectionHelpers.getField(keys, "mEffect"));

        // key preview off, back on the keys: a pressed letter shows no preview
        tapTile(container, -10045);
        // The settings key leaves the grid and brings back the keys.
        ime.onCodeInput(Constants.CODE_SETTINGS, -1, -1, false);
        idle();
        Key a = keys.getKeyboard().getKey('a');
        // Hit boxes are in keyboard coordinates, so the view's top padding is added to reach view
        // coordinates.
        touch(keys, MotionEvent.ACTION_DOWN, a.mHitBox.exactCenterX(), a.mHitBox.exactCenterY() + keys.getPaddingTop());
        // The test takes a drawn-key count equal to the keyboard's key count to mean that no
        // preview was drawn for the held key.
        assertEquals(keys.getKeyboard().getKeys().size(), TestSupport.drawnKeyColors(keys).size());
    }

    @Test
    public void soundTileWithoutSoundOnlyAsks() {
        openTile(-10008);
        assertTrue(soundOn());
        // With no sound chosen, the tile leaves sound on and only shows this toast.
        assertEquals("Select sound from list...!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenTileOpensItsScreenFromTheKeyboard() {
        openTile(-10004);
        // The tile starts an activity from the service, and the extra marks that the keyboard
        // opened it.
        Intent started = shadowOf(ime).getNextStartedActivity();
        assertEquals(IOSSoundListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromKb", false));
    }

    @Test
    public void coolFontPageChangesTypedLetters() {
        IOSSettingPageViewContainer container = openTile(-10002);
        IOSSettingPageZalleRioView page = (IOSSettingPageZalleRioView) container.activePage;
        RecyclerView list = page.findViewById(R.id.fontsCollectionRecyclerView);
        ((IOSSettingPageZalleRioView.FontViewHolder) holder(list, page.fontNames.indexOf("cool_font_1"))).container.performClick();
        ime.onCodeInput(Constants.CODE_SETTINGS, -1, -1, false);
        ime.onCodeInput('h', -1, -1, false);
        // The expected text is one code point written as a surrogate pair, so typed 'h' comes out
        // as two chars.
        assertEquals("\uD835\uDC21", field.getText().toString());
    }

    @Test
    public void selectAllCutEmptiesFieldAndPastePutsItBack() {
        ime.onTextInput("hello world");
        IOSSettingPageViewContainer container = openTile(-10007);
        IOSSettingPageSelectorView page = (IOSSettingPageSelectorView) container.activePage;
        // Cut stays hidden until Select All makes a selection.
        assertEquals("cut shows with a selection", View.GONE, page.cutLayout.getVisibility());
        page.selectAllLayout.performClick();
        idle();
        assertEquals(View.VISIBLE, page.cutLayout.getVisibility());
        // the user taps in the field, the selection goes: Cut deletes nothing
        field.setSelection(5);
        page.cutLayout.performClick();
        idle();
        assertEquals("hello world", field.getText().toString());
        page.selectAllLayout.performClick();
        idle();
        page.cutLayout.performClick();
        idle();
        assertEquals("", field.getText().toString());
        // Paste restores what Cut took, which shows the cut text was kept.
        page.pasteLayout.performClick();
        idle();
        assertEquals("hello world", field.getText().toString());
    }

    private static void touch(View view, int action, float y) {
        // A fixed x of 10; only the vertical position matters for the resize handle.
        touch(view, action, 10, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same and the meta state is 0; each call makes a
        // single event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void resizeDragStoresHeightAndRebuildsKeyboard() {
        int defaultHeight = ResourceUtils.getDefaultKeyboardHeight(context, context.getResources());
        IOSSettingPageViewContainer container = openTile(-10014);
        IOSResizeView resize = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof IOSResizeView) {
                resize = (IOSResizeView) container.getChildAt(i);
            }
        }
        assertNotNull("resize panel not shown", resize);
        // The panel starts at the default height.
        assertEquals(defaultHeight, resize.keyboardHeight);
        // dragged up by 20 px, then far past the top bound (120% of the default height)
        View handle = resize.findViewById(R.id.origin_view);
        touch(handle, MotionEvent.ACTION_DOWN, 500);
        // Moving from y 500 to y 480 raises the height by 20, since a drag upward makes the
        // keyboard taller.
        touch(handle, MotionEvent.ACTION_MOVE, 480);
        assertEquals(defaultHeight + 20, resize.keyboardHeight);
        touch(handle, MotionEvent.ACTION_MOVE, 0);
        touch(handle, MotionEvent.ACTION_UP, 0);
        idle();
        // The upper bound is 1.2 times the default, truncated: a default of 800 gives 960.
        int max = (int) (1.2 * defaultHeight);
        assertEquals(max, switcher.getKeyboard().mId.mHeight);
        float scale = PreferenceManager.getDefaultSharedPreferences(context).getFloat("pref_keyboard_height_scale", 1f);
        // The stored scale is max over default, 960 / 800 = 1.2 in that example, compared within
        // 1e-6.
        assertEquals((float) max / defaultHeight, scale, 1e-6);
        // the next field's keyboard is built at the stored height
        ime.onStartInputView(new EditorInfo(), false);
        idle();
        assertEquals(max, switcher.getKeyboard().mId.mHeight);
    }

    /** Taps the letters' keys on the key view. */
    private void type(String letters) {
        IOSMainKeyboardView2 keys = switcher.getMainKeyboardView();
        for (char c : letters.toCharArray()) {
            Key key = keys.getKeyboard().getKey(c);
            assertNotNull("no key " + c, key);
            // A down and an up at the centre of each key's hit box, with idle after each letter so
            // posted work runs before the next.
            touch(keys, MotionEvent.ACTION_DOWN, key.mHitBox.exactCenterX(), key.mHitBox.exactCenterY() + keys.getPaddingTop());
            touch(keys, MotionEvent.ACTION_UP, key.mHitBox.exactCenterX(), key.mHitBox.exactCenterY() + keys.getPaddingTop());
            idle();
        }
    }

    @Test
    public void translatorTypesTheServersTranslationIntoTheField() throws Exception {
        // Sets the output language before the translator opens.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("transOutLang", "Spanish").commit();
        switcher.suggestionStrip.findViewById(R.id.strip_translator).performClick();
        idle();
        IOSTranslatorView translator = switcher.translatorView;
        assertEquals(View.VISIBLE, translator.getVisibility());
        assertTrue(MyKeyboardApplication.isInTranslatorMode);
        type("hello");
        assertEquals("hello", translator.inputField.getText().toString());
        // While translator mode is on, typed letters go to the translator's input field and not to
        // the app's field.
        assertEquals("", field.getText().toString());
        try (TestSupport.Server server = TestSupport.startServer()) {
            translator.translateButton.performClick();
            // The test server answers the translation; it is committed to the app's field with a
            // trailing space, and the translator's input is then cleared.
            waitFor(() -> field.getText().length() > 0);
        }
        assertEquals("hola ", field.getText().toString());
        assertEquals("", translator.inputField.getText().toString());
    }

    private int stickerRows() {
        try (Cursor rows = context.getContentResolver().query(StickerManager.stickerUri, null, null, null, null)) {
            // A null cursor counts as no rows.
            return rows == null ? 0 : rows.getCount();
        }
    }

    @Test
    public void typedKeywordShowsStickersAndATapSendsOne() throws Exception {
        // a chat app's field that takes PNG images
        ContentInfo[] received = new ContentInfo[1];
        // The field accepts PNG content. The array lets the lambda store what it receives, and
        // returning null marks the whole payload as taken.
        field.setOnReceiveContentListener(new String[]{"image/png"}, (view, payload) -> {
            received[0] = payload;
            return null;
        });
        // the app's config named the content base (MyKeyboardApplication.fetchData)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, context.getString(R.string.sticsrefront3) + "kbstore/").commit();
        try (TestSupport.Server server = TestSupport.startServer()) {
            // the user taps the field again: input starts anew, the keyword list is fetched
            restartInput();
            // Restarting input fetches the keyword list, which is ready once the provider holds
            // five rows.
            waitFor(() -> stickerRows() == 5);
            type("happy");
            // 400 ms of looper time lets the delayed suggestion popup appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            StickerPopupWindow popup = StickerManager.getInstance().fPopup;
            assertTrue("no suggestions", popup.isShowing());
            assertEquals(1, popup.stickers.size());
            assertEquals("/Msg_Stickers/happy.png", popup.stickers.get(0).getUrlPath());

            ((StickerPopupWindow.StickerViewHolder) holder(popup.recyclerView, 0)).image.performClick();
            // Sending the sticker also removes the typed keyword from the field.
            assertEquals("", field.getText().toString());
            assertFalse(popup.isShowing());
            waitFor(() -> received[0] != null);
        }
        assertEquals("image/png", received[0].getClip().getDescription().getMimeType(0));
        assertTrue(received[0].getClip().getItemAt(0).getUri().toString().endsWith("happy.png"));
    }

    @Test
    public void aTappedStickerTakesOnlyTheKeywordOutOfTheMessage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, context.getString(R.string.sticsrefront3) + "kbstore/").commit();
        try (TestSupport.Server server = TestSupport.startServer()) {
            restartInput();
            waitFor(() -> stickerRows() == 5);
            type("so happy");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            StickerPopupWindow popup = StickerManager.getInstance().fPopup;
            assertTrue("no suggestions", popup.isShowing());
            ((StickerPopupWindow.StickerViewHolder) holder(popup.recyclerView, 0)).image.performClick();
            // Only the keyword "happy" is removed; the words before it stay in the message.
            assertEquals("so ", field.getText().toString());
        }
    }

    @Test
    public void typedTextWithoutStickerShowsTextStickersAndATapSendsOne() throws Exception {
        ContentInfo[] received = new ContentInfo[1];
        field.setOnReceiveContentListener(new String[]{"image/png"}, (view, payload) -> {
            received[0] = payload;
            return null;
        });
        // two fonts chosen in the text-sticker font screen, the saved colours
        FirstRunHelper.saveStringList(new ArrayList<>(Arrays.asList("font0.ttf", "other.ttf")), FirstRunHelper.fontsKey,
                PreferenceManager.getDefaultSharedPreferences(context).edit());
        FirstRunHelper.init(context);
        restartInput();
        type("hi yo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        SearchStickerPopup popup = StickerManager.getInstance().textPopup;
        assertTrue("no text stickers", popup.isShowing());
        assertEquals(2, popup.recyclerView.getAdapter().getItemCount());
        SearchStickerPopup.StickerAdapter.StickerViewHolder first =
                (SearchStickerPopup.StickerAdapter.StickerViewHolder) holder(popup.recyclerView, 0);
        assertEquals("hi yo", first.textView.getText().toString());
        // The first sticker shows the typed text in opaque white.
        assertEquals(0xFFFFFFFF, first.textView.getCurrentTextColor());

        first.rootView.performClick();
        waitFor(() -> received[0] != null);
        idle();
        assertEquals("", field.getText().toString());
        assertFalse(popup.isShowing());
        assertEquals("image/png", received[0].getClip().getDescription().getMimeType(0));
    }

    @Test
    public void aPasswordFieldShowsNoTextStickers() {
        FirstRunHelper.saveStringList(new ArrayList<>(Arrays.asList("font0.ttf", "other.ttf")), FirstRunHelper.fontsKey,
                PreferenceManager.getDefaultSharedPreferences(context).edit());
        FirstRunHelper.init(context);
        // The password variation must keep the typed text out of the sticker popup.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        restartInput();
        type("hi yo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        SearchStickerPopup popup = StickerManager.getInstance().textPopup;
        // The popup may never have been created, so null counts as not shown.
        assertFalse("the password is shown as text stickers", popup != null && popup.isShowing());
    }

    @Test
    public void clipboardPageListsKeptClipsAndTypesTheTappedOne() {
        // The clips are kept in this order, and row 1 shows the second one.
        Prefs.setEncryptionClipboard(context, new ArrayList<>(Arrays.asList("see you at 5", "hello world")));
        IOSSettingPageViewContainer container = openTile(-10017);
        IOSSettingPageClipboardView page = (IOSSettingPageClipboardView) container.activePage;
        RecyclerView list = page.findViewById(R.id.clipboard_list);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView row = (TextView) holder(list, 1).itemView;
        assertEquals("hello world", row.getText().toString());
        row.performClick();
        assertEquals("hello world", field.getText().toString());
    }

    @Test
    public void eachCopiedTextIsOnTheClipboardPageNewestFirst() {
        ime.onTextInput("hello world");
        IOSSettingPageSelectorView editing = (IOSSettingPageSelectorView) openTile(-10007).activePage;
        editing.selectAllLayout.performClick();
        idle();
        editing.copyLayout.performClick();
        // then another app copies a text, twice
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "see you at 5"));
        // The same text is copied twice but shows as one entry.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "see you at 5"));
        // The settings key leaves the editing page so the grid can be opened again.
        ime.onCodeInput(Constants.CODE_SETTINGS, -1, -1, false);
        idle();
        RecyclerView list = openTile(-10017).activePage.findViewById(R.id.clipboard_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest clip is on top; the text copied through the editing page is below it.
        assertEquals("see you at 5", ((TextView) holder(list, 0).itemView).getText().toString());
        assertEquals("hello world", ((TextView) holder(list, 1).itemView).getText().toString());
    }

    /** The user taps the field again: the system starts input on it anew (and the shown keyboard's view). */
    private void restartInput() {
        EditorInfo editorInfo = new EditorInfo();
        // A package name other than the keyboard's own, as a chat app's field would have.
        editorInfo.packageName = "com.example.chat";
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        idle();
    }

    private String language() {
        return switcher.getKeyboard().mId.mSubtype.getLocale().toString();
    }

    @Test
    public void languageGuideShowsOnceAndTheSpaceBarSwitchesLanguage() throws Exception {
        // two languages saved on the language screen (IOSLanguageManageActivity)
        Settings.writeCurrentSubtypes(PreferenceManager.getDefaultSharedPreferences(context), AdditionalSubtypeUtils.createPrefSubtypes(
                new InputMethodSubtype[]{AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype("en_US", "qwerty"),
                        AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype("fr_FR", "qwerty")}));
        restartInput();
        IOSLanguageGuide guide = switcher.languageGuide;
        assertNotNull("no language guide", guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(Prefs.isLanguageGuide(context));
        guide.performClick();
        // A tap right after the guide appears is ignored; only a tap after the wait hides it.
        assertEquals("a tap at once is ignored", View.VISIBLE, guide.getVisibility());
        Thread.sleep(2100); // the guide reads the wall clock
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        restartInput();
        // Once dismissed, the guide stays hidden on later input starts.
        assertEquals(View.GONE, guide.getVisibility());
        // a finger slid sideways along the space bar: the next language, then back to the first
        assertEquals("en_US", language());
        IOSMainKeyboardView2 keys = switcher.getMainKeyboardView();
        for (String expected : new String[]{"fr_FR", "en_US"}) {
            Key space = switcher.getKeyboard().getKey(Constants.CODE_SPACE);
            float y = space.mHitBox.exactCenterY() + keys.getPaddingTop();
            // The finger starts 5 px inside the space bar's left edge and slides to 20 px past its
            // right edge. Each slide moves to the next language, wrapping from fr_FR back to
            // en_US.
            touch(keys, MotionEvent.ACTION_DOWN, space.mHitBox.left + 5, y);
            touch(keys, MotionEvent.ACTION_MOVE, space.mHitBox.right + 20, y);
            touch(keys, MotionEvent.ACTION_UP, space.mHitBox.right + 20, y);
            idle();
            assertEquals(expected, language());
        }
        // The slides switch languages without typing a space.
        assertEquals("no space typed", "", field.getText().toString());
    }
}
