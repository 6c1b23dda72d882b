/*
 * Shows a five-column grid of downloadable fonts fetched as JSON from a server address kept in
 * shared preferences, and reveals it ten entries at a time. onCreateView binds the views, builds
 * the grid through setupRecycler and starts loadFonts. The Volley response is parsed on a
 * background AsyncTask into fonts, and onPostExecute hands over to loadNextPage, which copies the
 * next slice into visibleFonts, the list the adapter draws. A scroll listener calls loadNextPage
 * again when the last item comes into view, gated by the shared loading and noMoreData flags. When
 * the tab is shown, setMenuVisibility pushes the font color menu to IOSDiyActivity.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem2;
import app.zallerio.KeyboardBackgrounds;
import app.diy.FontAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontStoreFragment extends Fragment {
    public Activity activity;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public RelativeLayout emptyLayout, retryLayout, bottomLayout;
    public ProgressBar progressBar, bottomProgress;
    public SharedPreferences prefs;
    /**
     * serverCount is the size of the parsed list once a load finishes, and loadedCount is how many
     * of those entries have already been copied into visibleFonts; loadNextPage reads both to pick
     * the next slice.
     */
    public int serverCount = 0, loadedCount = 0;
    /**
     * noMoreData stops scroll paging once every entry is shown or a load failed, loading blocks a
     * second request while one runs, and firstLoad decides whether the full-screen progress bar
     * appears.
     */
    public boolean noMoreData = false, loading = false, firstLoad = true;
    /**
     * fonts holds every parsed entry, while visibleFonts is the list the adapter draws, so an
     * entry appears only after loadNextPage copies it across.
     */
    public ArrayList<FontItem2> fonts = new ArrayList<>(), visibleFonts = new ArrayList<>();
    public View rootView;
    public FontAdapter fontAdapter;
    public ArrayList<ColorItem> menuItems;

    /**
     * Keeps the given activity so preferences, adapter and layout manager can be built from it in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public FontStoreFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * getActivity() returns null until the fragment is attached, so this leaves activity null and
     * onCreateView fills it in.
     */
    public FontStoreFragment() {
        activity = getActivity();
    }

    @SuppressLint("WrongConstant")
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_diy, container, false);
        // Falls back to the host activity when no constructor supplied one; the preferences,
        // adapter and layout manager below all need a context.
        if (activity == null) activity = getActivity();
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        noMoreData = false;

             recyclerView = rootView.findViewById(R.id.rv_diy_fonts);
             progressBar = rootView.findViewById(R.id.prgress_bar);
             emptyLayout = rootView.findViewById(R.id.empty_view);
             retryLayout = rootView.findViewById(R.id.retry_layout);
             bottomLayout = rootView.findViewById(R.id.bottom_loading_layout);
             bottomProgress = rootView.findViewById(R.id.progress);
             loadedCount = 0;
             retryLayout.setOnClickListener(new View.OnClickListener() {
                 @SuppressLint("WrongConstant")
                 @Override
                 public void onClick(View v) {
                     // A retry runs only with a network connection; it restarts paging from zero
                     // on a fresh list and skips the request while the full-screen progress bar
                     // shows a load already running.
                     if (NetworkUtils.isNetworkAvailable(activity)) {
                         firstLoad = true;
                         loadedCount = 0;
                         fonts = new ArrayList<>();
                         if (progressBar.getVisibility() != View.VISIBLE) {
                             loadFonts();
                         }
                     }
                 }
             });
         // setupRecycler has to run before any load, because loadNextPage inserts through
         // fontAdapter and the scroll listener reads layoutManager.
         setupRecycler();
            if (noMoreData || loading) {
            } else {
                // Without a network the empty view is shown at once and no request is made.
                if (NetworkUtils.isNetworkAvailable(activity)) loadFonts();
                else showEmpty();
            }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                  // Posting defers the check until after the current layout pass, so the positions
                  // read from layoutManager match what is drawn.
                  view.post(new Runnable() {
                       @Override
                       public void run() {
                            int itemCount = layoutManager.getItemCount();
                            int last = FontStoreFragment.this.layoutManager.findLastVisibleItemPosition();
                            int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
                            // Fires when the last visible position reaches the final item, e.g. 10
                            // items with position 9 on screen; a first position of -1 means
                            // nothing is laid out, so no page is requested.
                            if (itemCount - 1 <= last && firstVisibleItems >= 0) {
                                if (!loading && !noMoreData) {
                                    loadNextPage();
                                }
                            }
                        }
                    });
                }
            });

        return rootView;
    }

    @SuppressLint("WrongConstant")
    public void setupRecycler() {
        // Both lists are replaced, and the adapter is handed visibleFonts itself, so later
        // additions to that list followed by notifyItemRangeInserted are what update the grid.
        fonts = new ArrayList<>();
        visibleFonts = new ArrayList<>();
        fontAdapter = new FontAdapter(activity, visibleFonts);
        recyclerView.setItemViewCacheSize(10);
        // Five columns scrolling vertically; the lookup gives every item one span, so each font
        // fills a single cell.
        layoutManager = new GridLayoutManager(activity, 5, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fontAdapter);
        // Scrolls to the top once the first layout has run with the new adapter.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @SuppressLint("WrongConstant")
    public String loadFonts() {
        recyclerView.setVisibility(View.VISIBLE);
        showRecycler();
        // The full-screen progress bar appears only on the first load or when loading again from
        // the empty view; later pages use the bottom spinner instead.
        if (firstLoad || emptyLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        // The URL is the stored base address followed by the JSON folder and the fonts file name;
        // the default leaves only folder and file name.
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String jsonUrl = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.fontsFile;
        // This StringRequest constructor issues a GET; the response string and the base address go
        // to FontLoadTask so parsing runs off the main thread.
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(jsonUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new FontLoadTask(response, baseUrl).execute();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the spinner is hidden and noMoreData set so scrolling asks
                // for nothing more; the empty view appears only when no fonts were loaded before.
                progressBar.setVisibility(View.GONE);
                noMoreData = true;
                loading = false;
                if (fonts.size() <= 0)
                    showEmpty();
            }
        });
        // Queues the request and returns at once; the data arrives only through the two listeners
        // above, not through the return value.
        network.RequestQueues.getInstance(activity).add(request);
        return "";
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // Runs each time the tab becomes visible: seven color menu entries tagged from_font are
        // handed to IOSDiyActivity and the font tab and menu are marked active in AppPaths.
        if(isVisibleToUser) {
            IOSDiyActivity.onFontTabShown();

            menuItems = new ArrayList<>();
            menuItems.add(new ColorItem("TEXT COLOR", "from_font"));
            menuItems.add(new ColorItem("MENU COLOR", "from_font"));
            menuItems.add(new ColorItem("HINT COLOR", "from_font"));
            menuItems.add(new ColorItem("POPUP COLOR", "from_font"));
            menuItems.add(new ColorItem("TEXT SHADOW", "from_font"));
            menuItems.add(new ColorItem("KEY TRANS", "from_font"));
            menuItems.add(new ColorItem("TOP TRANS", "from_font"));
            IOSDiyActivity.setMenuItems(menuItems);
            AppPaths.fontTabActive = true;
            AppPaths.fontMenuActive = true;
        }
    }
    @SuppressLint("WrongConstant")
    public class FontLoadTask extends AsyncTask<String, Integer, String> {
        public String json;
        public String baseUrl;

        public FontLoadTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... sUrl) {
            try {
                if (json != null) {
                    // Expects an object holding a font_list array; a missing key or malformed text
                    // throws JSONException and lands in the catch below.
                    JSONArray jArray = new JSONObject(json).getJSONArray("font_list");
                    // Set to the raw array length here, then replaced in onPostExecute by the size
                    // of fonts.
                    serverCount = jArray.length();
                    // A list of zero or one entry adds nothing and ends paging; otherwise a
                    // Default entry with empty preview and file goes first, so 12 server fonts
                    // become 13 items.
                    if (jArray.length() <= 1) {
                        noMoreData = true;
                    } else {
                        noMoreData = false;
                      fonts.add(new FontItem2("Default", "online", "", ""));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            String fontName = jObject.getString("font_name");
                            // Preview and font file paths in the JSON are relative and are joined
                            // to the base address.
                            String preview = baseUrl + jObject.getString("font_preview");
                            String downloadUrl = baseUrl + jObject.getString("font_file");
                           fonts.add(new FontItem2(fontName, "online", preview, downloadUrl));
                        }
                    }
                } else {
                    noMoreData = true;
                    // Views may only change on the main thread, so the empty view is posted
                    // through IOSDiyActivity.instance.
                    IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fonts.size() <= 0)
                                showEmpty();
                        }
                    });
                }
            } catch (JSONException e) {
                // On a parse error the loading flag is cleared here, and the empty view is posted
                // only if no fonts were parsed.
                loading = false;
                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fonts.size() <= 0)
                            showEmpty();
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String file_url) {
            loading = false;
            progressBar.setVisibility(View.GONE);
            // An empty list shows the empty view; otherwise serverCount becomes the parsed size
            // including the Default entry and the first page is shown.
            if (fonts.size() == 0) {
                serverCount = 0;
                showEmpty();
            } else {
                serverCount = fonts.size();
                loadNextPage();
            }
        }
    }

    /**
     * Copies the next slice of fonts into visibleFonts and tells the adapter about just the range
     * appended from the old size. With 13 items the first call copies 0 to 9 and sets loadedCount
     * to 10; the second copies 10 to 12, sets loadedCount to 13 and sets noMoreData. Below 10
     * items one call copies everything from index 0. Any exception, such as an index past the
     * list, is caught and ignored.
     */
    public void loadNextPage() {
        try {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.VISIBLE);
            final int start = visibleFonts.size();
            if (serverCount >= 10) {
                if (loadedCount + 10 <= serverCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++) {
                        visibleFonts.add(fonts.get(i));
                    }
                    loadedCount += 10;
                } else {
                    for (int i = loadedCount; i < serverCount; i++) {
                        visibleFonts.add(fonts.get(i));
                    }
                    loadedCount = serverCount;
                    noMoreData = true;
                }
            } else {
                for (int i = 0; i < serverCount; i++) {
                    visibleFonts.add(fonts.get(i));
                }
                noMoreData = true;
            }
            fontAdapter.notifyItemRangeInserted(start, visibleFonts.size() - start);

            // The handler is bound to the calling thread's looper. The bottom spinner stays
            // visible for one second.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The bottom spinner is hidden only when at least one font is shown.
                    if (visibleFonts.size() != 0) {
                        IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bottomLayout.setVisibility(View.GONE);
                                bottomProgress.setVisibility(View.GONE);
                            }
                        });

                    }
                }
            }, 1000);

        } catch (Exception e) {
        }

    }

    /**
     * Shows the grid and hides the empty view; exceptions, such as a view not yet bound, are
     * ignored.
     */
    @SuppressLint("WrongConstant")
    public void showRecycler() {
        try {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Opposite of showRecycler: the empty view is shown and the grid hidden, with exceptions
     * ignored.
     */
    @SuppressLint("WrongConstant")
    public void showEmpty() {
        try {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }
}
