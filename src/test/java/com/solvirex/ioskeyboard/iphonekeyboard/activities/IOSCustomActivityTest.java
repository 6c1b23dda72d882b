/*
 * Checks that pressing back in IOSCustomActivity opens a CFAlertDialog asking whether to discard
 * changes. The test then finds the discard button by its label text, clicks it, and expects the
 * dialog to close and the editor to finish. The button is located by walking the dialog's view
 * tree, not by id.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IOSCustomActivityTest {

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string. contentEquals compares any CharSequence, so styled text matches too. It returns null
     * when nothing matches, and the performClick that follows then fails with a
     * NullPointerException.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backAsksToDiscardAndDiscardingLeavesTheEditor() {
        // isFromKb false takes the path for an editor opened from the app rather than from the
        // keyboard.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IOSCustomActivity.class).putExtra("isFromKb", false);
        IOSCustomActivity activity = Robolectric.buildActivity(IOSCustomActivity.class, intent).setup().get();

        activity.onBackPressed();
        // getLatestDialog returns the most recently shown dialog, which is the sheet opened by the
        // back press.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CFAlertDialog);
        assertTrue(sheet.isShowing());

        // The label comes from the same string resource the activity uses, so the lookup still
        // works under another locale.
        findText(sheet.getWindow().getDecorView(), activity.getString(R.string.discard_changes_button)).performClick();
        // Advancing 400 ms lets delayed dismissal and finish callbacks run before the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(!sheet.isShowing());
        assertTrue(activity.isFinishing());
    }
}
