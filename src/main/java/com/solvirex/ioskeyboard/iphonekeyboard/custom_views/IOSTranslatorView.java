/*
 * Runs the keyboard's translator panel. The user edits this panel's own input field, either
 * directly or through insertChar and deleteSelection at its selection, and picks source and target
 * languages that are stored in shared preferences. The translate button sends the text as an HTTP
 * GET on an AsyncTask. The reply is parsed on the UI thread, and the joined translation is
 * committed through LatinIME before the field is cleared. Colors come from the current keyboard
 * theme, or from a JSON config file when the theme's source is "sdcard". The close and back
 * buttons use inputService and editorInfo, so setInputService and setEditorInfo must be called
 * before either is tapped.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.keyboard.KeyboardThemeHelper;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.google.gson.Gson;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeAttrs;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;

import app.zallerio.ColorAttrResolver;
import app.zallerio.LocaleHelper;
import app.dialog.LanguageAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class IOSTranslatorView extends LinearLayout {
  public LatinIME inputService;
  public ColorScheme colorScheme;
  public Context context;
  public LanguageAdapter languageAdapter;
  public RelativeLayout headerLayout;
  /**
   * These start as the colors applyTheme takes from the theme and may then be replaced by an SD
   * card theme's palette; the constructor applies them to the views.
   */
  public int hintColor, bgColor, contentColor;
  public AppCompatImageView clearButton;
  public String[] languageNames;
  public View bodyView;
  /**
   * Passed back to inputService.onStartInputView when the panel is closed by the close or back
   * button; it stays null until setEditorInfo is called.
   */
  public EditorInfo editorInfo;
  public TextView inLanguageView;
  public TextView outLanguageView;
  public EditText inputField;
  /**
   * Holds the joined text of the last successful reply; it is assigned the parsed reply even when
   * that reply is empty.
   */
  public String translatedText;
  public SharedPreferences prefs;
  public ImageView swapButton;
  public ProgressBar progressBar;
  public ImageView translateButton;

  /**
   * fetchUrl runs on a background thread, and onPostExecute runs on the UI thread, so the Toasts
   * and view changes in it are allowed there.
   */
  public class TranslateTask extends AsyncTask<String, Void, String> {
    public TranslateTask() {
    }

    @Override
    public void onPostExecute(String result) {
      // fetchUrl returns this exact marker only when its request threw before any line was read,
      // so the raw reply is never parsed in that case.
      if (result.equals("[\"ERROR\"]")) {
        // A true argument hides the progress bar and shows the translate button again; this early
        // return skips the shared call at the end of the method.
        IOSTranslatorView.this.setLoading(true);
        Context context = IOSTranslatorView.this.context;
        Toast.makeText(context, context.getResources().getString(R.string.google_translator_unable_to_translate), Toast.LENGTH_LONG).show();
        return;
      }
      try {
        // The reply is expected to be an array whose first element is a list of segments, each
        // starting with its translated piece. For example, [[["Hola","Hello"],[" mundo","
        // world"]]] joins to "Hola mundo". A non-200 reply comes back as an empty string, which
        // fails to parse and falls to the catch below.
        JSONArray array = new JSONArray(result);
        String response = "";
        for (int i = 0; i < array.getJSONArray(0).length(); i++) {
          response = response + array.getJSONArray(0).getJSONArray(i).getString(0);
        }
        IOSTranslatorView.this.translatedText = response;
        if (IOSTranslatorView.this.translatedText.length() == 0 || IOSTranslatorView.this.translatedText.isEmpty()) {
          Toast.makeText(IOSTranslatorView.this.context, "Error in Translating, Please Try Again!", Toast.LENGTH_SHORT).show();
        } else {
          IOSTranslatorView.this.translatedText = response;
          // Commits through the static LatinIME.lIme rather than this view's inputService, adding
          // a trailing space after the translation; the field is cleared only on this successful
          // path.
          LatinIME.lIme.onTextInput(IOSTranslatorView.this.translatedText + " ");
          IOSTranslatorView.inputFieldOf(IOSTranslatorView.this).setText("");
        }
      } catch (Exception e) {
        Log.d("JSONFeedTask", e.getLocalizedMessage());
        Toast.makeText(IOSTranslatorView.this.context, "Error in Translating, Please Try Again!", Toast.LENGTH_SHORT).show();
      }
      // Reached after both success and a parse failure, so the translate button always returns
      // unless the error marker returned early.
      IOSTranslatorView.this.setLoading(true);
    }

    @Override
    public String doInBackground(String... urls) {
      return IOSTranslatorView.this.fetchUrl(urls[0]);
    }
  }

  /**
   * Applies the picker's choice to the source language: it reads "lastSel", defaulting to
   * "English", saves it as "transInLang", shows it, and closes the picker.
   */
  public class InLanguageClickListener implements OnClickListener {
    public InLanguageClickListener() {
    }

    @Override
    public void onClick(View view) {
      String lastSelected = IOSTranslatorView.this.prefs.getString("lastSel", "English");
      IOSTranslatorView.this.prefs.edit().putString("transInLang", lastSelected).commit();
      // The full name set here is replaced at once by the possibly shortened label from
      // setLanguageLabel.
      IOSTranslatorView.this.inLanguageView.setText(lastSelected);
      IOSTranslatorView.this.setLanguageLabel(IOSTranslatorView.this.inLanguageView, lastSelected);
      IOSTranslatorView.this.languageAdapter.dismiss();
    }
  }

  /**
   * Mirrors InLanguageClickListener for the target language, saving "lastSel" as "transOutLang".
   */
  public class OutLanguageClickListener implements OnClickListener {
    public OutLanguageClickListener() {
    }

    @Override
    public void onClick(View view) {
      String lastSelected = IOSTranslatorView.this.prefs.getString("lastSel", "English");
      IOSTranslatorView.this.prefs.edit().putString("transOutLang", lastSelected).commit();
      IOSTranslatorView.this.outLanguageView.setText(lastSelected);
      IOSTranslatorView.this.setLanguageLabel(IOSTranslatorView.this.outLanguageView, lastSelected);
      IOSTranslatorView.this.languageAdapter.dismiss();
    }
  }

  /**
   * The flag reads inverted: true means idle, so the button shows and the spinner hides, while
   * false shows the spinner in the button's place during a request.
   */
  public void setLoading(boolean isLoading) {
    if (isLoading) {
      this.progressBar.setVisibility(View.GONE);
      this.translateButton.setVisibility(View.VISIBLE);
      return;
    }
    this.progressBar.setVisibility(View.VISIBLE);
    this.translateButton.setVisibility(View.GONE);
  }

  public void setLanguageLabel(TextView textView, String language) {
    // Names longer than 8 characters keep their first 7 characters plus "..". For example,
    // "Portuguese" (10) becomes "Portugu..", while "Japanese" (exactly 8) shows in full.
    if (language.length() > 8) {
      textView.setText(language.substring(0, 7) + "..");
      return;
    }
    textView.setText(language);
  }

  /**
   * Builds the panel, and colors and wires its views. applyTheme runs first because it fills
   * bgColor, hintColor and contentColor, which are applied to the inflated views further down.
   */
  @RequiresApi(api = 29)
  @SuppressLint("RestrictedApi")
  public IOSTranslatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    applyTheme(context);
    inflate(context, R.layout.ios_translator_body, this);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    this.inputField = findViewById(R.id.translator_input_field);
    AppCompatImageView backButton = findViewById(R.id.translator_close_button);
    this.clearButton = findViewById(R.id.clear_bttn_custom);
    this.bodyView = findViewById(R.id.translator_body_view);
    View closeButton = findViewById(R.id.closeKeyboardButton);
    this.headerLayout = findViewById(R.id.translator_header);
    this.swapButton = findViewById(R.id.translatorSwapBtnIos);
    this.progressBar = findViewById(R.id.translatorProgressLoader);
    this.translateButton = findViewById(R.id.translatorTranslateBtnIos);
    this.inLanguageView = findViewById(R.id.translatorSrcLang);
    this.outLanguageView = findViewById(R.id.translatorDestLang);
    // Labels are restored from the saved preferences, so the last chosen pair survives a restart;
    // "English" is the default for both.
    setLanguageLabel(this.inLanguageView, this.prefs.getString("transInLang", "English"));
    setLanguageLabel(this.outLanguageView, this.prefs.getString("transOutLang", "English"));
    // Starts idle, with the translate button visible and the progress bar hidden.
    setLoading(true);
    this.languageNames = getResources().getStringArray(R.array.languages);
    ArrayList<String> languages = new ArrayList<>(Arrays.asList(this.languageNames));
    this.languageAdapter = new LanguageAdapter(context, languages);
    // The picker is created once and kept; both language labels reuse it, passing "in" or "out"
    // plus their own listener.
    this.languageAdapter.dismiss();
    this.inLanguageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        IOSTranslatorView.this.languageAdapter.show(IOSTranslatorView.this.inLanguageView, "in", IOSTranslatorView.this.new InLanguageClickListener(), IOSTranslatorView.this.prefs);
      }
    });
    this.outLanguageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        IOSTranslatorView.this.languageAdapter.show(IOSTranslatorView.this.outLanguageView, "out", IOSTranslatorView.this.new OutLanguageClickListener(), IOSTranslatorView.this.prefs);
      }
    });
    this.swapButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both values are read before either is written, so the swap does not overwrite one with
        // the other. The labels and the stored prefs are swapped together, and the input text is
        // left as it is.
        String tempSrc = IOSTranslatorView.this.prefs.getString("transInLang", "English");
        String tempDest = IOSTranslatorView.this.prefs.getString("transOutLang", "English");
        IOSTranslatorView.this.setLanguageLabel(IOSTranslatorView.this.inLanguageView, tempDest);
        IOSTranslatorView.this.setLanguageLabel(IOSTranslatorView.this.outLanguageView, tempSrc);
        IOSTranslatorView.this.prefs.edit().putString("transInLang", tempDest).commit();
        IOSTranslatorView.this.prefs.edit().putString("transOutLang", tempSrc).commit();
      }
    });
    this.translateButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Without a network only the toast is shown. Input that is empty or only whitespace is
        // ignored silently, with no request and no toast.
        if (NetworkUtils.isNetworkAvailable(context)) {
          String inputText = IOSTranslatorView.inputFieldOf(IOSTranslatorView.this).getText().toString();
          if (!inputText.trim().equals("")) {
            // Language names are converted to codes here, so any name that toLanguageCode does not
            // know, English included, is sent as "en".
            IOSTranslatorView.this.translate(inputText, IOSTranslatorView.languageCodeOf(IOSTranslatorView.this, IOSTranslatorView.this.prefs.getString("transInLang", "English")), IOSTranslatorView.languageCodeOf(IOSTranslatorView.this, IOSTranslatorView.this.prefs.getString("transOutLang", "English")));
            return;
          }
          return;
        }
        Toast.makeText(context, "No internet..!", Toast.LENGTH_SHORT).show();
      }
    });
    // From here the theme colors computed by applyTheme are pushed onto the header, the body, the
    // icons and the input field.
    this.bodyView.setBackgroundColor(this.bgColor);
    this.headerLayout.setBackgroundColor(this.bgColor);
    // One tint list built from the content color and the hint color is shared by the back and
    // clear icons.
    ColorStateList colorStateList = LocaleHelper.createColorStateList(this.contentColor, this.hintColor);
    backButton.setSupportImageTintList(colorStateList);
    this.clearButton.setSupportImageTintList(colorStateList);
    this.inputField.setTextColor(this.contentColor);
    this.inputField.setHintTextColor(this.hintColor);
    // Tints the cursor through the hidden TextView field; ignored where it is not accessible.
    try {
      Field f = this.inputField.getClass().getDeclaredField("mCursorDrawableRes");
      f.setAccessible(true);
      f.set(this.inputField, Integer.valueOf(this.contentColor));
    } catch (Exception ignored) {
    }
    this.inLanguageView.setTextColor(this.contentColor);
    this.outLanguageView.setTextColor(this.contentColor);
    this.swapButton.setColorFilter(this.contentColor);
    this.translateButton.setColorFilter(this.contentColor);
    closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        MyKeyboardApplication.isInSearchMode = false;
        MyKeyboardApplication.isInTranslatorMode = false;
        // Sends code -14 to the service, hides the panel and clears the field, then restarts the
        // input view with the stored EditorInfo. The back button below repeats exactly these
        // steps.
        IOSTranslatorView.inputServiceOf(IOSTranslatorView.this).onCodeInput(-14, -1, -1, false);
        IOSTranslatorView.this.setVisibility(View.GONE);
        IOSTranslatorView.inputFieldOf(IOSTranslatorView.this).setText("");
        IOSTranslatorView.inputServiceOf(IOSTranslatorView.this).onStartInputView(IOSTranslatorView.editorInfoOf(IOSTranslatorView.this), false);
      }
    });
    backButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        MyKeyboardApplication.isInSearchMode = false;
        MyKeyboardApplication.isInTranslatorMode = false;
        IOSTranslatorView.inputServiceOf(IOSTranslatorView.this).onCodeInput(-14, -1, -1, false);
        IOSTranslatorView.this.setVisibility(View.GONE);
        IOSTranslatorView.inputFieldOf(IOSTranslatorView.this).setText("");
        IOSTranslatorView.inputServiceOf(IOSTranslatorView.this).onStartInputView(IOSTranslatorView.editorInfoOf(IOSTranslatorView.this), false);
      }
    });
    this.inputField.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the field sends code -999 to the service; the clear button sends the same code
        // after emptying the field.
        IOSTranslatorView.inputServiceOf(IOSTranslatorView.this).onCodeInput(-999, -1, -1, false);
      }
    });
    this.clearButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        IOSTranslatorView.inputFieldOf(IOSTranslatorView.this).setText("");
        IOSTranslatorView.inputServiceOf(IOSTranslatorView.this).onCodeInput(-999, -1, -1, false);
      }
    });
    this.inputField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is shown only while the field holds text, and it updates on every edit,
        // including the setText("") calls elsewhere.
        if (TextUtils.isEmpty(s)) {
          IOSTranslatorView.this.clearButton.setVisibility(View.GONE);
        } else {
          IOSTranslatorView.this.clearButton.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  /**
   * Shows the spinner, then starts a new TranslateTask on a URL built from the translate_server
   * string resource plus the language codes. If building the URL throws, such as during the UTF-8
   * encoding, the button is restored and no task starts.
   */
  public void translate(String text, String srcLang, String destLang) {
    try {
      setLoading(false);
      // URLEncoder encodes the text as UTF-8, so spaces and symbols in the input cannot break the
      // query string.
      new TranslateTask().execute(new String[]{this.context.getString(R.string.translate_server) + "translate_a/single?client=gtx&sl=" + srcLang + "&tl=" + destLang + "&dt=t&ie=UTF-8&oe=UTF-8&q=" + URLEncoder.encode(text, "UTF-8")});
    } catch (Exception e) {
      setLoading(true);
    }
  }

  /**
   * Blocking GET that returns the body with its lines joined and no separators. A non-200 status
   * returns an empty string, and an exception appends the ["ERROR"] marker that onPostExecute
   * checks.
   */
  public String fetchUrl(String url) {
    StringBuilder stringBuilder = new StringBuilder();
    try {
      HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
      // Only a 200 status reads the body; any other status leaves the builder empty.
      if (response.getStatusLine().getStatusCode() == 200) {
        InputStream content = response.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
        while (true) {
          String readLine = reader.readLine();
          if (readLine == null) {
            break;
          }
          stringBuilder.append(readLine);
        }
        content.close();
      } else {
        Log.d("JSON", "Failed to download file");
      }
    } catch (Exception e) {
      Log.d("readJSONFeed", e.getLocalizedMessage());
      stringBuilder.append("[\"ERROR\"]");
    }
    return stringBuilder.toString();
  }

  public void setInputService(LatinIME inputService) {
    this.inputService = inputService;
  }

  public static LatinIME inputServiceOf(IOSTranslatorView iOSKeyboardTranslatorView) {
    return iOSKeyboardTranslatorView.inputService;
  }

  public static EditText inputFieldOf(IOSTranslatorView iOSKeyboardTranslatorView) {
    return iOSKeyboardTranslatorView.inputField;
  }

  /**
   * The field is made focusable in both modes first, because requestFocus has no effect on a view
   * that cannot take focus.
   */
  public void focusInput() {
    this.inputField.setFocusable(true);
    this.inputField.setFocusableInTouchMode(true);
    this.inputField.requestFocus();
  }

  public static String languageCodeOf(IOSTranslatorView iOSKeyboardTranslatorView, String language) {
    return iOSKeyboardTranslatorView.toLanguageCode(language);
  }

  /**
   * Maps the display names from the picker to language codes for the request. Any name not listed,
   * including "English", falls through with an empty result and becomes "en".
   */
  public final String toLanguageCode(String language) {
    String language2 = "";
    switch (language) {
      case "Arabic":
        language2 = "ar";
        break;
      case "Bengali":
        language2 = "bn-IN";
        break;
      case "Bulgarian":
        language2 = "bg";
        break;
      case "Catalan":
        language2 = "ca";
        break;
      case "Chinese":
        language2 = "zh-CN";
        break;
      case "Czech":
        language2 = "cs";
        break;
      case "Danish":
        language2 = "da";
        break;
      case "Dutch":
        language2 = "nl";
        break;
      case "Estonian":
        language2 = "et";
        break;
      case "Filipino":
        language2 = "fil";
        break;
      case "Finnish":
        language2 = "fi";
        break;
      case "French":
        language2 = "fr";
        break;
      case "German":
        language2 = "de";
        break;
      case "Greek":
        language2 = "el";
        break;
      case "Gujarati":
        language2 = "gu-IN";
        break;
      case "Haitian Creole":
        language2 = "ht";
        break;
      case "Hebrew":
        language2 = "he";
        break;
      case "Hindi":
        language2 = "hi";
        break;
      case "Hungarian":
        language2 = "hu";
        break;
      case "Indonesian":
        language2 = "id";
        break;
      case "Italian":
        language2 = "it";
        break;
      case "Japanese":
        language2 = "ja";
        break;
      case "Kannada":
        language2 = "kn-IN";
        break;
      case "Khmer":
        language2 = "km-KH";
        break;
      case "Korean":
        language2 = "ko";
        break;
      case "Latvian":
        language2 = "lv";
        break;
      case "Lithuanian":
        language2 = "lt";
        break;
      case "Malay":
        language2 = "ms";
        break;
      case "Malayalam":
        language2 = "ml-IN";
        break;
      case "Marathi":
        language2 = "mr-IN";
        break;
      case "Nepali":
        language2 = "ne-NP";
        break;
      case "Norwegian":
        language2 = "no";
        break;
      case "Persian":
        language2 = "fa";
        break;
      case "Polish":
        language2 = "pl";
        break;
      case "Portuguese":
        language2 = "pt";
        break;
      case "Punjabi":
        language2 = "pa";
        break;
      case "Romanian":
        language2 = "ro";
        break;
      case "Russian":
        language2 = "ru";
        break;
      case "Slovak":
        language2 = "sk";
        break;
      case "Slovenian":
        language2 = "sl";
        break;
      case "Spanish":
        language2 = "es";
        break;
      case "Swedish":
        language2 = "sv";
        break;
      case "Taiwanese":
        language2 = "zh-TW";
        break;
      case "Tamil":
        language2 = "ta-IN";
        break;
      case "Telugu":
        language2 = "te-IN";
        break;
      case "Thai":
        language2 = "th";
        break;
      case "Turkish":
        language2 = "tr";
        break;
      case "Ukrainian":
        language2 = "uk";
        break;
      case "Urdu":
        language2 = "ur-IN";
        break;
      case "Vietnamese":
        language2 = "vi";
        break;
    }
    // An unmatched name leaves language2 empty, and it is returned as "en" instead.
    return language2.isEmpty() ? "en" : language2;
  }

  /**
   * Casts the key code to a single char and inserts it at the cursor. If a range is selected, the
   * char replaces the whole range instead.
   */
  public void insertChar(int keyCode) {
    String character = Character.toString((char) keyCode);
    int start = this.inputField.getSelectionStart();
    int end = this.inputField.getSelectionEnd();
    Editable editable = this.inputField.getText();
    if (start == end) {
      editable.insert(start, character);
    } else {
      editable.replace(start, end, character);
    }
  }

  /**
   * Hides and clears the panel and resets both mode flags, like the close button, but it sends no
   * key code and does not restart the input view. Any error from dismissing the picker is ignored.
   */
  public void reset() {
    MyKeyboardApplication.isInSearchMode = false;
    MyKeyboardApplication.isInTranslatorMode = false;
    setVisibility(View.GONE);
    this.inputField.setText("");
    if (this.languageAdapter != null) {
      try {
        this.languageAdapter.dismiss();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Acts like backspace: it removes a selected range if there is one, otherwise the single char
   * before the cursor, and does nothing when the cursor is at position 0.
   */
  public void deleteSelection() {
    int start = this.inputField.getSelectionStart();
    int end = this.inputField.getSelectionEnd();
    Editable editable = this.inputField.getText();
    if (start != end) {
      editable.replace(start, end, "");
    } else if (start > 0) {
      editable.delete(start - 1, start);
    }
  }

  /**
   * INVISIBLE, unlike GONE, keeps the body's new height in the layout while hiding its content.
   */
  public void setBodyHeight(int height) {
    ViewGroup.LayoutParams layoutParams = this.bodyView.getLayoutParams();
    layoutParams.height = height;
    this.bodyView.setLayoutParams(layoutParams);
    this.bodyView.setVisibility(View.INVISIBLE);
  }

  public static EditorInfo editorInfoOf(IOSTranslatorView iOSKeyboardTranslatorView) {
    return iOSKeyboardTranslatorView.editorInfo;
  }

  public EditorInfo getEditorInfo() {
    return this.editorInfo;
  }

  public void setEditorInfo(EditorInfo editorInfo) {
    this.editorInfo = editorInfo;
  }

  public IOSTranslatorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Fills colorScheme and the three color fields, and changes no views. If the current theme has a
   * style resource, background and content come from the theme palette attributes, read against
   * the default theme. Otherwise they come from fixed white and black resources.
   */
  @SuppressLint("ResourceType")
  public final void applyTheme(Context context) {
    KeyboardTheme currentTheme = MyKeyboardApplication.getKeyboardThemeFactory(context).getCurrentTheme();
    KeyboardTheme defaultTheme = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getDefaultTheme();
    boolean hasCustomTheme = currentTheme.getStyleResId() != 0;
    this.colorScheme = new ColorScheme();
    this.colorScheme.accentColor = context.getResources().getColor(R.color.google_blue);
    this.colorScheme.alertColor = context.getResources().getColor(R.color.google_red);
    if (hasCustomTheme) {
      Context themeContext = currentTheme.getThemeContext();
      Context defaultContext = defaultTheme.getThemeContext();
      // The current theme's palette attrs go through its own attr resolver, while the default
      // theme uses the raw attrs. Both TypedArrays are recycled right after the two colors are
      // read.
      TypedArray currentThemeAttrs = themeContext.obtainStyledAttributes(currentTheme.getStyleResId(), currentTheme.getAttrResolver().resolve(ThemeAttrs.StyleableAttrs.themePaletteAttrs));
      TypedArray defaultThemAttrs = defaultContext.obtainStyledAttributes(defaultTheme.getStyleResId(), ThemeAttrs.StyleableAttrs.themePaletteAttrs);
      // Index 0 is stored as the background color and index 1 as the content color.
      this.colorScheme.backgroundColor = ColorAttrResolver.resolveColor(currentThemeAttrs, defaultThemAttrs, 0, 0);
      this.colorScheme.contentColor = ColorAttrResolver.resolveColor(currentThemeAttrs, defaultThemAttrs, 1, 0);
      currentThemeAttrs.recycle();
      defaultThemAttrs.recycle();
    } else {
      this.colorScheme.backgroundColor = context.getResources().getColor(R.color.google_white_background);
      this.colorScheme.contentColor = context.getResources().getColor(android.R.color.black);
    }
    // Content color with roughly half opacity.
    this.colorScheme.hintColor = (this.colorScheme.contentColor & 16777215) | 0x7F000000;
    // Same color channels as contentColor, with the alpha set to 0x80. For example, black
    // 0xFF000000 becomes 0x80000000, and the hint color gets 0x7F000000.
    this.colorScheme.dimContentColor = (this.colorScheme.contentColor & 16777215) | 0x80000000;
    this.bgColor = this.colorScheme.backgroundColor;
    this.hintColor = this.colorScheme.hintColor;
    this.contentColor = this.colorScheme.contentColor;
    // SD card themes override the colors computed above with the palette from the theme's config
    // file.
    if (currentTheme.themeSource.equals("sdcard")) {
      String extPath = currentTheme.themePath;
      AThemeSdCard aThemeSdCard = AppPaths.defaultSdCardTheme;
      // The config file is mapped read-only, decoded with the platform default charset, and turned
      // into an AThemeSdCard through JSONObject and Gson. If any of this fails,
      // AppPaths.defaultSdCardTheme stays in use.
      try {
        File file = new File(extPath + AppPaths.themeConfigFileName);
        FileInputStream fis = new FileInputStream(file);
        MappedByteBuffer mbb = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, fis.getChannel().size());
        String jsondata = Charset.defaultCharset().decode(mbb).toString();
        fis.close();
        JSONObject jsonObj = new JSONObject(jsondata);
        aThemeSdCard = new Gson().fromJson(jsonObj.toString(), AThemeSdCard.class);
      } catch (Exception exception) {
        Log.v("asd", exception.getMessage());
      }
      try {
        TypedValue typedVal = new TypedValue();
        typedVal.density = NetworkUtils.getDensityDpi(context);
        new KeyboardThemeHelper.ThemeConfig(extPath);
        // If a palette string fails to parse, the catch leaves whichever colors were already set,
        // so bgColor may change while the content and hint colors do not.
        this.bgColor = Color.parseColor(aThemeSdCard.paletteBgColor);
        int parseColor = Color.parseColor(aThemeSdCard.paletteContentColor);
        // The hint color is derived from the palette content color: lightened by 0.2 when that
        // color is dark, and darkened by 0.4 otherwise.
        if (NetworkUtils.isDarkColor(parseColor)) {
          this.hintColor = NetworkUtils.lightenColor(parseColor, 0.2f);
        } else {
          this.hintColor = NetworkUtils.darkenColor(parseColor, 0.4f);
        }
        this.contentColor = Color.parseColor(aThemeSdCard.paletteContentColor);
      } catch (Exception e) {
      }
    }
  }
}
