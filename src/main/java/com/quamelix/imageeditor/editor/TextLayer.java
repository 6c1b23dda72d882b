/*
 * Builds an editor layer that draws text in a MagicTextView, keeping the text, colour, dp size,
 * font and pattern path in fields that initTextStyle, initTextFlow and updateElementViewUi push to
 * the view. Fields are always set before the view reads them: the direct constructor takes them
 * from its arguments, the JSON constructor from defaults and then from the configuration through
 * parseText. toJsonObject writes the same keys parseText reads, so a saved layer can be rebuilt.
 * The setters change only fields, and the view shows the change once updateElementViewUi runs.
 */
package com.quamelix.imageeditor.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import com.quamelix.boilerplate.widgets.textview.MagicTextView;
import com.quamelix.imageeditor.fonts.CustomFont;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A layer showing text in a custom font, colour and size (in dp). textContent is what is drawn,
 * textContentInUnicode what the user typed (the two differ only for legacy-encoded fonts). The
 * glyphs can be filled with a repeating pattern picture (selectedTextPattern, a file path).
 */
public class TextLayer extends Layer {
    /** The fonts and colour the last text layers used; new text layers start with them. */
    public static CustomFont LATEST_CUSTOM_FONT_ENGLISH;
    public static CustomFont LATEST_CUSTOM_FONT_LOCALE;
    /**
     * The JSON constructor starts from this colour, so it is kept whenever the configuration has
     * no textColor.
     */
    public static int LATEST_TEXT_COLOR = Color.BLACK;

    private static final int DEFAULT_MIN_TEXT_SIZE_IN_DP = 10;
    private static final int DEFAULT_MAX_TEXT_SIZE_IN_DP = 200;

    protected MagicTextView elementView;
    protected String textContent;
    protected String textContentInUnicode;
    protected int textColor;
    protected int textSize;
    protected CustomFont customFont;
    protected String selectedTextPattern;

    public TextLayer(Editor editor, String textContent, String textContentInUnicode, int textColor, int textSize,
                     CustomFont customFont, SimpleLayerCallbacks callbacks) {
        super(editor, callbacks);
        this.textContent = textContent;
        this.textContentInUnicode = textContentInUnicode;
        this.textColor = textColor;
        this.textSize = textSize;
        this.customFont = customFont;
        initializeElementView();
        initializeLayer();
        // The view already holds its text and style here, so the size reference is taken from the
        // laid-out text.
        updateSizeReferenceFromElementView();
    }

    public TextLayer(Editor editor, JSONObject templateConfiguration, JSONObject savedInstanceStateConfiguration,
                     SimpleLayerCallbacks callbacks) throws JSONException {
        super(editor, templateConfiguration, savedInstanceStateConfiguration, callbacks);
        // These defaults must be set before initializeElementView, because initTextStyle reads
        // them; customFont is still null at this point, so no typeface is applied until
        // updateElementViewUi.
        this.textColor = LATEST_TEXT_COLOR;
        this.textSize = 40;
        initializeElementView();
        initializeLayer();
        parseConfiguration();
        // Re-applies the parsed text, colour, size and font, which parsing stored only in fields.
        updateElementViewUi();
    }

    @CallSuper
    public void initializeElementView() {
        elementView = new MagicTextView(context);
        // Starts as WRAP_CONTENT (negative sizes), which sends updateElementViewUi down its
        // size-reference branch until a fixed size is set.
        elementViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        initTextStyle();
        initTextFlow();
    }

    /** Font, colour and size. */
    @CallSuper
    public void initTextStyle() {
        elementView.setTextColor(textColor);
        // textSize is taken as dp, so the glyph height scales with screen density.
        elementView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (customFont != null) {
            elementView.setTypeface(customFont.getTypeface(context));
        }
    }

    /** Centred, on as many lines as the text has. */
    @CallSuper
    public void initTextFlow() {
        elementView.setGravity(Gravity.CENTER);
        elementView.setIncludeFontPadding(true);
        elementView.setText(textContent);
    }

    @Override
    public MagicTextView getElementView() {
        return elementView;
    }

    @Override
    @CallSuper
    public void initializeButtonPanelControls() {
        super.initializeButtonPanelControls();
        llButtonPanelChangeTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses may override these bounds; this class never clamps textSize to them itself.
     */
    public int getMaxTextSizeInDp() {
        return DEFAULT_MAX_TEXT_SIZE_IN_DP;
    }

    public int getMinTextSizeInDp() {
        return DEFAULT_MIN_TEXT_SIZE_IN_DP;
    }

    public String getTextContentInUnicode() {
        return textContentInUnicode;
    }

    /**
     * Only the fields change; call updateElementViewUi afterwards to show the new text.
     */
    public void setTextContent(String textContent, String textContentInUnicode) {
        this.textContent = textContent;
        this.textContentInUnicode = textContentInUnicode;
    }

    public CustomFont getCustomFont() {
        return customFont;
    }

    /**
     * Like setTextContent, this does not touch the view until updateElementViewUi.
     */
    public void setCustomFont(CustomFont customFont) {
        this.customFont = customFont;
    }

    /** Shows the current text, font, colour and size, and fits a fixed-size box to the new text. */
    public void updateElementViewUi() {
        initTextStyle();
        elementView.setText(textContent);
        // Only a box with a fixed positive size is refitted; WRAP_CONTENT sizes are negative and
        // skip this branch.
        if (elementViewLayoutParams.width > 0 && elementViewLayoutParams.height > 0) {
            // Measuring with UNSPECIFIED specs gives the text's natural size, ignoring the current
            // box.
            elementView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The box grows to fit the text but never shrinks: a 300×100 box holding text that
            // measures 420×80 becomes 420×100.
            updateElementViewSize(new com.quamelix.boilerplate.utils.BitmapSize(
                    Math.max(elementViewLayoutParams.width, elementView.getMeasuredWidth()),
                    Math.max(elementViewLayoutParams.height, elementView.getMeasuredHeight())));
        } else {
            updateSizeReferenceFromElementView();
        }
    }

    /** File path of the pattern filling the glyphs, or null. */
    public String getSelectedTextPattern() {
        return selectedTextPattern;
    }

    public Bitmap getSelectedTextPatternBitmap() {
        // An empty or null path, or a missing file, gives no pattern; decodeFile also returns null
        // for a file it cannot decode.
        if (TextUtils.isEmpty(selectedTextPattern) || !new File(selectedTextPattern).exists()) {
            return null;
        }
        // Decodes a new Bitmap on every call, nothing is cached.
        return BitmapFactory.decodeFile(selectedTextPattern);
    }

    /** Fills the glyphs with the picture at the given path (tiled); null clears the pattern. */
    public void updateTextPatternUsingFilename(String filename) {
        // The path is stored even when no picture can be loaded, so toJsonObject still saves it.
        selectedTextPattern = filename;
        Bitmap pattern = getSelectedTextPatternBitmap();
        if (pattern == null) {
            // A null drawable removes any earlier pattern from the view.
            elementView.setForegroundDrawable(null);
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), pattern);
        // REPEAT on both axes tiles a small picture across the whole text.
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        drawable.setTileModeY(Shader.TileMode.REPEAT);
        elementView.setForegroundDrawable(drawable);
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = super.toJsonObject();
        json.put("textContent", textContent);
        json.put("textContentInUnicode", textContentInUnicode);
        json.put("textColor", textColor);
        json.put("textSize", textSize);
        // Font and pattern are written only when set; parseText then leaves its current values for
        // absent keys.
        if (customFont != null) {
            json.put("customFont", customFont.toJson());
        }
        if (selectedTextPattern != null) {
            json.put("selectedTextPattern", selectedTextPattern);
        }
        return json;
    }

    @Override
    public boolean parseSavedInstanceStateConfiguration() throws JSONException {
        // When the parent parse reports failure, the text fields are left at their constructor
        // defaults.
        if (!super.parseSavedInstanceStateConfiguration()) return false;
        parseText(savedInstanceStateConfiguration);
        return true;
    }

    @Override
    public boolean parseTemplateConfiguration() throws JSONException {
        if (!super.parseTemplateConfiguration()) return false;
        parseText(templateConfiguration);
        return true;
    }

    private void parseText(JSONObject json) throws JSONException {
        // Missing text becomes the empty string, and missing Unicode text falls back to
        // textContent, so old configurations without it still load.
        textContent = json.optString("textContent", "");
        textContentInUnicode = json.optString("textContentInUnicode", textContent);
        // Fallbacks are the current field values, which the JSON constructor set to
        // LATEST_TEXT_COLOR and 40.
        textColor = json.optInt("textColor", textColor);
        textSize = json.optInt("textSize", textSize);
        if (json.has("customFont")) {
            customFont = CustomFont.fromJson(context, json.getJSONObject("customFont"));
        }
        if (json.has("selectedTextPattern")) {
            // This touches elementView, so parsing must run after initializeElementView, as both
            // constructors ensure.
            updateTextPatternUsingFilename(json.getString("selectedTextPattern"));
        }
    }
}
