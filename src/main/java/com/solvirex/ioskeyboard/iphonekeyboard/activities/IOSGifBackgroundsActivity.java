/*
 * Fetches a JSON list of animated backgrounds over the network and shows it in a two-column grid,
 * marking each entry whose GIF file already exists on the device. onCreate wires the views and the
 * adapter, then calls loadBackgrounds. A Volley reply goes to showBackgrounds, and a failure goes
 * to showError, which is also the offline and empty-list fallback; tapping the retry view runs the
 * whole load again. The static isDownloading flag decides whether back is allowed, and
 * applySelectedBackground closes the screen with RESULT_OK.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.GifBackgroundItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.diy.GifBackgroundAdapter;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import network.RequestQueues;

/**
 * The animated (GIF) keyboard backgrounds gallery, opened from the DIY background tab
 * (BackgroundFragment2, request 101). It lists the served Animated.json entries in a two-column
 * grid (GifBackgroundAdapter); a tapped GIF is downloaded into DIYGIFBackground and, once there,
 * stored as "simple_gif_bg" and handed back with RESULT_OK. Back is refused while a download runs.
 */
public class IOSGifBackgroundsActivity extends AppCompatActivity {
    /**
     * Static, so it outlives any one activity; it is read here only in onBackPressed and reset in
     * onCreate so that a stale true cannot block back on a new screen.
     */
    public static boolean isDownloading = false;
    /**
     * Set in onCreate and never cleared here, so after finish() it still points at the last
     * created activity.
     */
    public static IOSGifBackgroundsActivity instance;

    public SharedPreferences prefs;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public RelativeLayout errorLayout;
    public RelativeLayout retryLayout;
    public ImageView backButton;
    /**
     * The adapter is given this same list object, so it is filled and cleared in place and then
     * notified; reassigning it would leave the adapter on the old list.
     */
    public final ArrayList<GifBackgroundItem> items = new ArrayList<>();
    public GifBackgroundAdapter adapter;

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped with the saved language before super runs, so every resource this
        // activity loads uses that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getSavedLanguage(newBase)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_gif_backgrounds_layout);
        isDownloading = false;
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        recyclerView = findViewById(R.id.recyclerView_gif_backgrounds);
        progressBar = findViewById(R.id.progress);
        errorLayout = findViewById(R.id.error_layout);
        retryLayout = findViewById(R.id.retry_layout);
        backButton = findViewById(R.id.backbuttonimage);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        adapter = new GifBackgroundAdapter(this, items);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBackgrounds();
            }
        });
        loadBackgrounds();
    }

    /** Fetches base URL + json/Animated.json; no network shows the retry view. */
    public void loadBackgrounds() {
        // When offline, no request is sent; showError hides the progress bar and the grid.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showError();
            return;
        }
        // Undoes an earlier showError so that a retry shows the spinner over the grid again.
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Plain concatenation of the saved base URL, the folder and the file name; with no saved
        // base this leaves only the folder plus the file name.
        String url = prefs.getString(KeyboardBackgrounds.baseUrlKey, "") + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.animatedFile;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showBackgrounds(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
        RequestQueues.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Reads "diyGIF_background_list" (live_preview, live_name, live_small_bg, live_big_bg). An
     * entry counts as downloaded when its GIF is already in DIYGIFBackground under the name the
     * download uses. No entries, or an unreadable reply, shows the retry view.
     */
    public void showBackgrounds(String json) {
        // Hidden first so that every outcome below, including the error view, ends with no
        // spinner.
        progressBar.setVisibility(View.GONE);
        // Cleared before parsing so that repeated retries never append duplicates.
        items.clear();
        try {
            JSONArray list = new JSONObject(json).getJSONArray("diyGIF_background_list");
            String folder = AppPaths.getBaseFolderPath() + "DIYGIFBackground";
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                String big = entry.getString("live_big_bg");
                // The local name removes every "Animated" from live_big_bg and appends the result
                // to the folder with no separator, e.g. "/x/Animated3.gif" gives folder +
                // "/x/3.gif".
                boolean downloaded = new File(folder + big.replace("Animated", "")).exists();
                items.add(new GifBackgroundItem(entry.getString("live_preview"), entry.getString("live_name"),
                        entry.getString("live_small_bg"), big, downloaded));
            }
        } catch (JSONException e) {
            // One malformed entry drops the entries already parsed, so a partial list is never
            // shown.
            items.clear();
        }
        adapter.notifyDataSetChanged();
        // Reached both for an empty array and for a parse failure.
        if (items.isEmpty()) {
            showError();
        }
    }

    public void showError() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /** The chosen GIF's path is in "simple_gif_bg"; the caller applies it. */
    public void applySelectedBackground() {
        // No extras are attached; the caller learns only that a selection was made.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button also routes here, so both ways out show the toast while a
        // download runs.
        if (!isDownloading) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_please_wait_for_downloading), Toast.LENGTH_SHORT).show();
        }
    }
}
