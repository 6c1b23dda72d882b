/*
 * Runs the text entry panel of an image editor. The host calls startEditing with INSERT or UPDATE,
 * a TextLayer and an EditorCallback, and applyMode either clears the input or loads the layer's
 * text and language. Each language change, from the spinner or from code, goes through
 * setSelectedLanguage into refreshInputType, which sets the input type, turns transliteration on
 * or off and shows or hides the font panel. Confirm commits through insertText or updateText,
 * cancel and back go through cancelEditing, and each of these ends by calling closeEditor and
 * setting mode back to NONE. A font picked in FontFamilyDialog is held in pendingFontFamily and
 * applied only on confirm, while the static fontFamilyDialog field stops a second chooser from
 * opening while one is referenced.
 */
package com.quamelix.imageeditor.fragments;

import android.app.Service;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamelix.imageeditor.editor.TextLayer;
import com.quamelix.imageeditor.utils.CustomFontLanguage;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;

import com.quamelix.imageeditor.fonts.CustomFont;
import com.quamelix.imageeditor.fonts.FontRepository;
import com.quamelix.imageeditor.fonts.TransliterationManager;

import app.zallerio.DisplayUtils3;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import com.quamelix.imageeditor.base.BaseFragment;

public class AddOrEditTextFragment extends BaseFragment {

    /**
     * NONE means no edit session is active. setUpViews sets it, and so does every commit or
     * cancel. It decides whether back is consumed and whether the keyboard is raised.
     */
    public enum Mode {
        INSERT,
        UPDATE,
        NONE
    }

    public Mode mode;
    public View cancelButton;
    public View confirmButton;
    public ImageView fontButton;
    public TextView titleView;
    public EditText textInput;
    public LinearLayout transliterationLayout;
    public TransliterationManager.TransliterationListener transliterationCallback;
    public Spinner languageSpinner;
    public ArrayAdapter<CustomFontLanguage> languageAdapter;
    public TextLayer editingLayer;
    public Typeface typeface;
    public CustomFontLanguage selectedLanguage;
    /**
     * Font chosen in the chooser but not yet applied; insertText and updateText use it and then
     * set it back to null.
     */
    public CustomFont pendingFontFamily;
    public EditorCallback editorCallback;
    public View fontPanel;
    public ImageView cursorLeftButton;
    public ImageView cursorRightButton;
    public ImageView transliterationToggle;
    /**
     * Starts true to match the toggle, which initEditViews marks as selected.
     */
    public boolean transliterationEnabled = true;
    public IOSCustomTextViewMainTitle mainTitle;
    public RelativeLayout toggleLayout;

    /**
     * Static, so it is shared by every instance of this fragment. While it is non-null,
     * showFontChooser does nothing. FontFamilyCallback sets it back to null, and so does
     * FontFamilyDialog.onCreate when a recreated dialog closes itself.
     */
    public static FontFamilyDialog fontFamilyDialog;

    public static AddOrEditTextFragment newInstance() {
        return new AddOrEditTextFragment();
    }

    /**
     * The cursor position is saved before the input type changes and restored after it. ENGLISH
     * turns transliteration off, allows suggestions and hides the font panel. Any other language
     * blocks suggestions, turns transliteration on or off to follow the toggle, and shows the font
     * panel.
     */
    public void refreshInputType() {
        log("setEtTextContentType : " + selectedLanguage);
        int selectionStart = textInput.getSelectionStart();
        textInput.setHint("Type " + selectedLanguage.getPlusEnglishCallingName(getActivity()) + " Here");
        switch (selectedLanguage) {
            case ENGLISH:
                TransliterationManager.getInstance(getActivity()).disable();
                textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                fontPanel.setVisibility(View.GONE);
                break;

            default:
                textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                if (transliterationEnabled) {
                    TransliterationManager.getInstance(getActivity()).enable(textInput, transliterationLayout, transliterationCallback, selectedLanguage);
                    TransliterationManager.getInstance(getActivity()).setLanguage(selectedLanguage);

                } else {
                    TransliterationManager.getInstance(getActivity()).disable();
                }
                fontPanel.setVisibility(View.VISIBLE);
                break;
        }
        // setSelection throws when the saved position does not fit the current text, for example
        // -1. That failure is ignored, and the cursor stays where the input type change left it.
        try {
            textInput.setSelection(selectionStart);
        } catch (Exception e) {
        }

        // During setup mode is NONE, so building the views does not focus the input or pop up the
        // keyboard.
        if (mode != Mode.NONE) {
            focusTextInput();
        }
    }

    public final void setSelectedLanguage(CustomFontLanguage language) {
        log("setSelectedLanguage : " + language);
        selectedLanguage = language;
        refreshInputType();

    }

    public final void selectLocaleLanguage() {
        setSelectedLanguage(CustomFontLanguage.getLocaleLanguage());
    }


    /**
     * Needs the views to exist already, because applyMode writes to titleView, textInput and the
     * spinner.
     */
    public void startEditing(Mode mode, TextLayer layer, EditorCallback editorCallback) {
        this.mode = mode;
        this.editorCallback = editorCallback;
        applyMode(layer);
    }

    /**
     * Focus is requested at once, but the keyboard is asked for only after 100 ms. Even then it is
     * shown only if the fragment still has an activity and the keyboard is not already showing.
     */
    public void focusTextInput() {
        if (textInput != null) {
            textInput.requestFocus();
            textInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !isKeyboardVisible()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(textInput, 0);
                    }
                }
            }, 100);
        }
    }

    /**
     * Works from the selection start, so any selection collapses to a caret one character earlier;
     * for example, start 3 becomes caret 2. Returns false at position 0, where it does nothing.
     */
    public boolean moveCursorLeft() {
        int selectionEnd = textInput.getSelectionStart();
        if (selectionEnd <= 0) {
            return false;
        }
        textInput.setSelection(selectionEnd - 1);
        return true;
    }

    /**
     * Returns false once the start reaches the text length. For "abc", a start of 3 stays put and
     * a start of 1 moves to 2.
     */
    public boolean moveCursorRight() {
        int selectionEnd = textInput.getSelectionStart();
        if (selectionEnd >= textInput.getText().length()) {
            return false;
        }
        textInput.setSelection(selectionEnd + 1);
        return true;
    }

    /**
     * With no session it returns false and leaves the back press to others; otherwise it cancels
     * the edit and consumes the press.
     */
    @Override
    public boolean onBackPressed() {
        if (mode == Mode.NONE) return false;
        cancelEditing();
        return true;
    }

    /**
     * NONE matches no case and changes nothing. INSERT ignores the layer argument.
     */
    public final void applyMode(TextLayer layer) {
        switch (mode) {
            case INSERT:
                resetForNewText();
                break;

            case UPDATE:
                loadLayerForEdit(layer);
                break;
        }
    }

    /**
     * In this class, every insertText, updateLayer and cancelEditor call is followed by
     * closeEditor.
     */
    public interface EditorCallback {

        void insertText(String content, CustomFontLanguage customFontLanguage);

        void beginEditing(TextLayer layer);

        void updateLayer(TextLayer layer);

        void closeEditor();

        void cancelEditor();
    }

    /**
     * Does nothing unless the input currently has focus. It clears the focus first and then hides
     * the keyboard for the input's window.
     */
    public void hideKeyboard() {
        if (textInput != null && textInput.hasFocus()) {
            textInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    /**
     * Resets transliteration and tells the host to cancel and then close. The mode is set to NONE
     * last.
     */
    public final void cancelEditing() {
        log("doCancel");
        TransliterationManager.getInstance(getActivity()).reset();
        editorCallback.cancelEditor();
        editorCallback.closeEditor();
        mode = Mode.NONE;
    }

    /**
     * The empty check uses the raw text, so whitespace-only text passes it. Trimming happens only
     * when something is left after trimming: "  hi " becomes "hi", but "   " is inserted
     * unchanged. A pending font becomes TextLayer's latest English or latest locale font,
     * depending on the font's own language.
     */
    public final void insertText() {
        String content = textInput.getText().toString();
        log("doInsert  : " + content + " , " + selectedLanguage);
        if (TextUtils.isEmpty(content)) {
            DisplayUtils3.showToast(getActivity(), "Text can't be empty");
            return;
        }

        if (content.trim().length() != 0) {
            content = content.trim();
            log("Trimming text Content on Insert");
        }

        if (pendingFontFamily != null) {
            if (pendingFontFamily.getLanguage() == CustomFontLanguage.ENGLISH) {
                TextLayer.LATEST_CUSTOM_FONT_ENGLISH = pendingFontFamily;
            } else {
                TextLayer.LATEST_CUSTOM_FONT_LOCALE = pendingFontFamily;
            }
        }

        pendingFontFamily = null;
        TransliterationManager.getInstance(getActivity()).reset();
        editorCallback.insertText(content, selectedLanguage);
        editorCallback.closeEditor();
        mode = Mode.NONE;
    }


    /**
     * Sets the language directly and also moves the spinner to the locale language's index, so the
     * two agree. A spinner change can then apply the same language a second time through
     * FontSpinnerListener.
     */
    public final void resetForNewText() {
        editingLayer = null;
        titleView.setText("Add New Text");
        clearText();
        selectLocaleLanguage();
        languageSpinner.setSelection(CustomFontLanguage.getValuesAsList().indexOf(CustomFontLanguage.getLocaleLanguage()));
    }

    public final void clearText() {
        textInput.setText("");
    }

    /**
     * Font rule: a pending font is applied only if its language matches the selected one.
     * Otherwise the layer keeps its font while that font's language matches, and falls back to the
     * repository's default font for the selected language when it does not. For example, a layer
     * with a locale font switched to ENGLISH, with no pick made, gets the default English font.
     */
    public final void updateText() {
        log("doUpdate");
        if (TextUtils.isEmpty(textInput.getText())) {
            DisplayUtils3.showToast(getActivity(), "Text can't be empty");
            return;
        }
        String content = textInput.getText().toString();
        if (content.trim().length() != 0) {
            content = content.trim();
            log("Trimming text Content on Update");
        }

        // The two branches do the same work, except that the ENGLISH branch also resets
        // transliteration before the host is told.
        if (selectedLanguage != CustomFontLanguage.ENGLISH) {
            editingLayer.setTextContent(content, content);
            if (pendingFontFamily != null && pendingFontFamily.getLanguage() == selectedLanguage) {
                editingLayer.setCustomFont(pendingFontFamily);
            } else if (editingLayer.getCustomFont().getLanguage() != selectedLanguage) {
                editingLayer.setCustomFont(FontRepository.forLanguage(getActivity(), selectedLanguage).getDefaultFont());
            }
            pendingFontFamily = null;
            editorCallback.updateLayer(editingLayer);
            editorCallback.closeEditor();
            mode = Mode.NONE;
        } else {
            editingLayer.setTextContent(content, content);
            if (pendingFontFamily != null && pendingFontFamily.getLanguage() == selectedLanguage) {
                editingLayer.setCustomFont(pendingFontFamily);
            } else if (editingLayer.getCustomFont().getLanguage() != selectedLanguage) {
                editingLayer.setCustomFont(FontRepository.forLanguage(getActivity(), selectedLanguage).getDefaultFont());
            }
            pendingFontFamily = null;
            TransliterationManager.getInstance(getActivity()).reset();
            editorCallback.updateLayer(editingLayer);
            editorCallback.closeEditor();
            mode = Mode.NONE;
        }

    }

    /**
     * The layer's font language drives both the spinner position and selectedLanguage, so the
     * input type and font panel follow the layer.
     */
    public final void loadLayerForEdit(TextLayer layer) {
        editingLayer = layer;
        titleView.setText("Update Text");
        textInput.setText(layer.getTextContentInUnicode());
        languageSpinner.setSelection(CustomFontLanguage.getValuesAsList().indexOf(layer.getCustomFont().getLanguage()));
        setSelectedLanguage(layer.getCustomFont().getLanguage());
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancelEditing();

        }
    }

    /**
     * A click in NONE mode falls through both checks and does nothing.
     */
    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mode == Mode.INSERT) {
                insertText();
            } else if (mode == Mode.UPDATE) {
                updateText();
            }
        }
    }

    /**
     * Setting the selection from code, as resetForNewText and loadLayerForEdit do, can also end up
     * here.
     */
    public class FontSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setSelectedLanguage((CustomFontLanguage) languageSpinner.getAdapter().getItem(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Opens a chooser only when no dialog is referenced. The dialog gets the current language with
     * its sample texts, plus a new callback.
     */
    public final void showFontChooser() {
        if (fontFamilyDialog == null) {
            fontFamilyDialog = FontFamilyDialog.newInstance(selectedLanguage, selectedLanguage.getDefaultDisplayText(), selectedLanguage.getDefaultDisplayTextInAscii(), new FontFamilyCallback());
            fontFamilyDialog.show(getActivity().getSupportFragmentManager(), "fragment_select_font_family_direct");
        }
    }

    /**
     * Both outcomes clear the static reference so a new chooser can be opened. A selected font is
     * only stored as pending here.
     */
    public class FontFamilyCallback implements FontFamilyDialog.FontFamilyListener {
        @Override
        public void onFontFamilyCancelled() {
            fontFamilyDialog = null;
        }

        @Override
        public void onFontFamilySelected(CustomFont newFont) {
            pendingFontFamily = newFont;
            fontFamilyDialog = null;
        }
    }

    /**
     * Only logs each transliteration event; the text itself is not touched.
     */
    public class TransliterationCallback implements TransliterationManager.TransliterationListener {
        @Override
        public void onStartTransliterate(String string) {
            log("onStartTransliterate : " + string);
        }

        @Override
        public void onTransliterateSuccessful(String englishString, String localeString, ArrayList<String> localeStringList) {
            log("onTransliterateSuccessful : " + englishString + "," + localeString);
        }

        @Override
        public void onTransliterateError(String englishString, String errorMessage) {
            log("onTransliterateError : " + englishString + " , " + errorMessage);
        }
    }

    public class CursorLeftListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            moveCursorLeft();
        }
    }

    public class CursorRightListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            moveCursorRight();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parentView) {
        return inflater.inflate(R.layout.fragment_add_or_edit_text, parentView, false);
    }

    @Override
    public void onViewInflated() {
        setUpViews();
    }

    @Override
    public void setUpListeners() {
        cancelButton = rootView.findViewById(R.id.font_cancel_button);
        cancelButton.setOnClickListener(new CancelClickListener());
        confirmButton = rootView.findViewById(R.id.font_confirm_button);
        confirmButton.setOnClickListener(new ConfirmClickListener());
        fontButton = rootView.findViewById(R.id.font_btn_font);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontChooser();
            }
        });
    }

    @Override
    public void initTitleView() {
        titleView = rootView.findViewById(R.id.font_panel_title);
    }

    /**
     * Mode is set to NONE first, so the locale setup done by initLanguageSpinner does not raise
     * the keyboard. The spinner comes last because refreshInputType needs the textInput and
     * fontPanel found by initEditViews.
     */
    @Override
    public void setUpViews() {
        mode = Mode.NONE;
        initTitleView();
        setUpListeners();
        initEditViews();
        initLanguageSpinner();
    }

    /**
     * The typeface is loaded before onViewInflated because initEditViews applies it to the input
     * and the title.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = createView(inflater, container);
        typeface = NetworkUtils.getTypeface(getActivity());
        onViewInflated();
        return this.rootView;
    }

    public void initLanguageSpinner() {
        languageSpinner = rootView.findViewById(R.id.font_language_picker_spinner);
        // The item list is CustomFontLanguage.getValuesAsList(). resetForNewText and
        // loadLayerForEdit look up spinner positions by index in this same list.
        languageAdapter = (new ArrayAdapter<>(getActivity(), R.layout.view_spinner_item, R.id.text1, CustomFontLanguage.getValuesAsList()));
        languageSpinner.setOnItemSelectedListener(new FontSpinnerListener());
        languageSpinner.setAdapter(languageAdapter);
        selectLocaleLanguage();
    }

    public void initEditViews() {
        textInput = rootView.findViewById(R.id.font_edit_text);
        textInput.setTypeface(typeface);
        transliterationLayout = rootView.findViewById(R.id.transliteration_layout);
        transliterationCallback = new TransliterationCallback();
        fontPanel = rootView.findViewById(R.id.font_control_panel);
        cursorLeftButton = rootView.findViewById(R.id.cursor_left_button);
        cursorRightButton = rootView.findViewById(R.id.cursor_right_button);
        transliterationToggle = rootView.findViewById(R.id.toggle_transliteration_circle);
        mainTitle = rootView.findViewById(R.id.main_title);
        toggleLayout = rootView.findViewById(R.id.toggle_layout);

        mainTitle.setTypeface(typeface);
        transliterationToggle.setSelected(true);
        cursorLeftButton.setOnClickListener(new CursorLeftListener());
        cursorRightButton.setOnClickListener(new CursorRightListener());

        // Flips both the flag and the toggle's selected state, then calls refreshInputType so
        // transliteration is applied again for the current language.
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transliterationToggle.isSelected()) {
                    transliterationEnabled = false;
                    transliterationToggle.setSelected(false);
                } else {
                    transliterationEnabled = true;
                    transliterationToggle.setSelected(true);
                }
                refreshInputType();

            }
        });

    }
}
