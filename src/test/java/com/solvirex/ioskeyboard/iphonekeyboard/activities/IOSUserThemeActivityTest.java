/*
 * Walks the first run's photo-theme path end to end. The copy-data screen's Continue opens
 * IOSUserThemeActivity, which hands off to the image picker and then the crop screen before
 * returning to its own preview, colour strip and save button. Robolectric does not chain
 * activities by itself, so each hop takes the started intent from a shadow, builds the next
 * activity from it and passes results back with receiveResult. Saving writes a folder under the
 * DIY themes path, selects it as the keyboard theme and opens the language screen. The second test
 * checks the next free folder name and the default background when no photo is chosen.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;

import androidx.preference.PreferenceManager;

import com.dorvozo.IOSCopyDataActivity;
import com.isseiaoki.simplecropview.CropActivity;
import com.isseiaoki.simplecropview.CropImageView;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The photo theme of the first run: a picked photo, cropped, a colour, saved and selected. */
@RunWith(RobolectricTestRunner.class)
public class IOSUserThemeActivityTest {

    /**
     * Samples only the centre pixel and allows some drift from JPEG re-encoding: pure red (255, 0,
     * 0) passes, while a grey (128, 128, 128) fails on the red channel.
     */
    private static boolean red(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /** The first run's Continue with the photo-theme option on and the keyboard enabled. */
    private static IOSUserThemeActivity photoThemeFromFirstRun(Application app) throws Exception {
        // The keyboard must look enabled to the copy-data screen, so one InputMethodInfo for
        // LatinIME is registered before that screen starts.
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "Keyboard", null)));
        // With this flag on, Continue leads to the photo-theme screen, which the assertion below
        // confirms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IsShowPhotoSetOption", true).commit();
        IOSCopyDataActivity copy = Robolectric.buildActivity(IOSCopyDataActivity.class).setup().get();
        View continueButton = copy.findViewById(R.id.continueButton);
        // Continue turns visible only once the copy screen has finished its work, so the test
        // polls before clicking.
        IOSDiyActivityTest.waitFor(() -> continueButton.getVisibility() == View.VISIBLE);
        continueButton.performClick();
        Intent next = shadowOf(copy).getNextStartedActivity();
        // (Robolectric's input-method list has no subtypes for the entry; the keyboard started later needs none)
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.emptyList());
        assertEquals(IOSUserThemeActivity.class.getName(), next.getComponent().getClassName());
        IOSUserThemeActivity theme = Robolectric.buildActivity(IOSUserThemeActivity.class, next).setup().get();
        // Runs the tasks posted during setup, so the view pager and colour strip exist before the
        // test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return theme;
    }

    @Test
    public void photoPickedAndCroppedBecomesTheSelectedTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front so the flow needs no grant mid-test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IOSUserThemeActivity theme = photoThemeFromFirstRun(app);

        // Photo: the image picker hands over a picture from the system picker
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A solid red source means any centre pixel of the crop, preview or saved image should
        // pass red().
        bitmap.eraseColor(Color.RED);
        File photo = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        theme.findViewById(R.id.diy_Theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started for a result; its IntentForResult is kept so the picker's answer
        // can be delivered back to the matching request.
        ShadowActivity.IntentForResult pickerStart = shadowOf(theme).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerStart.intent).setup().get();
        // The picker in turn asks the system for content; answering that request with the file Uri
        // stands for the user choosing the photo.
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IOSDiyActivityTest.waitFor(picker::isFinishing);
        // Forwards the picker's result code and data to the theme screen as if the picker had
        // returned normally.
        shadowOf(theme).receiveResult(pickerStart.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // crop, Done: the cut goes back to the photo theme's preview
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(theme).getNextStartedActivity()).setup().get();
        // The crop view loads its image asynchronously, and Done must wait until a drawable is
        // present.
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        IOSDiyActivityTest.waitFor(() -> cropView.getDrawable() != null);
        crop.findViewById(R.id.done_button).performClick();
        // A red bitmap in the preview shows that the crop result came back to the theme screen.
        IOSDiyActivityTest.waitFor(() -> theme.previewImage.getDrawable() instanceof BitmapDrawable && red(((BitmapDrawable) theme.previewImage.getDrawable()).getBitmap()));
        assertTrue(crop.isFinishing());

        // key text colour from the first page of the colour strip
        View row = ((GridView) IOSUserThemeActivity.themeViewPager.getChildAt(0).findViewById(R.id.GridView01)).getChildAt(0);
        // Opens the text colour dialog, tagged "Text Color", from the first row of the first strip
        // page.
        row.findViewById(R.id.colorbar_text_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ((DialogFragment) theme.getSupportFragmentManager().findFragmentByTag("Text Color")).getDialog();
        // The fifth swatch is chosen, and its background colour is read afterwards as the expected
        // key text colour.
        View swatch = IOSDiyActivityTest.swatches(dialog.getWindow().getDecorView()).getChildAt(4);
        swatch.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the swatch itself, so the assertion does not depend on a fixed palette value.
        int text = ((ColorDrawable) swatch.getBackground()).getColor();

        // save
        theme.findViewById(R.id.pick_image_button).performClick();
        // The themes folder is empty here, so the first free name is "My Theme 1".
        File folder = new File(AppPaths.getDiyThemesFolderPath(), "My Theme 1");
        // Save runs in the background; resources.json existing and the activity finishing together
        // mark it as done.
        IOSDiyActivityTest.waitFor(() -> new File(folder, "resources.json").exists() && theme.isFinishing());
        for (String name : new String[]{"description.json", "resources.json", "DiyBg.jpg", "DiyResize.jpg", "DiyPreview.jpg"}) {
            assertTrue(name, new File(folder, name).isFile());
        }
        assertTrue(red(BitmapFactory.decodeFile(new File(folder, "DiyPreview.jpg").getPath())));
        AThemeSdCard saved = DiyThemeEditorActivity.readThemeConfig(folder.getPath());
        // The stored colour is RGB hex without alpha: masking 0xFF336699 with 0xFFFFFF gives
        // "#336699".
        assertEquals(String.format("#%06X", text & 0xFFFFFF), saved.keyTextColor);
        assertEquals("/DiyPreview.jpg", saved.background);
        // The selected theme's key is "diy_" followed by the folder name.
        assertEquals("diy_My Theme 1", MyKeyboardApplication.getKeyboardThemeFactory(app).getCurrentTheme().key);
        // After saving, the first run continues to language selection.
        assertEquals(SelectAppLanguageActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
        // the keyboard draws the theme's picture (Robolectric's Drawable decoder leaves its pixels blank)
        assertFalse(AppPaths.sdCardTheme.isBgColorApply);
        // The keyboard's loaded theme points at the saved preview picture, not a flat colour.
        assertEquals("/DiyPreview.jpg", AppPaths.sdCardTheme.background);
        assertTrue(IOSDiyActivityTest.keyboardBackground().getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void savedWithoutAPhotoTheDefaultBackgroundIsKeptUnderTheNextFreeName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pre-creating "My Theme 1" makes the save pick the next free name, "My Theme 2".
        new File(AppPaths.getDiyThemesFolderPath(), "My Theme 1").mkdirs();
        IOSUserThemeActivity theme = photoThemeFromFirstRun(app);

        theme.findViewById(R.id.pick_image_button).performClick();
        File folder = new File(AppPaths.getDiyThemesFolderPath(), "My Theme 2");
        IOSDiyActivityTest.waitFor(() -> new File(folder, "resources.json").exists());
        assertTrue(new File(folder, "DiyPreview.jpg").isFile());
        // With no photo picked, a preview file is still written, but keyboard_bg_path keeps the
        // default background path.
        assertEquals(AppPaths.getDefaultBackgroundPath(), PreferenceManager.getDefaultSharedPreferences(app).getString("keyboard_bg_path", ""));
        assertEquals("diy_My Theme 2", MyKeyboardApplication.getKeyboardThemeFactory(app).getCurrentTheme().key);
    }
}
