/*
 * Loads a theme list once and keeps every parsed theme in allThemes. On each text change, and
 * again when the reply arrives, it rebuilds shownThemes from allThemes, so text typed before
 * loading finishes is still applied. SearchAdapter reads shownThemes by index, so every rebuild
 * ends with a notify. The single emptyView carries the offline, failure and no-match messages.
 * Whether it shows depends partly on progressBar still being visible, so the order of the
 * visibility changes matters.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import app.dialog.ThemeDialog;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import network.RequestQueues;

/**
 * Theme search, opened from the theme store's search button: loads the served search list
 * (json/search_theme.json, entries as in the other theme lists) and shows the themes whose name
 * contains the typed text; a tap opens the theme's preview dialog (download, unlock, apply) as the
 * store lists do.
 */
public class IOSSearchThemeActivity extends AppCompatActivity {
    /**
     * The full parsed list, replaced only by parseThemes.
     */
    public final ArrayList<ItemDetails> allThemes = new ArrayList<>();
    /**
     * The filtered subset the grid displays; any change must be followed by notifyDataSetChanged.
     */
    public final ArrayList<ItemDetails> shownThemes = new ArrayList<>();
    public SearchAdapter adapter;
    public EditText searchField;
    public TextView emptyView;
    public ProgressBar progressBar;
    public SharedPreferences prefs;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_theme);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        searchField = findViewById(R.id.search_theme_field);
        emptyView = findViewById(R.id.search_theme_empty);
        progressBar = findViewById(R.id.search_theme_progress);
        findViewById(R.id.search_theme_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.search_theme_list);
        // Two columns; onCreateViewHolder sizes each card to half the stored screen width.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SearchAdapter();
        list.setAdapter(adapter);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the reply arrives allThemes is empty, so this shows nothing, but the
                // empty view stays hidden while the spinner is visible.
                filter(s.toString());
            }
        });
        loadThemes();
    }

    public void loadThemes() {
        // Offline shows a message and sends no request; typing afterwards calls filter, which
        // replaces the message with the no-match text because the spinner is already gone.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            emptyView.setText(R.string.str_no_internet_available);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Final so the callback can use it; it builds the URL and is also the prefix for every
        // relative path in the entries.
        final String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String url = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.searchThemeFile;
        progressBar.setVisibility(View.VISIBLE);
        RequestQueues.getInstance(this).add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden before filter runs, because filter shows the empty view
                // only when the spinner is not visible.
                progressBar.setVisibility(View.GONE);
                parseThemes(response, baseUrl);
                // Applies whatever the user typed while the request was pending.
                filter(searchField.getText().toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Any later typing overwrites this text with the no-match message.
                emptyView.setText(R.string.something_went_wrong_please_try_later);
                emptyView.setVisibility(View.VISIBLE);
            }
        }));
    }

    public void parseThemes(String json, String baseUrl) {
        allThemes.clear();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("theme_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing fields fall back to defaults rather than throwing; only exactly "true"
                // yields a download link, and anything else gives an empty string.
                String isAvailable = o.optString("is_available", "false");
                // For example, "true" with direct_download_link "t/a.zip" gives baseUrl +
                // "t/a.zip".
                String downloadLink = "true".equals(isAvailable) ? baseUrl + o.optString("direct_download_link") : "";
                // The preview fields always get the base prefix, so a missing field becomes the
                // bare base URL; total_count defaults to "0".
                allThemes.add(new ItemDetails(o.optString("id"), o.optString("name"), o.optString("folder_name"),
                        o.optString("pkg_name"), baseUrl + o.optString("preview_img"), baseUrl + o.optString("big_preview"),
                        baseUrl + o.optString("mobile_preview"), downloadLink, isAvailable, o.optString("is_download"),
                        o.optString("is_show"), o.optString("total_count", "0"), o.optString("is_live"), o.optString("rank"), ""));
            }
        } catch (JSONException e) {
            // A malformed reply leaves the list empty, so the next filter shows the no-match
            // message.
            allThemes.clear();
        }
    }

    /** Shows the themes whose name contains the query (all of them for an empty query). */
    public void filter(String query) {
        // Trimmed and lower-cased with Locale.ROOT so matching does not change with the device
        // language, e.g. "  Neon " becomes "neon" and matches "Dark NEON".
        String q = query.trim().toLowerCase(Locale.ROOT);
        shownThemes.clear();
        for (ItemDetails theme : allThemes) {
            // Matches against getSubtitle, the same value shown as the card and dialog title; a
            // theme with a null value appears only for an empty query.
            if (q.isEmpty() || (theme.getSubtitle() != null && theme.getSubtitle().toLowerCase(Locale.ROOT).contains(q))) {
                shownThemes.add(theme);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setText(R.string.search_theme_nothing_found);
        // Shown only when nothing matches and loading has finished.
        emptyView.setVisibility(shownThemes.isEmpty() && progressBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * The search's own grid over shownThemes (the store's rows keep theirs): a card per theme, as
     * wide as half the screen; a tap opens the theme's preview dialog.
     */
    public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return shownThemes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
            // With the default 720 this gives 360 px, so a card is 360 px minus 2 dp wide and
            // (int)(360 / 1.90) = 189 px plus 30 dp tall.
            int width = PrefsHelper.getInt(IOSSearchThemeActivity.this, "screenWidth", 720) / 2;
            View card = view.findViewById(R.id.card_layout);
            card.getLayoutParams().width = width - NetworkUtils.dpToPx(IOSSearchThemeActivity.this, 2.0F);
            card.getLayoutParams().height = (int) (width / 1.90) + NetworkUtils.dpToPx(IOSSearchThemeActivity.this, 30.0F);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemDetails theme = shownThemes.get(position);
            // The getEmail value is loaded as the thumbnail, with a colour placeholder shown while
            // it loads, and it is passed twice to the dialog below.
            Glide.with(IOSSearchThemeActivity.this).load(theme.getEmail()).placeholder(R.color.bg_image)
                    .into((ImageView) holder.itemView.findViewById(R.id.img));
            ((TextView) holder.itemView.findViewById(R.id.txt1)).setText(theme.getSubtitle());
            // The listener is set again on every bind with the captured theme, so a recycled card
            // opens the theme now bound to it.
            holder.itemView.findViewById(R.id.card_layout).setOnClickListener(v -> {
                // A new dialog is built on each tap.
                ThemeDialog dialog = new ThemeDialog(IOSSearchThemeActivity.this, theme, theme.getEmail(), theme.getEmail(), R.color.bg_image);
                dialog.setTitle(theme.getSubtitle());
                dialog.showPreviewDialog();
            });
        }
    }
}
