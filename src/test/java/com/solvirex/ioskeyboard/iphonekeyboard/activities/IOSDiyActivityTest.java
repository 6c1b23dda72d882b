/*
 * Exercises the advanced DIY theme editor as the theme hub and the keyboard open it. The first
 * test picks colours through the settings strip. It then chooses a served font, sound, effect and
 * key pack across the tabs, saves the theme, and verifies both the saved folder and what a freshly
 * started keyboard draws. The second test feeds a picked photo through CropActivity with a
 * simulated drag and checks that only the cropped half is saved. The third checks that a name
 * containing a path is refused. The helpers are shared: waitFor drains the looper, find and
 * swatches locate fragments and views, pickColour drives a colour dialog, and keyboardBackground
 * starts the keyboard service.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

import com.isseiaoki.simplecropview.CropActivity;
import com.isseiaoki.simplecropview.CropImageView;
import com.nguyenhoanglam.imagepicker.model.Image;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.diy.EffectAdapter;
import app.diy.FontAdapter;
import app.diy.SoundPickerAdapter;
import app.diy2.DiyTabsFragment;
import app.diy2.EffectListFragment;
import app.diy2.FontStoreFragment;
import app.diy2.KeyThemeFragment;
import app.diy2.SoundFragment;
import app.zallerio.KeyboardBackgrounds;

/** The advanced DIY editor as the theme hub opens it: choices through its tabs, saved, applied. */
@RunWith(RobolectricTestRunner.class)
public class IOSDiyActivityTest {

    /**
     * Same polling scheme as the other screens, but with a 20-second limit, since served lists and
     * files arrive asynchronously. It ends with a full idle so work posted by the last step has
     * run. It is package-visible so other tests can reuse it.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the activity's fragments and one level of their child fragments, returning the
     * first instance of the type. A fragment nested deeper is not found, and null comes back.
     */
    private static <T> T find(IOSDiyActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return type.cast(c);
            }
        }
        return null;
    }

    /** The preset swatches of the colour picker dialog. */
    static GridLayout swatches(View view) {
        // Depth-first search that returns the first GridLayout in the tree. The picker dialog is
        // expected to hold exactly one, the preset grid.
        if (view instanceof GridLayout) return (GridLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridLayout g = swatches(((ViewGroup) view).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /** Opens a settings page from the menu strip, taps its colour icon and picks the preset swatch. */
    private static int pickColour(IOSDiyActivity diy, int page, int iconId, String tag, int swatch) throws Exception {
        // The strip's view holder at that position must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        diy.menuStrip.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.card_view).performClick();
        waitFor(() -> diy.settingsPager.getCurrentItem() == page);
        View pageView = null;
        // The pager keeps neighbouring pages attached, so every child is scanned and the one whose
        // icon isShown is taken. If several match, the last one wins.
        for (int i = 0; i < diy.settingsPager.getChildCount(); i++) {
            View child = diy.settingsPager.getChildAt(i);
            GridView grid = child.findViewById(R.id.diy_settings_grid);
            if (grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(iconId).isShown()) pageView = grid.getChildAt(0);
        }
        assertNotNull(pageView);
        pageView.findViewById(iconId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one the activity uses when showing the picker. The dialog is the
        // framework AlertDialog, not the appcompat one.
        DialogFragment picker = (DialogFragment) diy.getSupportFragmentManager().findFragmentByTag(tag);
        android.app.AlertDialog dialog = (android.app.AlertDialog) picker.getDialog();
        View chosen = swatches(dialog.getWindow().getDecorView()).getChildAt(swatch);
        chosen.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning the swatch's own background colour lets the caller compare saved values
        // against what was actually picked instead of a hard-coded value.
        return ((ColorDrawable) chosen.getBackground()).getColor();
    }

    /** The keyboard as the system starts it for a text field; its background view. */
    static View keyboardBackground() {
        // Follows the order in which the system starts an input method. The input connection from
        // a plain EditText is bound first, then the input view is created and set, then
        // onStartInputView runs. A final idle lets posted layout and theme work finish. The
        // returned view comes from the IOSKeyboardSwitcher2 singleton, so it reflects whichever
        // LatinIME was started last.
        Application app = RuntimeEnvironment.getApplication();
        EditText field = new EditText(app);
        EditorInfo editorInfo = new EditorInfo();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        return IOSKeyboardSwitcher2.getInstance().keyboardBackgroundView;
    }

    @Test
    public void themeBuiltInTheEditorIsSavedAndTheKeyboardShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is granted up front, so the save path is not blocked by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // try-with-resources closes the test server even when an assertion fails.
        try (TestSupport.Server server = TestSupport.startServer()) {
            // The base URL comes from a string resource plus "kbstore/", and commit() stores it
            // before the hub and editor are created.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(KeyboardBackgrounds.baseUrlKey, app.getString(R.string.sticsrefront3) + "kbstore/").commit();
            // the theme hub's "advanced DIY" choice
            IOSThemesActivity hub = Robolectric.buildActivity(IOSThemesActivity.class).setup().get();
            hub.openDiyEditor();
            // The editor is built from the intent the hub actually started, so the hub's extras
            // are the ones under test.
            Intent intent = shadowOf(hub).getNextStartedActivity();
            IOSDiyActivity diy = Robolectric.buildActivity(IOSDiyActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // background tab: the BG COLOR and TEXT COLOR pages of its settings strip
            int background = pickColour(diy, 2, R.id.opt_bg_color_icon, "Bg Color", 3);
            // a red text colour
            int text = pickColour(diy, 0, R.id.opt_text_color_icon, "Text Color", 13);
            // Preset index 13 is pinned to this ARGB value, so reordering the picker's presets
            // breaks the test.
            assertEquals(0xFFF23C3C, text);

            // font, sound and effect tabs: a served item each
            diy.mainViewPager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            FontStoreFragment fonts = find(diy, FontStoreFragment.class);
            // The list loads asynchronously. At least three items must be present before position
            // 1 has a laid-out view holder to click.
            waitFor(() -> fonts.fontAdapter != null && fonts.fontAdapter.getItemCount() >= 3);
            ((FontAdapter.FontViewHolder) fonts.recyclerView.findViewHolderForAdapterPosition(1)).container.performClick();
            // Choices are first stored under the *_tmp preference keys. The save step later turns
            // them into the theme folder's files.
            waitFor(() -> diy.preferences.getString("font_path_tmp", "").endsWith(".ttf"));

            diy.mainViewPager.setCurrentItem(3);
            shadowOf(Looper.getMainLooper()).idle();
            SoundFragment sounds = find(diy, SoundFragment.class);
            waitFor(() -> sounds.adapter != null && sounds.adapter.getItemCount() >= 3);
            ((SoundPickerAdapter.SoundViewHolder) sounds.recyclerView.findViewHolderForAdapterPosition(2)).image.performClick();
            waitFor(() -> diy.preferences.getString("sound_path_tmp", "").endsWith(".wav"));

            diy.mainViewPager.setCurrentItem(4);
            shadowOf(Looper.getMainLooper()).idle();
            EffectListFragment effects = find(diy, EffectListFragment.class);
            waitFor(() -> effects.adapter != null && effects.adapter.getItemCount() >= 3);
            ((EffectAdapter.EffectViewHolder) effects.recyclerView.findViewHolderForAdapterPosition(1)).thumbnail.performClick();
            // The "-" default keeps the check false until the preference holds a real directory
            // path for the unpacked effect.
            waitFor(() -> new File(diy.preferences.getString("effect_path_tmp", "-")).isDirectory());

            // keys tab: the served "round" key pack; the preview's keys take its light blue key image
            diy.mainViewPager.setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            KeyThemeFragment keyPacks = find(diy, KeyThemeFragment.class);
            waitFor(() -> keyPacks.listView.getChildCount() >= 2);
            // The second row of the key-pack list holds the served pack. Its clickable view is
            // found by the tag "camera_image".
            keyPacks.listView.getChildAt(1).findViewWithTag("camera_image").performClick();
            waitFor(() -> new File(diy.preferences.getString("key_unpresed_bitmap_tmp", "-")).isFile());
            // The top-left pixel of the stored unpressed-key image is the colour later expected on
            // the drawn q key.
            assertEquals(0xFF9ED8FF, BitmapFactory.decodeFile(diy.preferences.getString("key_unpresed_bitmap_tmp", "")).getPixel(0, 0));

            diy.findViewById(R.id.diy_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The save dialog is an appcompat AlertDialog whose layout holds the theme-name field.
            AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) save.findViewById(R.id.diy_theme_name)).setText("Sunset");
            save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A successful save finishes the editor; the refused-name test checks the opposite.
            assertTrue(diy.isFinishing());

            File folder = new File(AppPaths.getDiyThemesFolderPath(), "Sunset");
            // The name is passed as the assertion message, so a failure reports which file is
            // missing.
            for (String name : new String[]{"description.json", "resources.json", "DiyBg.jpg", "DiyResize.jpg", "DiyPreview.jpg", "click.wav"}) {
                assertTrue(name, new File(folder, name).isFile());
            }
            // The saved config is read back from disk rather than from the activity's state.
            AThemeSdCard saved = DiyThemeEditorActivity.readThemeConfig(folder.getPath());
            assertTrue(saved.isBgColorApply);
            // The background is stored as the decimal string of the signed ARGB int; opaque
            // colours are therefore negative numbers.
            assertEquals(String.valueOf(background), saved.bgColor);
            // The key text colour is stored as hex without alpha. For example, 0xFFF23C3C &
            // 0xFFFFFF formats to "#F23C3C".
            assertEquals(String.format("#%06X", text & 0xFFFFFF), saved.keyTextColor);
            assertTrue(saved.fontStyle.endsWith("DejaVuSans.ttf"));
            // The effect path points inside the saved folder, not at the temporary download
            // location.
            assertEquals(new File(folder, "stars").getPath(), saved.effect_path);
            // Saving also makes the theme current, under the key "diy_" followed by the chosen
            // name.
            assertEquals("diy_Sunset", MyKeyboardApplication.getKeyboardThemeFactory(app).getCurrentTheme().key);
            // the keyboard, started afresh for a text field, draws the theme's background colour,
            // and its keys' labels in the red text colour and the chosen font
            assertEquals(background, ((ColorDrawable) keyboardBackground().getBackground()).getColor());
            // Taken after keyboardBackground() has run, so this is the view of the keyboard
            // started just above.
            IOSMainKeyboardView2 keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
            // its letter keys in the key pack's light blue
            int q = keys.getKeyboard().getKeys().indexOf(keys.getKeyboard().getKey('q'));
            assertEquals(0xFF9ED8FF, (int) TestSupport.drawnKeyColors(keys).get(q));
            // The paint is read by field name through reflection, so renaming mLabelPaint breaks
            // this test. Colours are compared without alpha.
            Paint labels = ReflectionHelpers.getField(keys, "mLabelPaint");
            assertEquals(text & 0xFFFFFF, labels.getColor() & 0xFFFFFF);
            // ShadowTypeface keeps the font description, so the family name identifies the font
            // file the labels use.
            assertEquals("DejaVuSans.ttf", ((ShadowTypeface) Shadow.extract(labels.getTypeface())).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void photoCroppedInTheBackgroundTabIsSavedAsThePictureAndLeadsBackToTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the keyboard's theme page starts it
        Intent intent = new Intent(app, IOSDiyActivity.class).putExtra("isFromKb", true).putExtra("thmeEdit", false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // isFromKb true is the keyboard's entry path. It decides that saving later starts the main
        // screen.
        IOSDiyActivity diy = Robolectric.buildActivity(IOSDiyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // a photo green on its left half, red on its right half
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The whole image is filled red, then setPixels with stride 150 overwrites columns 0 to
        // 149 of all 200 rows with green.
        bitmap.eraseColor(Color.RED);
        int[] green = new int[150 * 200];
        Arrays.fill(green, Color.GREEN);
        bitmap.setPixels(green, 0, 150, 0, 0, 150, 200);
        // PNG at quality 100 is lossless, so the picker hands the crop screen exact colours.
        File photo = new File(app.getCacheDir(), "field.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the background tab's gallery arrow, the picker's result, then the crop
        DiyTabsFragment.rightArrow.performClick();
        // The gallery arrow starts the picker for a result. That request is replayed with
        // RESULT_OK and one Image under the "ImagePickerImages" extra.
        ShadowActivity.IntentForResult pickerStart = shadowOf(diy).getNextStartedActivityForResult();
        ArrayList<Image> picked = new ArrayList<>(Collections.singletonList(new Image(1, "field.png", photo.getPath())));
        shadowOf(diy).receiveResult(pickerStart.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        // Receiving the picked image makes the editor start CropActivity next.
        Intent cropIntent = shadowOf(diy).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        // The crop view decodes the image asynchronously. Touches are only sent once its drawable
        // exists.
        waitFor(() -> cropView.getDrawable() != null);
        // the frame's right edge dragged with a finger to the middle of the photo
        RectF shown = new RectF(0, 0, 300, 200);
        // Maps the bitmap's 300×200 bounds through the image matrix and adds padding, which gives
        // the image's on-screen rectangle in the view's touch coordinates.
        cropView.getImageMatrix().mapRect(shown);
        shown.offset(cropView.getPaddingLeft(), cropView.getPaddingTop());
        float y = shown.centerY();
        // Pressing 2 px inside the right edge grabs the frame's edge handle. Moving to the
        // horizontal centre and releasing shrinks the frame to the left half.
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.right - 2, y, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, shown.centerX(), y, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, shown.centerX(), y, 0));
        crop.findViewById(R.id.done_button).performClick();
        waitFor(crop::isFinishing);
        // Done returns the cropped result to the editor, which stores it as its background bitmap.
        assertTrue(diy.backgroundBitmap != null);

        diy.findViewById(R.id.diy_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.diy_theme_name)).setText("Meadow");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File folder = new File(AppPaths.getDiyThemesFolderPath(), "Meadow");
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, "DiyPreview.jpg").getPath());
        // the left half only: green to its right edge
        for (int x : new int[]{saved.getWidth() / 10, saved.getWidth() * 9 / 10}) {
            int pixel = saved.getPixel(x, saved.getHeight() / 2);
            assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
        }
        // A picture background means the colour background is not applied.
        assertFalse(DiyThemeEditorActivity.readThemeConfig(folder.getPath()).isBgColorApply);
        assertEquals("diy_Meadow", MyKeyboardApplication.getKeyboardThemeFactory(app).getCurrentTheme().key);
        // saved from the keyboard: the app's main screen follows
        assertTrue(diy.isFinishing());
        // The next started activity is read from the shadow queue. It is the main screen because
        // the editor was opened from the keyboard.
        assertEquals(KeyboardMainActivity.class.getName(), shadowOf(diy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNameWithAPathInItSavesNothingAndTheEditorStays() {
        // Built without extras, so the editor runs with its defaults.
        IOSDiyActivity diy = Robolectric.buildActivity(IOSDiyActivity.class).setup().get();
        diy.findViewById(R.id.diy_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = save.findViewById(R.id.diy_theme_name);
        // A name with a parent-directory step is refused before anything is written.
        name.setText("../Sunset");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the dialog stays, saying why
        assertTrue(save.isShowing());
        assertEquals(diy.getString(R.string.diy_save_name_refused), String.valueOf(name.getError()));
        assertFalse(diy.isFinishing());
        // Not even the DIY themes folder is created, so a refused save leaves no trace on disk.
        assertFalse(new File(AppPaths.getDiyThemesFolderPath()).exists());
    }
}
