/*
 * Shows a five-column grid of downloadable effects that arrive as one JSON list and are revealed
 * ten at a time. onCreateView binds the views, builds the grid in setupRecycler and starts
 * loadEffects, which requests the list through the shared Volley queue. EffectListTask parses the
 * response into effectList, and its onPostExecute hands over to loadNextPage, which copies the
 * next slice into visibleEffects, the list the adapter displays. A scroll listener calls
 * loadNextPage again whenever the last row comes into view. The flags loading and allLoaded,
 * together with loadedCount and totalCount, are shared by all these steps and decide whether
 * another page or request may start.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.KeyboardBackgrounds;
import app.diy.EffectAdapter;
import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EffectItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EffectListFragment extends Fragment {


    public View rootView;
    public RecyclerView recyclerView;
    public EffectAdapter adapter;
    public RelativeLayout emptyLayout,retryLayout,loadMoreLayout;
    public ProgressBar progressBar,loadMoreProgress;

    /**
     * Number of entries paging may copy from effectList; onPostExecute sets it to
     * effectList.size(), so it counts the placeholder too.
     */
    public int totalCount = 0;
    /**
     * Index in effectList of the next entry to copy; it moves in steps of 10 until it reaches
     * totalCount.
     */
    public int loadedCount = 0;
    /**
     * Set once every entry is visible or a request has failed; the scroll listener stops paging
     * while it is true.
     */
    public boolean allLoaded = false;
    /**
     * True from the start of loadEffects until parsing finishes or the request fails; while set,
     * the scroll listener starts no page.
     */
    public boolean loading = false;
    /**
     * Makes loadEffects show the full-screen progress bar; it is cleared by the first request and
     * set again by the retry button.
     */
    public boolean firstLoad = true;
    public Activity activity;
    public ArrayList<ColorItem> menuItems;
    /**
     * Every parsed entry, placeholder first; only its first loadedCount entries have been copied
     * into visibleEffects.
     */
    public ArrayList<EffectItem> effectList = new ArrayList<>();
    /**
     * The list handed to the adapter in setupRecycler; pages are appended to it in place and it is
     * only replaced there, so the adapter keeps seeing the same list.
     */
    public ArrayList<EffectItem> visibleEffects = new ArrayList<>();
    public SharedPreferences preferences;
    public IOSDiyActivity.ActionCallback callback;
    public GridLayoutManager layoutManager;

    /**
     * The no-argument form reads the static IOSDiyActivity.instance, which may be null;
     * onCreateView then falls back to getActivity().
     */
    public EffectListFragment(){
        activity = IOSDiyActivity.instance;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_effect_list, container, false);

        // Preferences, the network check and the request queue all take this activity as their
        // context, so it must be set before they run.
        if (activity == null) {
            activity = getActivity();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        allLoaded = false;
        recyclerView = rootView.findViewById(R.id.recycler);
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);

        retryLayout = rootView.findViewById(R.id.retryLayout);
        loadMoreLayout = rootView.findViewById(R.id.loadMoreLayout);
        loadMoreProgress = rootView.findViewById(R.id.loadMoreProgress);
        loadedCount = 0;
        // Retry acts only when online and while the full-screen progress bar is hidden; it resets
        // firstLoad, loadedCount and effectList but leaves the rows already in visibleEffects.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isOnline(activity)) {
                    firstLoad = true;
                    loadedCount = 0;
                    effectList = new ArrayList<>();
                    if(progressBar.getVisibility() != View.VISIBLE) {
                        loadEffects();
                    }
                }
            }
        });
        // setupRecycler must run before loadEffects, since it replaces effectList and creates the
        // adapter and layoutManager that paging and the scroll listener use.
        setupRecycler();

        // Offline, nothing is requested and the empty view is shown instead.
        if (!allLoaded && !loading) {
            if (NetworkUtils.isOnline(activity)) {
                loadEffects();
            } else {
                showEmptyView();
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView,int dx, int dy) {


                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page once the end of the list is reached
                recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reading positions inside the posted runnable lets them reflect
                                // the finished layout pass.
                                int itemCount = layoutManager.getItemCount();
                                int lastPosition = layoutManager.findLastVisibleItemPosition();
                                int firstPosition = layoutManager.findFirstVisibleItemPosition();

                                // Example: with 10 items laid out and position 9 visible, 9 <= 9
                                // so a page loads; firstPosition is -1 when no rows are laid out,
                                // which blocks the call.
                                if ((itemCount-1) <= lastPosition && firstPosition >= 0) {
                                    if (!loading && !allLoaded) {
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
    public String loadEffects() {
        recyclerView.setVisibility(View.VISIBLE);
        hideEmptyView();
        if (firstLoad || emptyLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        // The list URL joins the stored base URL, the JSON folder and the effects file name; the
        // same base URL is later prefixed to each item's preview and archive paths.
        String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey,
                "");
        String jsonUrl = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.effectsFile;
        StringRequest request = new StringRequest(jsonUrl, 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing happens in the background task, which also receives baseUrl for
                        // building the item URLs.
                        new EffectListTask(response, baseUrl).execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure allLoaded is set so the scroll listener asks for no more pages; the
                // empty view appears only if nothing had been parsed before.
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                loading = false;
                if (effectList.size() > 0) {

                } else {
                    showEmptyView();
                }
            }
        });
        RequestQueues.getQueue(activity).add(request);
        // The returned string is always empty.
        return "";
    }

    /**
     * Runs with no execute arguments; the JSON text and base URL come through the constructor.
     * doInBackground fills effectList off the main thread and onPostExecute, back on it, starts
     * paging.
     */
    public class EffectListTask extends AsyncTask<String, Integer, String> {

        public String json, baseUrl;

        public EffectListTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Ensures the effect directory exists before parsing; mkdir creates only the last
            // level of the path.
            File file = new File(AppPaths.getEffectDirectory());
            if (!file.exists()) {
                file.mkdir();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {
                // The first entry is an empty placeholder item
                effectList.add(new EffectItem("","","",""));
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("effect_list");
                    // This count is provisional: onPostExecute replaces it with effectList.size(),
                    // which includes the placeholder.
                    totalCount = jsonArray.length();
                    // With zero or one entry the loop is skipped and only the placeholder remains;
                    // 23 entries give an effectList of 24 items.
                    if (jsonArray.length() > 1) {
                        allLoaded = false;
                        
                        for (int i = 0; i < jsonArray.length();
                             i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String id = object.getString("eff_id");
                            String name = object.getString("eff_name");
                            String previewUrl =
                                    baseUrl + object.getString("eff_preview");
                            String backUrl =
                                    baseUrl + object.getString("eff_zippath");

                            effectList.add(new EffectItem(id, name,
                                    previewUrl, backUrl));
                        }
                    } else {
                        allLoaded = true;

                    }
                } else {
                    // A null response marks the list complete; the empty check is posted to the UI
                    // thread because this method runs in the background.
                    allLoaded = true;
                    IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (effectList.size() > 0) {

                            } else {
                                showEmptyView();
                            }
                        }
                    });


                }
            } catch (JSONException e) {
                // Items added before the failure, placeholder included, stay in effectList, and
                // onPostExecute still pages them.
                loading = false;
                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        if (effectList.size() > 0) {

                        } else {
                            showEmptyView();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String string) {
            // Example: 24 items in effectList give totalCount 24, and this first call to
            // loadNextPage shows items 0 to 9.
            loading = false;
            progressBar.setVisibility(View.GONE);
            
            if (effectList.size() == 0) {
                totalCount = 0;
                showEmptyView();
            } else {
                totalCount = effectList.size();
                loadNextPage();
            }
        }
    }


    



    public void setupRecycler(){

        // Fresh lists here mean each new view starts with an empty adapter and no parsed entries.
        effectList = new ArrayList<>();
        visibleEffects = new ArrayList<>();
        adapter = new EffectAdapter(activity,visibleEffects);

        recyclerView.setItemViewCacheSize(10);
        // Five columns with every cell spanning one, so a page of 10 fills two rows.
        layoutManager = new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Posted so the scroll happens after the grid has been attached and laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() { recyclerView.smoothScrollToPosition(0); }
        });
    }

    // Moves the next page of up to 10 items into the visible list
    public void loadNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // Trace for totalCount 24: calls copy 0-9, then 10-19, then 20-23 in the else branch,
            // which sets loadedCount to 24 and allLoaded. Below 10 items everything is copied from
            // index 0 in one call.
            if (totalCount >= 10) {
                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount;
                         i < loadedCount + 10; i++) {
                        visibleEffects.add(effectList.get(i));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadedCount;
                         i < totalCount; i++) {
                        visibleEffects.add(effectList.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    visibleEffects.add(effectList.get(i));
                }
                allLoaded = true;
            }
            // The adapter is told one second later that its data changed. The
            // load-more row is hidden at that point.
            new Handler().postDelayed(new Runnable() {

                @SuppressLint("WrongConstant")
                @Override
                public void run() {


                    // With nothing visible the adapter is not notified and the load-more row stays
                    // on screen.
                    if (visibleEffects.size() == 0) {

                    } else {
                        IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }

                }


            }, 1000);
        } catch (Exception e) {

        }
    }


    @SuppressLint("WrongConstant")
    public void hideEmptyView() {
        try {
            // Exceptions are ignored, for instance when this runs before onCreateView has bound
            // the views.
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public void showEmptyView() {
        try {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }


    /**
     * Used by EffectsHostFragment; the activity given here is kept by onCreateView because it is
     * not null.
     */
    @SuppressLint("ValidFragment")
    public EffectListFragment(Activity activity,
                              IOSDiyActivity.ActionCallback callback){
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void setMenuVisibility(boolean visible){
        super.setMenuVisibility(visible);
        // Each time this page becomes visible it replaces IOSDiyActivity's shared menu grid with
        // its single entry.
        if (visible) {
            menuItems = new ArrayList<>();
            menuItems.add(new ColorItem("KEY PRESS POPUP", "from_effect"));
            IOSDiyActivity.populateAdapters(menuItems);
            IOSDiyActivity.showGridLayout();
        }
        // Cleared on every call, visible or not, while FallingListFragment sets it when shown, so
        // the page that reported last decides its value.
        AppPaths.fallingSelected = false;
    }
}
