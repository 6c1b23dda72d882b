/*
 * Fetches a JSON font list from the server whose base URL is stored in preferences, fills the
 * fonts list and shows it in a two-column grid through FontStickerAdapter. onCreate wires the
 * views and the adapter before calling loadFonts, because the response handler writes into the
 * same list instance the adapter was built with and then calls notifyDataSetChanged. Being
 * offline, a failed request, a malformed reply or an empty list each end in showMessage, which
 * hides the spinner and shows one text in the empty view.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.diy.FontStickerAdapter;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import network.RequestQueues;

/**
 * Fonts of the text stickers: the served list (json/TextStkFonts.json, "font_list" entries with
 * font_name, font_preview, font_file) in a grid; the adapter downloads a font on tap and keeps the
 * selection (FirstRunHelper.fontsKey). isDownloading allows one font download at a time.
 * Opened from the keyboard's sticker search popup with "isFromKb".
 */
public class IOSTextStkFontsActivity extends AppCompatActivity {
    public static boolean isDownloading = false;

    /**
     * The adapter holds this exact list, so it is cleared and refilled in place, never replaced; a
     * new list would leave the grid showing the old items.
     */
    public final ArrayList<FontItem2> fonts = new ArrayList<>();
    public FontStickerAdapter adapter;
    public boolean fromKeyboard;
    public ProgressBar progressBar;
    public TextView emptyView;
    public SharedPreferences prefs;

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context in the saved language before anything is inflated, so the
        // layout's strings come out in that language.
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_stk_fonts);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        progressBar = findViewById(R.id.text_fonts_progress);
        emptyView = findViewById(R.id.text_fonts_empty);
        findViewById(R.id.text_fonts_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.text_fonts_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new FontStickerAdapter(this, fonts);
        list.setAdapter(adapter);
        // Runs after the adapter is attached, so the response always has an adapter to notify.
        loadFonts();
    }

    public void loadFonts() {
        // Without a connection no request is made and the grid stays empty under the no-internet
        // message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(R.string.str_no_internet_available);
            return;
        }
        // Read once and captured as final so the response handler can prefix it onto every entry's
        // relative paths.
        final String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String url = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.textStkFontsFile;
        progressBar.setVisibility(View.VISIBLE);
        RequestQueues.getInstance(this).add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                // Cleared before parsing, so a repeated load replaces the list instead of
                // appending to it.
                fonts.clear();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("font_list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // Preview and font paths in the JSON are relative: a base B and a
                        // font_file "f.ttf" give B followed by "f.ttf". A missing key in any entry
                        // throws a JSONException.
                        fonts.add(new FontItem2(o.getString("font_name"), "online",
                                baseUrl + o.getString("font_preview"), baseUrl + o.getString("font_file")));
                    }
                } catch (JSONException e) {
                    // One bad entry empties the whole list, so the grid never shows a partial
                    // result; the nothing-found message below then reports it.
                    fonts.clear();
                }
                adapter.notifyDataSetChanged();
                if (fonts.isEmpty()) {
                    showMessage(R.string.search_theme_nothing_found);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors land here; showMessage also hides the spinner.
                showMessage(R.string.something_went_wrong_please_try_later);
            }
        }));
    }

    /**
     * Shared end state of every path without fonts: spinner hidden, message text set and shown.
     */
    private void showMessage(int textRes) {
        progressBar.setVisibility(View.GONE);
        emptyView.setText(textRes);
        emptyView.setVisibility(View.VISIBLE);
    }

}
