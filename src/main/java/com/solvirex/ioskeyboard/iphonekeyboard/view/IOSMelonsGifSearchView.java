/*
 * Runs a GIF search panel inside the keyboard: it themes itself from the current keyboard theme,
 * takes query text typed through the IME, queries the Giphy API and shows the results in a
 * staggered grid. The host must call setInputService and setEditorInfo before the user interacts,
 * because the click handlers and the result adapter use latinIME and currentInputEditorInfo. Key
 * presses reach the EditText through insertCharacter and deleteBackward. runSearch reads the query
 * and calls search, whose asynchronous reply arrives in GifSearchCallback and goes to
 * onSearchResult, which swaps the progress bar for either the grid or the empty layout.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.inputmethod.keyboard.KeyboardThemeHelper;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.google.gson.Gson;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeAttrs;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.GifHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.IdleScrollListener;
import com.solvirex.ioskeyboard.iphonekeyboard.other.Logger;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.List;

import app.diy.GifKeyboardAdapter;

import org.json.JSONObject;

import app.zallerio.ColorAttrResolver;
import app.zallerio.LocaleHelper;

public class IOSMelonsGifSearchView extends LinearLayout {
    /**
     * Colours set by applyTheme, which the constructor runs before inflating so they are ready
     * when the child views are tinted.
     */
    public int backgroundColor;
    public int contentColor;
    public int hintColor;
    public EditText searchInput;
    public AppCompatImageView clearButton;
    public View bodyView;
    public RecyclerView resultsView;
    public ProgressBar progressBar;
    public Button searchButton;
    public LinearLayout emptyLayout;
    public LinearLayout headerLayout;
    public ImageView poweredLogo;
    public LatinIME latinIME;
    public EditorInfo currentInputEditorInfo;
    /**
     * Giphy client, created on the first search and reused afterwards.
     */
    public GPHApi client;
    /**
     * History kept in the application's default shared preferences and handed to each results
     * adapter.
     */
    public GifHistory history;
    /**
     * Palette built in applyTheme and passed to every results adapter.
     */
    public ColorScheme colorScheme;

    public IOSMelonsGifSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public IOSMelonsGifSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must come before the colour calls below, which read backgroundColor, contentColor and
        // hintColor; until applyTheme sets them they are 0, a fully transparent colour.
        applyTheme(context);
        inflate(context, R.layout.dialog_gif_search, this);
        this.searchInput = findViewById(R.id.search_input);
        AppCompatImageView backButton = findViewById(R.id.back_button);
        this.clearButton = findViewById(R.id.clear_button);
        this.bodyView = findViewById(R.id.body);
        View header = findViewById(R.id.header);
        this.resultsView = findViewById(R.id.results);
        this.progressBar = findViewById(R.id.progressbar);
        this.searchButton = findViewById(R.id.button_go);
        this.emptyLayout = findViewById(R.id.empty_layout);
        this.headerLayout = findViewById(R.id.header_layout);
        this.poweredLogo = findViewById(R.id.image_logo);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to true, so the logo shows unless it has been turned off.
        if (sp.getBoolean("IsShowPoweredLogo", true)) {
            this.poweredLogo.setVisibility(View.VISIBLE);
        } else {
            this.poweredLogo.setVisibility(View.GONE);
        }
        this.bodyView.setBackgroundColor(backgroundColor);
        this.headerLayout.setBackgroundColor(backgroundColor);
        // One tint list carries both the content and hint colours for the two icon buttons.
        ColorStateList tint = LocaleHelper.buildTintList(contentColor, hintColor);
        backButton.setSupportImageTintList(tint);
        this.clearButton.setSupportImageTintList(tint);
        this.searchInput.setTextColor(contentColor);
        this.searchInput.setHintTextColor(hintColor);
        try {
            Field field = this.searchInput.getClass().getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(this.searchInput, contentColor);
        } catch (Exception ignored) {
        }
        ((TextView) findViewById(R.id.powered)).setTextColor(contentColor);

        // The header and the back button act the same way: leave search and translator mode, send
        // key code -14 to the IME, hide and clear this view, then restart the input view with the
        // saved EditorInfo.
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyKeyboardApplication.isInSearchMode = false;
                MyKeyboardApplication.isInTranslatorMode = false;
                IOSMelonsGifSearchView.this.latinIME.onCodeInput(-14, -1, -1, false);
                IOSMelonsGifSearchView.this.setVisibility(View.GONE);
                IOSMelonsGifSearchView.this.searchInput.setText("");
                IOSMelonsGifSearchView.this.latinIME.onStartInputView(IOSMelonsGifSearchView.this.currentInputEditorInfo, false);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyKeyboardApplication.isInSearchMode = false;
                MyKeyboardApplication.isInTranslatorMode = false;
                IOSMelonsGifSearchView.this.latinIME.onCodeInput(-14, -1, -1, false);
                IOSMelonsGifSearchView.this.setVisibility(View.GONE);
                IOSMelonsGifSearchView.this.searchInput.setText("");
                IOSMelonsGifSearchView.this.latinIME.onStartInputView(IOSMelonsGifSearchView.this.currentInputEditorInfo, false);
            }
        });
        // Tapping the field or the clear button sends key code -24 to the IME; clearing also
        // empties the text, which makes the watcher below hide the clear button.
        this.searchInput.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                IOSMelonsGifSearchView.this.latinIME.onCodeInput(-24, -1, -1, false);
            }
        });
        this.clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                IOSMelonsGifSearchView.this.searchInput.setText("");
                IOSMelonsGifSearchView.this.latinIME.onCodeInput(-24, -1, -1, false);
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear button visible only while the field holds text.
                if (TextUtils.isEmpty(s)) {
                    IOSMelonsGifSearchView.this.clearButton.setVisibility(View.GONE);
                } else {
                    IOSMelonsGifSearchView.this.clearButton.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.history = new GifHistory(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
    }

    /**
     * Must be called before any click or search, since the handlers and adapters use latinIME
     * without a null check.
     */
    public void setInputService(LatinIME latinIME2) {
        this.latinIME = latinIME2;
    }

    /**
     * Runs when a search completes. A null response shows the empty layout. The Throwable is not
     * read; only the response and its data choose the branch. A non-null list, even an empty one,
     * shows the grid with a new GifKeyboardAdapter, and a null list falls back to the empty
     * layout. The progress bar is hidden in every case.
     */
    @SuppressLint("WrongConstant")
    public final void onSearchResult(LinearLayout emptyLayout2, ProgressBar progressBar2, RecyclerView resultsView2, RequestManager requestManager, ListMediaResponse response, Throwable t) {
        if (response == null) {
            emptyLayout2.setVisibility(View.VISIBLE);
            progressBar2.setVisibility(View.GONE);
            return;
        }
        List<Media> data = response.getData();
        if (data != null) {
            Logger.e("sss", "result size = " + data.size());
            resultsView2.setVisibility(View.VISIBLE);
            emptyLayout2.setVisibility(View.GONE);
            progressBar2.setVisibility(View.GONE);
            resultsView2.setAdapter(new GifKeyboardAdapter(getContext(), data, this.latinIME, getEditorInfo(), this.history, this.colorScheme, requestManager));
            return;
        }
        emptyLayout2.setVisibility(View.VISIBLE);
        progressBar2.setVisibility(View.GONE);
    }

    public EditorInfo getEditorInfo() {
        return this.currentInputEditorInfo;
    }

    public void setEditorInfo(EditorInfo editorInfo) {
        this.currentInputEditorInfo = editorInfo;
    }

    /**
     * Inserts the key code as one char at the caret, or replaces the selection with it. The int is
     * narrowed to char, so only codes up to 0xFFFF map to a single character as given. Example:
     * with "cat" and selection 1..3, typing 'o' gives "co".
     */
    public void insertCharacter(int primaryCode) {
        String character = Character.toString((char) primaryCode);
        int selStart = this.searchInput.getSelectionStart();
        int selEnd = this.searchInput.getSelectionEnd();
        Editable edit = this.searchInput.getText();
        if (selStart == selEnd) {
            edit.insert(selStart, character);
        } else {
            edit.replace(selStart, selEnd, character);
        }
    }

    /**
     * Deletes the selection if there is one, otherwise the char before the caret; with the caret
     * at 0 and no selection nothing happens. Example: caret at 4 in "gifs!" removes index 3,
     * leaving "gif!".
     */
    public void deleteBackward() {
        int selStart = this.searchInput.getSelectionStart();
        int selEnd = this.searchInput.getSelectionEnd();
        Editable edit = this.searchInput.getText();
        if (selStart != selEnd) {
            edit.replace(selStart, selEnd, "");
        } else if (selStart > 0) {
            edit.delete(selStart - 1, selStart);
        }
    }

    @SuppressLint("ResourceType")
    public final void applyTheme(Context context) {
        KeyboardTheme keyboardTheme2 = MyKeyboardApplication.getKeyboardThemeFactory(context).current();
        KeyboardTheme fallbackTheme = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).fallback();
        boolean isColors = false;
        // A theme with a style resource takes its colours from styled attributes; otherwise the
        // default colours below apply.
        if (keyboardTheme2.getStyleRes() != 0) {
            isColors = true;
        }
        this.colorScheme = new ColorScheme();
        this.colorScheme.accentColor = context.getResources().getColor(R.color.default_accent_color);
        this.colorScheme.highlightColor = context.getResources().getColor(R.color.default_highlight_color);
        if (isColors) {
            // The current theme's attribute ids pass through its colour mapper, while the
            // fallback's are used unmapped. Both arrays are recycled once read.
            TypedArray typedArray = keyboardTheme2.getContext().obtainStyledAttributes(keyboardTheme2.getStyleRes(), keyboardTheme2.getColorMapper().remap(ThemeAttrs.StyleableAttrs.styleableIds));
            TypedArray typedArray2 = fallbackTheme.getContext().obtainStyledAttributes(fallbackTheme.getStyleRes(), ThemeAttrs.StyleableAttrs.styleableIds);
            this.colorScheme.backgroundColor = ColorAttrResolver.resolveColor(typedArray, typedArray2, 0, 0);
            this.colorScheme.contentColor = ColorAttrResolver.resolveColor(typedArray, typedArray2, 1, 0);
            typedArray.recycle();
            typedArray2.recycle();
        } else {
            this.colorScheme.backgroundColor = context.getResources().getColor(R.color.default_background_color);
            this.colorScheme.contentColor = context.getResources().getColor(android.R.color.black);
        }
        // Hint keeps the content RGB with alpha 0x7F, and contentAlpha keeps it with alpha 0x80.
        // Example: content 0xFF202020 gives hint 0x7F202020 and contentAlpha 0x80202020.
        this.colorScheme.hintColor = (this.colorScheme.contentColor & 16777215) | 0x7f000000;
        this.colorScheme.contentAlpha = (this.colorScheme.contentColor & 16777215) | Integer.MIN_VALUE;

        // The sdcard branch below may overwrite these three fields, but it leaves colorScheme as
        // set above.
        this.backgroundColor = this.colorScheme.backgroundColor;
        this.hintColor = this.colorScheme.hintColor;
        this.contentColor = this.colorScheme.contentColor;
        // Themes stored on the device take their palette from the theme's JSON file.
        if(keyboardTheme2.type.equals("sdcard")) {
            String folder = keyboardTheme2.path;
            AThemeSdCard jsonObj = AppPaths.E;
            // The whole file is memory-mapped, decoded with the platform default charset, parsed
            // as JSON, then mapped to AThemeSdCard with Gson. On any failure the message is logged
            // and jsonObj keeps its initial value.
            try {
                String FP = folder + AppPaths.F;
                FileInputStream stream = new FileInputStream(new File(FP));
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                String jsonString = Charset.defaultCharset().decode(bb).toString();
                stream.close();
                JSONObject jo = new JSONObject(jsonString);
                Gson gson = new Gson();
                jsonObj = gson.fromJson(jo.toString(), AThemeSdCard.class);
            } catch (Exception E)  {
                Log.v("asd", E.getMessage());
            }
            // The colours are parsed in order, so an exception stops partway. Example: if the
            // content string fails to parse, backgroundColor is already updated while hintColor
            // and contentColor keep the values set above.
            try {
                TypedValue outValue = new TypedValue();
                outValue.density = NetworkUtils.getDensity(context);
                KeyboardThemeHelper.ThemeConfig themeConfig = new KeyboardThemeHelper.ThemeConfig(folder);
                backgroundColor = Color.parseColor(jsonObj.paletteBgColor);

                int contentColor2 = Color.parseColor(jsonObj.paletteContentColor);
                // Hint is derived from the content colour: dark content is lightened by 0.2, light
                // content darkened by 0.4.
                if (NetworkUtils.isDark(contentColor2)) {
                    hintColor = NetworkUtils.lighten(contentColor2, 0.2f);
                } else {
                    hintColor = NetworkUtils.darken(contentColor2, 0.4f);
                }
                contentColor = Color.parseColor(jsonObj.paletteContentColor);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the progress bar, sets up the grid and starts an asynchronous search whose reply comes
     * through GifSearchCallback. Each call adds another scroll listener tied to Glide's request
     * manager.
     */
    public final void search(String query, RecyclerView resultsView2, ProgressBar progressBar2, LinearLayout emptyLayout2) {
        resultsView2.setVisibility(View.GONE);
        progressBar2.setVisibility(View.VISIBLE);
        emptyLayout2.setVisibility(View.GONE);
        RequestManager requestManager = Glide.with(getContext());
        resultsView2.addOnScrollListener(new IdleScrollListener(requestManager));
        // Two columns in portrait, four in landscape.
        int spanCount = 2;
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = 4;
            }
        } catch (Exception unused) {
        }
        resultsView2.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        // The client is built once from the ApiKey preference and reused by later searches.
        if (this.client == null) {
            SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getContext());
            String apiKey = spref.getString("ApiKey", "");
            this.client = new GPHApiClient(apiKey, new com.solvirex.ioskeyboard.iphonekeyboard.helper.GifServerSession(getContext()));
        }
        // Asks for up to 60 GIFs matching the query.
        this.client.search(query, MediaType.gif, 60, null, null, null, new GifSearchCallback(emptyLayout2, progressBar2, resultsView2, requestManager)).isDone();
    }

    public void focusSearchInput() {
        // The field is made focusable in touch mode as well before focus is requested.
        this.searchInput.setFocusable(true);
        this.searchInput.setFocusableInTouchMode(true);
        this.searchInput.requestFocus();
    }

    /**
     * Does nothing when the text is empty. Otherwise it shows the body, binds the go button to
     * repeat this query and searches. The button keeps the text captured here, so later edits are
     * not searched until runSearch runs again.
     */
    public void runSearch() {
        final String query = this.searchInput.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            this.bodyView.setVisibility(View.VISIBLE);
            this.searchButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    IOSMelonsGifSearchView.this.search(query, IOSMelonsGifSearchView.this.resultsView, IOSMelonsGifSearchView.this.progressBar, IOSMelonsGifSearchView.this.emptyLayout);
                }
            });
            search(query, this.resultsView, this.progressBar, this.emptyLayout);
            BaseBundle bundle = new Bundle();
            bundle.putString("name", query);
            bundle.putString("session", this.latinIME.getCurrentInputEditorInfo() != null ? this.latinIME.getCurrentInputEditorInfo().packageName : null);
        }
    }

    /**
     * Carries the views and request manager from one search call to its reply, passing them to
     * onSearchResult with the result cast to ListMediaResponse.
     */
    public final class GifSearchCallback implements CompletionHandler {
        public final LinearLayout emptyLayout;
        public final ProgressBar progressBar;
        public final RecyclerView resultsView;
        public final RequestManager requestManager;

        public GifSearchCallback(LinearLayout emptyLayout2, ProgressBar progressBar2, RecyclerView resultsView2, RequestManager requestManager2) {
            this.emptyLayout = emptyLayout2;
            this.progressBar = progressBar2;
            this.resultsView = resultsView2;
            this.requestManager = requestManager2;
        }

        public void onComplete(Object t, Throwable e) {
            IOSMelonsGifSearchView.this.onSearchResult(this.emptyLayout, this.progressBar, this.resultsView, this.requestManager, (ListMediaResponse) t, e);
        }
    }

    /**
     * Leaves search mode and hides the view like the back button, but sends nothing to the IME and
     * does not restart the input view.
     */
    public void reset() {
        MyKeyboardApplication.isInSearchMode = false;
        MyKeyboardApplication.isInTranslatorMode = false;
        setVisibility(View.GONE);
        this.searchInput.setText("");
    }

    /**
     * Sizes the results body and makes it INVISIBLE, so its space stays reserved until runSearch
     * makes it VISIBLE.
     */
    public void setBodyHeight(int height) {
        ViewGroup.LayoutParams layoutParams = this.bodyView.getLayoutParams();
        layoutParams.height = height;
        this.bodyView.setLayoutParams(layoutParams);
        this.bodyView.setVisibility(View.INVISIBLE);
    }
}
