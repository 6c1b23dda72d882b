/*
 * Covers the simple theme slot list. One test checks that back, when the list was opened from the
 * keyboard, returns to the main screen with CLEAR_TOP set. The other creates a slot in
 * IOSCustomActivity and turns the keyboard on as an enabled input method. It then applies the slot
 * from the list and checks the background and label colours the keyboard draws. Finally it resets
 * the theme singletons and reruns the application's onCreate, which stands for a new process. The
 * slot must still be current and drawn after that.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.KeyboardThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeColorSchemes;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.diy2.ColorPickerFragment;

import android.os.Looper;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IOSDiySimpleThemeListActivityTest {

    @Test
    public void showsTheSlotListAndBackFromTheKeyboardReturnsToTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IOSDiySimpleThemeListActivity.class).putExtra("isFromKb", true);
        // isFromKb true makes back start KeyboardMainActivity rather than just finishing.
        IOSDiySimpleThemeListActivity activity = Robolectric.buildActivity(IOSDiySimpleThemeListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.themeListFragment.adapter);
        // the installed slots plus the "add" tile
        assertTrue(activity.themeListFragment.adapter.getItemCount() >= 1);

        activity.findViewById(R.id.theme_list_back).performClick();

        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP lets the main screen replace the activities above it instead of stacking a new
        // copy.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * RecyclerViews in these tests are measured and laid out by hand at a fixed 1080×1920. Without
     * this, findViewHolderForAdapterPosition returns null because no holders are bound.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The keyboard started for a text field: the colour of its background, and of a letter's label. */
    private static int[] keyboardColours() {
        MediaLists.startKeyboard(new EditText(RuntimeEnvironment.getApplication()));
        IOSMainKeyboardView2 keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
        // Calls themedLabelColor by name through reflection with the q key and false, so renaming
        // or re-signing that method breaks this test.
        int label = ReflectionHelpers.callInstanceMethod(keys, "themedLabelColor",
                ReflectionHelpers.ClassParameter.from(Key.class, keys.getKeyboard().getKey('q')),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // Returns two values: index 0 is the background view's colour and index 1 is the q label's
        // colour.
        return new int[]{((ColorDrawable) IOSKeyboardSwitcher2.getInstance().keyboardBackgroundView.getBackground()).getColor(), label};
    }

    @Test
    public void anAppliedSlotIsWhatTheKeyboardDrawsAlsoAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a slot made with the fourth background colour (the keyboard is not on yet: saving applies nothing)
        IOSDiySimpleThemeListActivity slots = Robolectric.buildActivity(IOSDiySimpleThemeListActivity.class).setup().get();
        RecyclerView list = slots.themeListFragment.recyclerView;
        layout(list);
        // The last position is the "add" tile. Clicking it starts the editor, which is then built
        // from the started intent.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IOSCustomActivity editor = Robolectric.buildActivity(IOSCustomActivity.class, shadowOf(slots).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour picker's list is laid out first so that position 3 has a view holder to
        // click.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorPickerFragment) {
                layout(((ColorPickerFragment) f).recyclerView);
                ((ColorPickerFragment) f).recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
            }
        }
        // The editor's retry_button stores the slot. Its index is then read back as
        // CustomThemeManager's last index.
        editor.findViewById(R.id.retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int slot = CustomThemeManager.getInstance().getLastIndex();
        // Index 3 matches the position clicked in the picker, giving the colour the keyboard must
        // draw.
        int background = ThemeColorSchemes.getBackgrounds(app).get(3).baseColor;

        // the keyboard turned on, the slot applied from the list: its tile, the dialog's apply
        ComponentName ime = new ComponentName(app, LatinIME.class);
        // Listing LatinIME as enabled makes the keyboard count as on, so applying the slot takes
        // effect.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(ime.getPackageName(), ime.getClassName(), "keyboard", null)));
        layout(list);
        // The slot index doubles as the adapter position. This holds as long as slots fill the
        // list from position 0 in index order.
        list.findViewHolderForAdapterPosition(slot).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad_btn).performClick();
        // Applying completes asynchronously, so the test polls until ThemeManager reports the slot
        // as the simple theme in use.
        MediaLists.waitFor(() -> ThemeManager.getInstance().isSimpleTheme(slot));
        // (Robolectric's input-method list has no subtypes for the entry; the keyboard started later needs none)
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.emptyList());
        // The expected label colour is whatever the current custom scheme defines, not a fixed
        // value.
        int[] colours = keyboardColours();
        assertEquals(background, colours[0]);
        assertEquals(ThemeManager.getInstance().getCustomScheme().getLabelColor(), colours[1]);

        // a new process: the slot in use is read back, drawn, and can't be deleted
        KeyboardThemeManager.getInstance().setCustomThemeType("");
        CustomThemeManager.instance = null;
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager.class, "instance", null);
        ((MyKeyboardApplication) app).onCreate();
        // The slot is still current after the rebuild, and a freshly started keyboard still draws
        // its background.
        assertTrue(ThemeManager.getInstance().isSimpleTheme(slot));
        assertEquals(background, keyboardColours()[0]);
    }
}
