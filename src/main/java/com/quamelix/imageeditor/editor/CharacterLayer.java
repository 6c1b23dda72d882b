/*
 * Shows a single character, such as an emoticon or sign, as a text layer in the default font for
 * the character's category. The category is a CharacterLayerType mapping to a CustomFontLanguage.
 * The constructor, the picker or the template's "characterLayerType" key sets it, and it is saved
 * under that key. Sizing goes through text size: drag deltas step it by 3 dp within 40 to 280 dp,
 * the view wraps its content, and the width, height and full-size controls are hidden. The
 * change-text button opens a character picker, and a selection replaces type, font and text
 * together.
 */
package com.quamelix.imageeditor.editor;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import app.blur.CharacterPickerDialogFragment;

import com.quamelix.imageeditor.fonts.FontRepository;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.quamelix.imageeditor.utils.CustomFontLanguage;

import androidx.annotation.CallSuper;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterLayer extends TextLayer
{
	public static final int DEFAULT_CHARACTER_TEXT_SIZE_IN_DP=120;
	public static final int MIN_CHARACTER_TEXT_SIZE_IN_DP=40;
	public static final int MAX_CHARACTER_TEXT_SIZE_IN_DP=280;

	/**
	 * Stays null for a JSON-built layer whose template lacks the "characterLayerType" key.
	 */
	CharacterLayerType characterLayerType;

	public static enum CharacterLayerType {

		EMOTICON,
		MEME,
		VALENTINE,
		ANIMAL,
		ARROW,
		BUBBLE,
		GENERAL,
		HUMAN,
		SIGN;

		/**
		 * Case-insensitive match on the constant names; unlike valueOf, an unknown name returns
		 * null, and a null string throws NullPointerException.
		 */
		public static CharacterLayerType from(String str) {
			str = str.toUpperCase();
			switch (str) {
				case "EMOTICON":
					return EMOTICON;
				case "MEME":
					return MEME;
				case "VALENTINE":
					return VALENTINE;
				case "ANIMAL":
					return ANIMAL;
				case "ARROW":
					return ARROW;
				case "BUBBLE":
					return BUBBLE;
				case "GENERAL":
					return GENERAL;
				case "HUMAN":
					return HUMAN;
				case "SIGN":
					return SIGN;
				default:
					return null;
			}
		}

		@Override
		public String toString() {
			// Equals the constant name, as all names are upper case; this is the text from()
			// parses back.
			return name().toUpperCase();
		}

		public CustomFontLanguage getCustomFontLanguage() {
			// Maps each type to the same-named font language, which picks the layer's default
			// font.
			switch (this) {
				case EMOTICON:
					return CustomFontLanguage.EMOTICON;
				case MEME:
					return CustomFontLanguage.MEME;
				case VALENTINE:
					return CustomFontLanguage.VALENTINE;
				case ANIMAL:
					return CustomFontLanguage.ANIMAL;
				case ARROW:
					return CustomFontLanguage.ARROW;
				case BUBBLE:
					return CustomFontLanguage.BUBBLE;
				case GENERAL:
					return CustomFontLanguage.GENERAL;
				case HUMAN:
					return CustomFontLanguage.HUMAN;
				case SIGN:
					return CustomFontLanguage.SIGN;
				default:
					return null;
			}
		}

		public String getLangName() {
			// Lower-case constant name, e.g. "emoticon" for EMOTICON.
			return name().toLowerCase();
		}

	}

	public CharacterLayer(Editor editor, String characterContent, int srcId, int toolbarId,
			CharacterLayerType characterLayerType, SimpleLayerCallbacks callbacks)
	{
		// The character fills both the text and the unicode text. characterLayerType is assigned
		// only after super returns, so it is null during the base constructor.
		super(editor,characterContent,characterContent,srcId,toolbarId, FontRepository.forLanguage(editor.context, characterLayerType.getCustomFontLanguage()).getDefaultFont(),callbacks);
		this.characterLayerType = characterLayerType;
	}

	public CharacterLayer(Editor editor, JSONObject templateConfiguration, JSONObject savedInstanceStateConfiguration,
			SimpleLayerCallbacks callbacks) throws JSONException
	{
		super(editor,templateConfiguration,savedInstanceStateConfiguration,callbacks);
	}

	@Override
	public void initTextStyle()
	{
		super.initTextStyle();
	}

	@Override
	public void initTextFlow()
	{
		super.initTextFlow();
	}

	@Override
	public void initializeElementView(){
		super.initializeElementView();
	}

	@Override
	public void initializeButtonPanelControls()
	{
		super.initializeButtonPanelControls();
		
		llButtonPanelChangeTextButton.setVisibility(View.GONE);
	}	
	
	@Override
	public void initializeButtonPanelControls_CommonOptionItems() 
	{
		super.initializeButtonPanelControls_CommonOptionItems();
		// The full-width/height option is hidden, as size is driven by text size and the view
		// wraps its content.
		llLayerCommonOptionUseFullWidthOrHeight.setVisibility(View.GONE);
		llLayerCommonOptionUseFullWidthOrHeight.setVisibility(View.GONE);
	}

	@Override
	public void initializeCommonOptionsPopupControls_DuplicateButton() 
	{
		super.initializeCommonOptionsPopupControls_DuplicateButton();
		
		// Duplication stays available, unlike on background frame layers.
		imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.VISIBLE);
		llDuplicateLayerButton.setVisibility(View.VISIBLE);

	}
	
	
	@Override
	public int getMaxTextSizeInDp()
	{
		// These limits clamp the character size in doResizeByDelta.
		return MAX_CHARACTER_TEXT_SIZE_IN_DP;
	}

	@Override
	public int getMinTextSizeInDp()
	{
		return MIN_CHARACTER_TEXT_SIZE_IN_DP;
	}
	
	@Override
	public void doResizeByDelta(int x, int y)
	{
		// the larger delta decides whether the character grows or shrinks by 3dp
		float currentSize=textSize;

		// Example: x=5, y=-2 picks x, and 5 > 1 adds 3, so 120 becomes 123. Equal magnitudes go to
		// y. Deltas from -1 to 1 change nothing, but the size is still reapplied.
		if(Math.abs(x)>Math.abs(y))
		{
			if(x>1)
			{
				currentSize+=3;
			}
			else if(x<-1)
			{
				currentSize-=3;
			}
		}
		else
		{
			if(y>1)
			{
				currentSize+=3;
			}
			else if(y<-1)
			{
				currentSize-=3;
			}
		}

		// Clamped to 40..280 dp, e.g. 278 + 3 = 281 is cut to 280.
		if(currentSize<getMinTextSizeInDp())
		{
			currentSize=getMinTextSizeInDp();
		}
		else if(currentSize>getMaxTextSizeInDp())
		{
			currentSize=getMaxTextSizeInDp();
		}

		textSize=(int)currentSize;
		// The view is sized in dip, then the layer's size reference is refreshed from the resized
		// view.
		elementView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,currentSize);
		updateSizeReferenceFromElementView();
	}
	
	private void showCharacterChooserDialog()
	{
		// Seeds the picker with the current type and first character; empty text would make
		// charAt(0) throw StringIndexOutOfBoundsException.
		CharacterPickerDialogFragment characterPickerDialogFragment=CharacterPickerDialogFragment.newInstance(characterLayerType, textContentInUnicode.charAt(0), new CharacterSelectionListener());

		characterPickerDialogFragment.show(editor.parentActivity.getSupportFragmentManager(),"fragment_select_character");
	}

	public class CharacterSelectionListener implements CharacterPickerDialogFragment.CharacterSelectListener
	{
		/**
		 * Cancelling leaves the layer unchanged.
		 */
		public void onCharacterCancelled()
		{
		}

		@Override
		public void onCharacterSelected(CharacterLayerType characterLayerType, Character character)
		{
			// Type first, then the font for its language, then the text, so the new glyph is drawn
			// in the matching font.
			CharacterLayer.this.characterLayerType = characterLayerType;
			CharacterLayer.this.customFont = FontRepository.forLanguage(context, characterLayerType.getCustomFontLanguage()).getDefaultFont();
			CharacterLayer.this.setTextContent("" + character, "" + character);
			elementView.setText("" + character);
			elementView.setTypeface( CharacterLayer.this.customFont.getTypeface(context));
		}
	}

	@Override
	@CallSuper
	public void initializeInlineControls()
	{
		super.initializeInlineControls();

		// Runs after super, so wrap-content replaces whatever size the base class set.
		elementViewLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		elementViewLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		getElementView().setLayoutParams(this.elementViewLayoutParams);
	}

	@Override
	@CallSuper
	public void hideAllInlineButtons()
	{
		super.hideAllInlineButtons();
		
		// Resize handles stay hidden in both the hide and show paths, since resizing goes through
		// text size.
		imgInlineResizeHeightButton.setVisibility(View.GONE);
		imgInlineResizeWidthButton.setVisibility(View.GONE);
	}
		
	@Override
	@CallSuper
	public void showAllInlineButtons()
	{
		super.showAllInlineButtons();
		
		imgInlineResizeHeightButton.setVisibility(View.GONE);
		imgInlineResizeWidthButton.setVisibility(View.GONE);
	}

	@Override
	public boolean handleFloatingOverlayLayerButtonPanelButtonClick(View view)
	{
		// The base class handles its own buttons first; only an unhandled change-text click opens
		// the picker instead of text editing.
		if(super.handleFloatingOverlayLayerButtonPanelButtonClick(view))
		{
			return true;
		}
		
		switch(view.getId())
		{
			case R.id.textLayerButtonPanelChangeTextButton:
			{
				showCharacterChooserDialog();
				return true;
			}
			
			default:return false;
		}
	}

	@Override
	public boolean parseTemplateConfiguration() throws JSONException
	{
		if(!super.parseTemplateConfiguration())
		{
			return false;	
		}
		// Without the key, the layer keeps whatever type and font it already has.
		if(templateConfiguration.has("characterLayerType")){
			characterLayerType = CharacterLayerType.from(templateConfiguration.getString("characterLayerType"));
			customFont=FontRepository.forLanguage(context, characterLayerType.getCustomFontLanguage()).getDefaultFont();
		}

		// Reapplied after parsing so the view wraps its character.
		elementViewLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		elementViewLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		getElementView().setLayoutParams(this.elementViewLayoutParams);

		return true;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException
	{
		JSONObject json=super.toJsonObject();
		// Android's JSONObject.put removes the key when the value is null, so a null type writes
		// nothing.
		json.put("characterLayerType", characterLayerType);

		return json;
	}

}
