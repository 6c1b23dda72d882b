/*
 * Drives the simple (LED) theme editor under Robolectric. Most tests create a new slot by clicking
 * the last tile of the slot list, start the editor from the intent that click launched, click
 * items in the pager's tab lists, and then check one of three things: the preview keyboard, the
 * static selection fields of ThemePagerFragment, or the slot saved into CustomThemeManager's
 * shared slot list. Several tests recreate the editor first, to check that its tabs still reach
 * the preview afterwards. Lists are given a size by layout before their holders are looked up, and
 * the main looper is idled after clicks so that posted work runs before the asserts.
 */
package app.diy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiySimpleThemeListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSimpleBackgroundsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeColorSchemes;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomSlot;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.zallerio.KeyboardBackgrounds;

/** The simple (LED) theme editor: a new slot from the slot list, a background picked on the first tab, saved. */
@RunWith(RobolectricTestRunner.class)
public class LedThemeEditorTest {

    /**
     * Measures and lays out the list at an exact 1080 by 1920 pixels so the adapter binds child
     * views. findViewHolderForAdapterPosition only returns holders for laid-out children, and each
     * caller uses it right after this.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The slot list's add tile: a new slot, and the editor started on it. */
    private static IOSCustomActivity editorOnNewSlot() {
        // setup() takes the slot list through create, start and resume, so its fragment's
        // recyclerView exists before it is read.
        IOSDiySimpleThemeListActivity slots = Robolectric.buildActivity(IOSDiySimpleThemeListActivity.class).setup().get();
        RecyclerView slotList = slots.themeListFragment.recyclerView;
        // The slot count before the click lets the test confirm that the add tile added exactly
        // one slot to the shared manager list.
        int before = CustomThemeManager.getInstance().slots.size();
        layout(slotList);
        // The add tile is the adapter's last item: with N items it is at position N - 1.
        slotList.findViewHolderForAdapterPosition(slotList.getAdapter().getItemCount() - 1).itemView.performClick();
        // Runs whatever the click posted before the slot count and the started activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, CustomThemeManager.getInstance().slots.size());
        // getNextStartedActivity returns the intent the slot list started. The editor is then
        // built from that same intent.
        Intent editorIntent = shadowOf(slots).getNextStartedActivity();
        assertNotNull(editorIntent);
        assertEquals(IOSCustomActivity.class.getName(), editorIntent.getComponent().getClassName());
        IOSCustomActivity editor = Robolectric.buildActivity(IOSCustomActivity.class, editorIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** The editor on a new slot, showing the given tab, turned: the editor Android builds after the rotation. */
    private static IOSCustomActivity editorRecreatedOnTab(int position) {
        // The slot list and the editor are built as in the other tests, then the chosen tab is
        // made current before the rotation.
        IOSCustomActivity first = editorOnNewSlot();
        first.contentFragment.tabPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() replaces the editor with a new activity object, so the returned editor is
        // read from IOSCustomActivity's static instance field rather than from first. This happens
        // after the looper has run the restart.
        first.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return IOSCustomActivity.instance;
    }

    /**
     * Returns the first fragment of the requested type among those in the activity's support
     * fragment manager, or null if there is none. The pager's tab fragments are searched here, and
     * tests that use a tab far from the first select it and idle before the lookup.
     */
    private static <T> T tab(IOSCustomActivity editor, Class<T> type) {
        for (androidx.fragment.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * retry_button is the editor control these tests use to save. Clicking it must finish the
     * editor with RESULT_OK. The saved slot is then read as the last entry of the shared slot
     * list.
     */
    private static IOSCustomSlot saveAndGetSlot(IOSCustomActivity editor) {
        editor.findViewById(R.id.retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return CustomThemeManager.getInstance().slots.get(CustomThemeManager.getInstance().slots.size() - 1);
    }

    @Test
    public void newSlotGetsThePickedBackgroundWhenSaved() {
        IOSCustomActivity editor = editorOnNewSlot();
        // the first tab, the background colours (the pager's tabs live in the activity's fragment manager)
        ColorPickerFragment backgrounds = tab(editor, ColorPickerFragment.class);
        assertNotNull(backgrounds);
        RecyclerView colors = backgrounds.recyclerView;
        layout(colors);
        // Position 3 of the background list is clicked. The click sets
        // ThemePagerFragment.paintTypeSelected to 3, and saving must store that same 3 as the
        // slot's indexBackground.
        colors.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ThemePagerFragment.paintTypeSelected);

        assertEquals(3, saveAndGetSlot(editor).indexBackground);
    }

    @Test
    public void ledStyleTabSetsTheLightTypeAndTileModeOfTheSlot() {
        IOSCustomActivity editor = editorOnNewSlot();
        // Tab 6 holds KeyboardStyleFragment with the LED controls.
        editor.contentFragment.tabPager.setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardStyleFragment style = tab(editor, KeyboardStyleFragment.class);
        assertNotNull(style);
        // imageRepeat chooses the repeat tile mode and imageMode1 the light type. After both
        // clicks the selected effect type must be 1 and the alpha card must be visible.
        style.rootView.findViewById(R.id.imageRepeat).performClick();
        style.rootView.findViewById(R.id.imageMode1).performClick();
        assertEquals(1, ThemePagerFragment.effectTypeSelected);
        assertEquals(View.VISIBLE, style.rootView.findViewById(R.id.cardAlpha).getVisibility());

        // The saved slot must carry both choices: effect type 1 and Shader.TileMode.REPEAT.
        IOSCustomSlot saved = saveAndGetSlot(editor);
        assertEquals(1, saved.led_effect_type);
        assertEquals(android.graphics.Shader.TileMode.REPEAT, saved.led_effect_mode);
    }

    @Test
    public void previewShowsTheLettersInThePickedKeyColour() {
        IOSCustomActivity editor = editorOnNewSlot();
        IOSMainKeyboardView2 preview = editor.contentFragment.keyboardView0;
        // The preview must contain a 'q' key and be shown at least as tall as the keyboard's
        // occupied height. This way its keys are really drawn when colours are compared below.
        assertNotNull(preview.getKeyboard().getKey('q'));
        assertTrue(preview.isShown() && preview.getHeight() >= preview.getKeyboard().mOccupiedHeight);

        // Tab 3 is the key colour page, KeyboardColorFragment, whose colorGrid lists the key
        // colour presets.
        editor.contentFragment.tabPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView keyColors = tab(editor, KeyboardColorFragment.class).colorGrid;
        layout(keyColors);
        keyColors.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Masking with 0xFFFFFF drops the alpha byte so only RGB is compared; for example,
        // 0xFF336699 and 0x80336699 both give 0x336699. The drawn colours are masked the same way.
        int picked = ThemeColorSchemes.getKeyColors(editor).get(3).baseColor & 0xFFFFFF;
        // each letter key in it
        assertTrue(TestSupport.drawnKeyColors(preview).stream().filter(c -> (c & 0xFFFFFF) == picked).count()
                >= preview.getKeyboard().getKeys().stream().filter(key -> !key.mFunctional).count());
    }

    @Test
    public void afterARotationTheLabelColourTabStillRecoloursThePreview() {
        // The editor is rotated while on tab 2, then tab 2 is selected again so the label colour
        // page is current in the new editor.
        IOSCustomActivity editor = editorRecreatedOnTab(2);
        editor.contentFragment.tabPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView labelColors = tab(editor, FontColorFragment.class).recyclerView;
        layout(labelColors);
        // the white labels of the second preset, where a new slot starts with black ones
        labelColors.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The preview's private mTheme field is read by reflection. Its normal key text colour
        // must equal the base font colour of label preset 2.
        KeyboardTheme2 shown = ReflectionHelpers.getField(editor.contentFragment.keyboardView0, "mTheme");
        assertEquals(ThemeColorSchemes.getKeyLabelColors(editor).get(2).baseFontColor, shown.keyColors.normalKeyText.getDefaultColor());
    }

    /** The background tab's gallery of served backgrounds, turned: the page it shows lists its backgrounds again. */
    @Test
    public void afterARotationTheBackgroundGalleryPageListsItsBackgrounds() throws Exception {
        // Stores the sticsrefront3 string plus kbstore/ as the content base URL before the gallery
        // starts, so the gallery reads it on creation.
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, app.getString(R.string.sticsrefront3) + "kbstore/").commit();
        // try-with-resources stops the server even when an assertion fails.
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            ActivityController<IOSSimpleBackgroundsActivity> gallery = Robolectric.buildActivity(IOSSimpleBackgroundsActivity.class).setup();
            // Polls for up to 15 seconds of wall time, sleeping 20 ms and idling the main looper
            // each round, until the gallery has built its pagerAdapter. A timeout falls through to
            // the recreate without failing.
            long end = System.currentTimeMillis() + 15000;
            while (gallery.get().pagerAdapter == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // After recreate there is only one idle and no second wait, so the restored page must
            // list its backgrounds from what the gallery already has or gets within that idle.
            gallery.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // The first fragment in the new activity's manager is taken as the page for the first
            // category.
            BackgroundListFragment page = (BackgroundListFragment) gallery.get().getSupportFragmentManager().getFragments().get(0);
            // Without a layout the list would have no children, and getChildCount would read 0
            // whatever the adapter holds.
            layout(page.recyclerView);
            // the first category, Nature: leaf and grass
            assertEquals(2, page.recyclerView.getChildCount());
        }
    }

    @Test
    public void afterARotationTheFunctionLabelAndBackgroundTabsStillApply() {
        // The editor is rotated while on tab 4, then two other tabs are used.
        IOSCustomActivity editor = editorRecreatedOnTab(4);

        // the function key labels of the second preset (tab 5)
        editor.contentFragment.tabPager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView funcColors = tab(editor, BackgroundColorFragment.class).recyclerView;
        layout(funcColors);
        // Function key label preset 2 is clicked. The preview's functional key text colour must
        // equal that preset's base colour.
        funcColors.findViewHolderForAdapterPosition(2).itemView.performClick();
        KeyboardTheme2 shown = ReflectionHelpers.getField(editor.contentFragment.keyboardView0, "mTheme");
        assertEquals(ThemeColorSchemes.getFuncKeyLabelColors(editor).get(2).baseColor, shown.keyColors.functionalKeyText.getDefaultColor());

        // the third background preset (tab 0)
        editor.contentFragment.tabPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView backgrounds = tab(editor, ColorPickerFragment.class).recyclerView;
        layout(backgrounds);
        // Background preset 3 is clicked. The preview's background must be a ColorDrawable of that
        // preset's base colour, and the cast throws if it is another drawable type.
        backgrounds.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(ThemeColorSchemes.getBackgrounds(editor).get(3).baseColor,
                ((ColorDrawable) editor.contentFragment.previewDisplay.getBackground()).getColor());
    }

    @Test
    public void afterARotationOnTheStyleTabTheEditorStaysUpWithThatTabShown() {
        // Rotated on tab 6, the new editor must still have tab 6 current and its style fragment's
        // root view shown.
        IOSCustomActivity editor = editorRecreatedOnTab(6);
        assertEquals(6, editor.contentFragment.tabPager.getCurrentItem());
        assertTrue(tab(editor, KeyboardStyleFragment.class).rootView.isShown());
    }
}
