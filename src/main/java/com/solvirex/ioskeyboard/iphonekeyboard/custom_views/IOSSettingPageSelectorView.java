/*
 * Provides a keyboard panel for editing text in the current input connection, with arrow keys, a
 * Shift toggle for extending a selection, and select-all, cut, copy, paste and delete actions.
 * initContent binds the views and registers the listeners, and it shows the cut layout in place of
 * select-all if text is already selected. Each arrow press sends a DPAD key event and, 100 ms
 * later, reads the selection again to choose which of those two layouts is visible. A Shift tap
 * sends a SHIFT_LEFT down event and sets shiftActive; the matching up event goes out on the next
 * Shift tap, or before a copy, cut or paste. Copy, cut, paste and select-all pass through
 * handleClipboardOperation, keyed by negative codes.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.Logger;

import app.zallerio.LocaleHelper;

/**
 * The class listens for clicks on the five action layouts itself, while the arrow and Shift
 * buttons get their own anonymous listeners.
 */
public class IOSSettingPageSelectorView extends SettingPageView implements View.OnClickListener {

    public RelativeLayout upArrowButton;
    public LinearLayout selectAllLayout;
    public LinearLayout deleteLayout;
    public LinearLayout pasteLayout;
    public RelativeLayout leftArrowButton;
    public RelativeLayout shiftButton;
    // Whether the Shift key is currently held down for selection
    public boolean shiftActive = false;

    public RelativeLayout rightArrowButton;
    public RelativeLayout downArrowButton;
    /**
     * Filled in by handleClipboardOperation the first time it runs, then reused.
     */
    public ClipboardManager clipboardManager;
    public LinearLayout copyLayout;
    public LinearLayout cutLayout;

    public AppCompatImageView selectAllIcon;
    public AppCompatImageView cutIcon;
    public AppCompatImageView copyIcon;
    public AppCompatImageView deleteIcon;
    public AppCompatImageView pasteIcon;

    public TextView selectAllLabel;
    public TextView cutLabel;
    public TextView copyLabel;
    public TextView pasteLabel;
    public TextView deleteLabel;

    public IOSSettingPageSelectorView(Context context) {
        super(context);
    }

    public IOSSettingPageSelectorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public IOSSettingPageSelectorView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void initContent(Context context) {
        bindViews();
        selectAllLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        pasteLayout.setOnClickListener(this);
        setupButtonListeners(context);
        // Checks the selection once at start, so a selection made before the panel opened shows
        // the cut layout straight away.
        if (latinIme.getCurrentInputConnection() != null) {
            CharSequence selectedText = latinIme.getCurrentInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
            if (!TextUtils.isEmpty(selectedText)) {
                showCutCopyLayout();
            }
        }
        applyTheme();
    }

    /**
     * Paints the view with id dummy_transparent_view_ios in the palette's background color, then
     * passes the primary and secondary colors to LocaleHelper.applyColors.
     */
    @SuppressLint("RestrictedApi")
    public void applyTheme() {
        View view = this.findViewById(R.id.dummy_transparent_view_ios);
        view.setBackgroundColor(paletteViewParam.backgroundColor);


        LocaleHelper.applyColors(paletteViewParam.primary, paletteViewParam.secondary);

    }

    /**
     * Sends the key immediately but reads the selection 100 ms later, giving the editor time to
     * move the cursor first. With Shift held, a non-empty selection shows the cut layout and an
     * empty one hides it. Without Shift, the layout is always hidden, since a plain arrow move
     * cannot leave a selection. The no-argument Handler posts the check to the calling thread's
     * looper.
     */
    public final void sendKeyDelayed(final int keyCode) {
        latinIme.sendDownUpKeyEvents(keyCode);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(shiftActive){

                    CharSequence selectedText = latinIme.getCurrentInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                    Logger.e("SettingPageBaseView", "selectedText = "+selectedText);
                    if (!TextUtils.isEmpty(selectedText)) {
                        showCutCopyLayout();
                    }else {
                        hideCutCopyLayout();
                    }
                }else {
                    hideCutCopyLayout();

                }
            }
        }, 100);
    }

    /**
     * Handles -10026 copy, -10027 cut, -10028 paste and -10029 select all, and throws
     * IllegalArgumentException for any other code. If no clipboard service is returned, the method
     * does nothing, even for select all or an unknown code.
     */
    public void handleClipboardOperation(final int keyCode) {
        if (this.clipboardManager == null) {
            this.clipboardManager = (ClipboardManager) latinIme.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (this.clipboardManager != null) {
            switch (keyCode) {
                // Copy and cut share one path, and an empty selection makes both of them do
                // nothing.
                case -10026: /* copy */
                case -10027: /* cut */
                    CharSequence selectedText = latinIme.getCurrentInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                    if (!TextUtils.isEmpty(selectedText)) {
                        this.clipboardManager.setPrimaryClip(ClipData.newPlainText("kiwi copy", selectedText));
                        // Cut is copy followed by DEL, which removes the selected text; with
                        // nothing selected it deletes nothing.
                        if (keyCode == -10027) {
                            latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                        }
                    }
                    return;
                // Only the first clip item is used, and only if it has non-empty text. An empty
                // clipboard leaves the text and the layout as they are.
                case -10028: /* paste */
                    ClipData primaryClip = this.clipboardManager.getPrimaryClip();
                    if (primaryClip != null) {
                        ClipData.Item itemAt = primaryClip.getItemAt(0);
                        if (itemAt != null && !TextUtils.isEmpty(itemAt.getText())) {
                            latinIme.onTextInput(itemAt.getText().toString());
                            hideCutCopyLayout();
                            return;
                        }
                        return;
                    }
                    return;
                // Builds the selection from the text on both sides of the cursor, with up to 10240
                // characters read from each. For example, 30 characters before and 12 after give
                // setSelection(0, 42).
                case -10029: /* select all */
                    CharSequence textBeforeCursor = latinIme.getCurrentInputConnection().getTextBeforeCursor(10240, 0);
                    CharSequence textAfterCursor = latinIme.getCurrentInputConnection().getTextAfterCursor(10240, 0);
                    int length = textBeforeCursor != null ? textBeforeCursor.length() : 0;
                    int length2 = textAfterCursor != null ? textAfterCursor.length() : 0;
                    // An empty field leaves the selection unchanged.
                    if (length == 0 && length2 == 0) {
                        return;
                    }
                    latinIme.getCurrentInputConnection().setSelection(0, length + length2);
                    return;
                default:
                    throw new IllegalArgumentException("The keycode " + keyCode + " is not covered by handleClipboardOperation!");
            }
        }
    }

    /**
     * Each arrow listener passes its DPAD key code to sendKeyDelayed, which both moves the cursor
     * and refreshes the layout.
     */
    @SuppressLint("ResourceType")
    public final void setupButtonListeners(Context context) {
        this.upArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSSettingPageSelectorView.this.sendKeyDelayed(KeyEvent.KEYCODE_DPAD_UP);
            }
        });
        this.leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSSettingPageSelectorView.this.sendKeyDelayed(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        });
        this.rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSSettingPageSelectorView.this.sendKeyDelayed(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        });
        this.downArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSSettingPageSelectorView.this.sendKeyDelayed(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });


        // The first tap sends only an ACTION_DOWN for SHIFT_LEFT, so the editor treats Shift as
        // held while the arrow keys move the cursor. The second tap goes to releaseShift, which
        // sends the matching up event.
        shiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shiftActive) {
                    releaseShift();
                } else {
                    shiftActive = true;
                    long eventTime = SystemClock.uptimeMillis();
                    KeyEvent shiftDownEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    latinIme.getCurrentInputConnection().sendKeyEvent(shiftDownEvent);
                }
            }
        });
    }


    /**
     * Each id must exist in the inflated layout; otherwise its field stays null and the listener
     * setup in initContent fails.
     */
    public final void bindViews() {

        selectAllIcon = findViewById(R.id.selectAllIcon);
        cutIcon = findViewById(R.id.cutIcon);
        copyIcon = findViewById(R.id.copyIcon);
        deleteIcon = findViewById(R.id.deleteIcon);
        pasteIcon = findViewById(R.id.pasteIcon);

         selectAllLayout = findViewById(R.id.select_all_layout);
         cutLayout = findViewById(R.id.cut_layout);
         copyLayout = findViewById(R.id.copy_layout);
         deleteLayout = findViewById(R.id.delete_layout);
         pasteLayout = findViewById(R.id.paste_layout);

        selectAllLabel = findViewById(R.id.selectAllLabel);
        cutLabel = findViewById(R.id.cutLabel);
        copyLabel = findViewById(R.id.copyLabel);
        pasteLabel = findViewById(R.id.pasteLabel);
        deleteLabel = findViewById(R.id.deleteLabel);

        this.upArrowButton = findViewById(R.id.arrow_up);
        this.shiftButton = findViewById(R.id.shiftKey); // Initialize the Shift button


        this.leftArrowButton = findViewById(R.id.arrow_left);
        this.rightArrowButton = findViewById(R.id.arrow_right);
        this.downArrowButton = findViewById(R.id.arrow_down);

    }

    /**
     * Swaps only the select-all and cut layouts; the copy, paste and delete layouts stay as they
     * are.
     */
    public final void showCutCopyLayout() {
        cutLayout.setVisibility(VISIBLE);
        selectAllLayout.setVisibility(GONE);
    }

    /**
     * Acts only while the cut layout is visible, so calling it again is harmless.
     */
    @SuppressLint("WrongConstant")
    public final void hideCutCopyLayout() {
        if (cutLayout.getVisibility() == VISIBLE) {
            cutLayout.setVisibility(GONE);
            selectAllLayout.setVisibility(VISIBLE);
        }
    }

    // Sends the SHIFT_LEFT up event if a down event was sent last, so the editor stops selecting.
    private void releaseShift() {
        if (shiftActive) {
            shiftActive = false;
            long eventTime = SystemClock.uptimeMillis();
            KeyEvent shiftUpEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            latinIme.getCurrentInputConnection().sendKeyEvent(shiftUpEvent);
        }
    }

    /**
     * Copy, cut and paste release Shift first, so a held Shift is not left active after the
     * action. Delete and select all leave Shift as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_layout:
                releaseShift();
                handleClipboardOperation(-10026);
                break;
            // After cutting, the selection is gone, so the select-all layout comes back.
            case R.id.cut_layout:
                releaseShift();
                handleClipboardOperation(-10027);
                hideCutCopyLayout();
                break;
            // Delete sends DEL straight to the editor instead of using handleClipboardOperation.
            // With a selection it removes the selected text, otherwise one character.
            case R.id.delete_layout:
                latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                hideCutCopyLayout();
                break;
            case R.id.paste_layout:
                releaseShift();
                handleClipboardOperation(-10028);
                break;
            // The cut layout appears only if select all actually produced a selection; an empty
            // field keeps select-all visible.
            case R.id.select_all_layout:
                handleClipboardOperation(-10029);
                if (!TextUtils.isEmpty(latinIme.getCurrentInputConnection().getSelectedText(InputConnection.GET_TEXT_WITH_STYLES)))
                    showCutCopyLayout();

                break;
        }
    }


}
