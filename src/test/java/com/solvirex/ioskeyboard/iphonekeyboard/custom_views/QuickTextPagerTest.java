package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.Constants;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.zallerio.Prefs;

/** The keyboard's quick-text panels as a user reaches them: the emoji key opens the pager, a tapped cell types. */
@RunWith(RobolectricTestRunner.class)
public class QuickTextPagerTest {
    private EditText field;
    private IOSMainKeyboardView2 keys;

    @Before
    public void startKeyboardForField() {
        Context context = RuntimeEnvironment.getApplication();
        Prefs.prefs = null;
        Prefs.editor = null;
        field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
    }

    private void tap(int code) {
        Key key = keys.getKeyboard().getKey(code);
        assertNotNull("no key " + code, key);
        float x = key.mHitBox.exactCenterX();
        float y = key.mHitBox.exactCenterY() + keys.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The emoji key opens the pager on the given page; lays it out as a 1080x900 panel. */
    private IOSQuickTextPagerView openPager(int page) {
        tap(Constants.CODE_EMOJI);
        IOSQuickTextPagerView pager = IOSKeyboardSwitcher2.getInstance().quickTextPager;
        assertEquals(View.VISIBLE, pager.getVisibility());
        ((ViewPager) pager.findViewById(R.id.quick_text_pager)).setCurrentItem(page, false);
        layout(pager);
        return pager;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 900);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid shown on the current tab of the page's own pager (emoji_pager). */
    private static RecyclerView shownGrid(IOSQuickTextPagerView pager, int page) {
        ViewPager pages = pager.findViewById(R.id.quick_text_pager);
        View pageView = ((app.diy.ViewListPagerAdapter) pages.getAdapter()).views.get(page);
        ViewPager tabs = pageView.findViewById(R.id.emoji_pager);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            RecyclerView grid = child instanceof RecyclerView ? (RecyclerView) child : findGrid(child);
            if (grid != null && grid.getLeft() - tabs.getScrollX() == 0) {
                return grid;
            }
        }
        throw new AssertionError("no grid shown on page " + page);
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emojiKeyOpensPagerAndTappedEmojiIsTyped() {
        IOSQuickTextPagerView pager = openPager(0);
        RecyclerView grid = shownGrid(pager, 0);
        grid.getChildAt(0).findViewById(R.id.emojiTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\uD83D\uDE00", field.getText().toString());
    }
}
