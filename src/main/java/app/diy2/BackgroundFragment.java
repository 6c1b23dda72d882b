/*
 * Fetches a background catalogue from a server, groups it into categories for a vertical list, and
 * turns a gallery pick into either a GIF keyboard background or a crop step. onCreateView wires
 * the views, the shared adapter over groups and the picker buttons, then starts loadBackgrounds,
 * whose HTTP response is parsed off the main thread by LoadBackgroundsTask and copied into groups
 * on completion. A picked image returns through onActivityResult under request code 100, which
 * writes preferences and refreshes the hosting activity's previews. setMenuVisibility pushes this
 * tab's colour menu to that activity whenever the page becomes visible.
 */
package app.diy2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diy.BgAdapter;
import app.zallerio.KeyboardBackgrounds;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import com.isseiaoki.simplecropview.CropActivity;
import com.renrarel.PermissionHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.AppState;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.BackgroundItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.BackgroundCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundFragment extends Fragment {

    public RecyclerView recyclerView;
    public RelativeLayout errorLayout, retryLayout;
    public ProgressBar progressBar;
    /**
     * Static, so one adapter is shared by every instance and is also redrawn from the GIF pick
     * path; each onCreateView replaces it with one bound to that instance's groups.
     */
    public static BgAdapter adapter;
    public View rootView;
    /**
     * The initializer runs before either constructor body, which then overwrites the value.
     */
    public Activity activity = IOSDiyActivity.instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public AppPreferences adManager;

    public ArrayList<ColorItem> menuItems;
    /**
     * Starts true so the first onCreateView loads the catalogue; the parser sets it false once a
     * catalogue with more than one entry arrives, so a recreated view does not fetch again.
     */
    public boolean showDefaults = true;

    public String bgUrl, thumbUrl;
    /**
     * Distinct category names in order of first appearance; replaced by each load.
     */
    public List<String> categories = new ArrayList<>();
    /**
     * Parsed categories, possibly with ad placeholders, that the list shows; filled in place by
     * LoadBackgroundsTask.
     */
    public ArrayList<BackgroundCategory> groups = new ArrayList<>();

    public BackgroundFragment() {
        // getActivity returns null while the fragment is not attached, which is the case during
        // construction, so onCreateView fills activity in later.
        activity = getActivity();
    }

    @SuppressLint("ValidFragment")
    public BackgroundFragment(Activity _activity) {
        activity = _activity;
    }

    /**
     * Shows the spinner, posts the request and returns at once with an empty string; results
     * arrive only through the response handler, so callers cannot use the return value.
     */
    @SuppressLint("WrongConstant")
    public String loadBackgrounds() {
        hideError();
        progressBar.setVisibility(View.VISIBLE);

        // The same base URL is handed to the parser, which prefixes it to each category's cover
        // image path.
        final String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String jsonBaseUrl = KeyboardBackgrounds.jsonFolder;
        String dataFile = KeyboardBackgrounds.backgroundsFile;

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        String dataFileName = KeyboardBackgrounds.backgroundsFile;
        // The server is sent the data file name without its extension, so a name like x.json goes
        // as x; the name needs a dot, since lastIndexOf returns -1 otherwise and substring would
        // throw.
        params.put("value", dataFileName.substring(0, dataFileName.lastIndexOf(".")));

        // The endpoint is baseUrl followed by "GetData." and the configured script suffix.
        client.post(baseUrl + "GetData." + KeyboardBackgrounds.serverScript, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset; AsyncTask.execute has to
                // be called on the main thread, where parsing is then moved to a background
                // thread.
                new LoadBackgroundsTask(new String(responseBody), baseUrl).execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any HTTP failure only hides the spinner and shows the retry layout; groups keeps
                // whatever it held.
                showError();
            }
        });

        return "";
    }

    /**
     * Handles only request code 100, which both arrow buttons use; other codes do nothing beyond
     * ensuring the folder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Makes sure the DIYBackground folder under the app path exists before any result is
        // handled; mkdir creates only the last level, so the app path itself must already exist.
        File file = new File(AppPaths.getAppPath() + "DIYBackground/");


        if (!file.exists()) {
            file = new File(AppPaths.getAppPath() + "DIYBackground/");
            file.mkdir();
        }

        switch (requestCode) {
            case 100: {
                // A cancelled pick or a missing Intent leaves all state untouched.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");

                    // Only the first picked image is used: a path ending in ".gif" is applied
                    // directly as a GIF background, any other image goes to cropping.
                    if (images.get(0).getPath().endsWith(".gif")) {

                        // Switches the keyboard into GIF mode: the GIF flag is set, the
                        // static-background flag cleared, the file path stored as both temporary
                        // bitmap and large preview, and the name fields blanked because the file
                        // comes from storage rather than the catalogue.
                        KeyboardBackgrounds.isInitialized = true;
                        AppPaths.isGifBackground = true;
                        editor.putBoolean("gif_select", true);
                        editor.putBoolean("bg_select", false);
                        editor.putString("gif_name_tmp", "");
                        editor.putString("from_bg", "sdcard");
                        editor.putString("bg_bitmap_tmp", images.get(0).getPath());
                        IOSDiyActivity.instance.loadPreviewImage(images.get(0).getPath());
                        editor.putString("keyboard_gif_bigPreview", images.get(0).getPath());
                        editor.putString("bg_name_tmp", "");
                        // commit writes synchronously, so the preferences are in place before the
                        // keyboard preview is refreshed on the next line.
                        editor.commit();
                        IOSDiyActivity.refreshKeyboardPreview();
                        try {
                            // Both lists are redrawn so neither keeps showing a catalogue item as
                            // selected; exceptions here, such as from a null activity instance,
                            // are swallowed.
                            IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            });
                            IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (GifBackgroundFragment.gifAdapter != null) {
                                        GifBackgroundFragment.gifAdapter.notifyDataSetChanged();
                                    }

                                }
                            });
                        } catch (Exception e) {

                        }
                    } else {
                        // The crop screen receives the file path under "image_uri" and takes over;
                        // started with startActivity, it sends no result back to this fragment.
                        Intent intent = new Intent(activity, CropActivity.class);
                        intent.putExtra("image_uri", images.get(0).getPath());
                        activity.startActivity(intent);
                    }
                }

                return;
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_content, container, false);
        // A fragment built with the no-argument constructor has a null activity until this point.
        if (activity == null) {
            activity = getActivity();
        }
        // prefs, editor and adManager are created here, so loadBackgrounds and the parser can only
        // run after the first onCreateView.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = prefs.edit();
        adManager = new AppPreferences(activity);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        errorLayout = rootView.findViewById(R.id.errorLayout);
        retryLayout = rootView.findViewById(R.id.retry);
        progressBar = rootView.findViewById(R.id.progressBar);

        // The adapter is given the groups list object itself, which the task later empties and
        // refills in place rather than replacing.
        if (isAdded() && activity != null)
            try {
                adapter = new BgAdapter(activity, groups);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {

            }

        // Skips the automatic fetch once a catalogue has been parsed; the retry layout below still
        // fetches on demand.
        if (showDefaults) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                loadBackgrounds();
            } else {
                showError();
            }
        }

        // Retry repeats the same network check, so tapping it offline just shows the error again.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadBackgrounds();
                } else {
                    showError();
                }
            }
        });

        // The arrows are static views on DiyTabsFragment, so whichever instance last created its
        // view receives their clicks.
        DiyTabsFragment.leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Left arrow: after the camera permission dialog, opens the gallery in single mode
                // without a camera tile, GIFs allowed; onResult is ignored and the picker opens
                // only from onComplete.
                PermissionHelper.requestWithDialog(2, BackgroundFragment.this.getContext(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean result) {

                    }

                    @Override
                    public void onComplete() {
                        AppState.isPickerOpen = false;
                        ImagePicker.with(BackgroundFragment.this)
                                .setShowCamera(false)
                                .setSingleMode(true)
                                .setFolderTitle("Album")
                                .setShowVideo(false)
                                .setMaxCount(10)
                                .setShowGif(true)
                                .setRequestCode(100)
                                .setMultiMode(true)
                                .start();
                    }
                }, new String[]{Manifest.permission.CAMERA});

            }
        });

        DiyTabsFragment.rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Right arrow: after the storage permission dialog, opens the gallery with a
                // camera tile, GIFs and auto-crop; both arrows use request code 100, so
                // onActivityResult treats their results alike.
                PermissionHelper.requestWithDialog(0, BackgroundFragment.this.getContext(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean result) {

                    }

                    @Override
                    public void onComplete() {
                        ImagePicker.with(BackgroundFragment.this)
                                .setShowCamera(true)
                                .setSingleMode(false)
                                .setFolderTitle("Album")
                                .setShowVideo(false)
                                .setMaxCount(10)
                                .setShowDivider(false)
                                .setShowGif(true)
                                .setRequestCode(100)
                                .setMultiMode(true)
                                .setAutoCrop(true)
                                .start();
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

            }
        });

        return rootView;
    }

    /**
     * Swallows the exception when called before onCreateView has found the views.
     */
    @SuppressLint("WrongConstant")
    public void hideError() {
        try {
            errorLayout.setVisibility(View.GONE);
        } catch (Exception e) {

        }

    }

    @SuppressLint("WrongConstant")
    public void showError() {
        // The spinner is hidden too so the error layout replaces it; before onCreateView the null
        // views throw and the exception is swallowed.
        try {
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

    }

    /**
     * Called by the pager when this page becomes current; TabsFragment also forwards its own
     * visibility here.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            try {
                if (activity != null && NetworkUtils.isNetworkAvailable(activity))
                    if (groups == null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
            } catch (Exception e) {

            }

            // A fresh list is built on every call: five colour items tagged "from_bg", plus "BLUR"
            // only for a static background, so the menu has six entries for an image and five for
            // a GIF.
            menuItems = new ArrayList<>();
            menuItems.add(new ColorItem("TEXT COLOR", "from_bg"));
            menuItems.add(new ColorItem("MENU COLOR", "from_bg"));
            menuItems.add(new ColorItem("BG COLOR", "from_bg"));
            menuItems.add(new ColorItem("HINT COLOR", "from_bg"));
            menuItems.add(new ColorItem("POPUP COLOR", "from_bg"));

            if (AppPaths.isGifBackground == false) {
                menuItems.add(new ColorItem("BLUR", "from_bg"));
            }

            // The activity's colour adapters get this list before the toolbar and grid are shown;
            // the two flags mark theme and menu as changed for code that reads them later.
            IOSDiyActivity.populateAdapters(menuItems);

            AppPaths.isThemeChanged = true;
            IOSDiyActivity.showToolbar();
            IOSDiyActivity.showGridLayout();
            AppPaths.isMenuChanged = true;

        }
    }

    /**
     * Inner class, so it reads and writes the fragment's categories, groups, showDefaults, prefs
     * and adManager; doInBackground builds parsed, and only onPostExecute, on the main thread,
     * copies it into groups.
     */
    public class LoadBackgroundsTask extends AsyncTask<String, Integer, String> {

        public String json, baseUrl;
        /**
         * Reused per JSON entry during grouping; the ad loop declares a local of the same name
         * that shadows it.
         */
        public String category;
        public ArrayList<BackgroundCategory> parsed = new ArrayList<>();

        public LoadBackgroundsTask(String _json, String _baseUrl) {
            json = _json;
            baseUrl = _baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before parsing: categories is replaced and groups emptied
            // with a redraw, so the list is blank while the catalogue is parsed.
            categories = new ArrayList<>();
            groups.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {
            try {
                // A missing body or fewer than two entries in "DIY_background" sets showDefaults
                // back to true and leaves parsed empty, so the list ends up empty and the next
                // onCreateView fetches again.
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("DIY_background");
                    if (jsonArray.length() > 1) {
                        showDefaults = false;

                        // First pass collects distinct cat_name values in order of first
                        // appearance, e.g. entries tagged A, B, A give [A, B].
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject e = jsonArray.getJSONObject(i);
                            String cat = e.getString("cat_name");
                            if (!categories.contains(cat)) {
                                categories.add(cat);
                            }
                        }

                        // Second pass scans every entry once per category, so work grows with
                        // categories times entries; items keep their JSON order within each group.
                        for (String groupField : categories) {
                            final ArrayList<BackgroundItem> children = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject e = jsonArray.getJSONObject(i);
                                String bgName = e.getString("bg_name");
                                // thumbUrl and bgUrl are fragment fields overwritten on every
                                // entry, so after this loop they hold the last entry of the whole
                                // array, not of this category.
                                thumbUrl = e.getString("bg_thumb");
                                bgUrl = e.getString("bg");
                                category = e.getString("cat_name");
                                if (groupField.equals(category)) {
                                    children.add(new BackgroundItem(bgName, thumbUrl, bgUrl, category, false));
                                }
                            }

                            BackgroundCategory group = new BackgroundCategory();
                            group.name = groupField;
                            // The cover URL takes that last thumbUrl up to and including its first
                            // slash, then the category name and ".webp": with "t/x.png" and
                            // category "Sea" it is baseUrl + "t/Sea.webp"; with no slash, indexOf
                            // gives -1, the prefix is empty and the result is baseUrl +
                            // "Sea.webp".
                            group.url = baseUrl + thumbUrl.substring(0, thumbUrl.indexOf('/') + 1) + groupField + ".webp";
                            group.items = children;
                            parsed.add(group);
                        }
                        // Ad placeholders are added only when the "BgNative" preference is
                        // something other than "none", ads are not removed, and at least the
                        // max_bg_native resource count of categories was parsed.
                        if (!prefs.getString("BgNative", "none").equals("none")) {

                            if (parsed.size() >= 1 && !adManager.isRemoveAds()) {

                                if (parsed.size() >= activity.getResources().getInteger(R.integer.max_bg_native)) {

                                    // insert ad placeholders at the configured positions
                                    for (int i = 1; i < parsed.size(); i++) {
                                        // Inserting at i shifts later categories right and
                                        // lengthens the list, so the loop bound grows and
                                        // positions are offsets in the final list: with offsets
                                        // {2} and categories A, B, C the result is A, B, Ads, C.
                                        if (ConnectivityHelper.getInstance(activity).getLargeGridOffsets().contains(i)) {
                                            // A placeholder has name "Ads", an empty url and no
                                            // items.
                                            BackgroundCategory category = new BackgroundCategory();
                                            category.name = ("Ads");
                                            category.url = "";
                                            category.items = new ArrayList<>();
                                            parsed.add(i, category);
                                        }
                                    }
                                }


                            }
                        }
                    } else {
                        showDefaults = true;
                    }
                } else {
                    showDefaults = true;
                }
            } catch (JSONException e) {

            }
            // A JSONException is swallowed and whatever parsed holds so far is still shown: empty
            // if the first pass failed, otherwise the categories completed before the error.
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            // groups is cleared and refilled in place so the object given to the adapter stays the
            // one that is updated.
            progressBar.setVisibility(View.GONE);
            groups.clear();
            groups.addAll(parsed);

            if (adapter != null) {
                // runOnUiThread runs the action at once when already on the main thread, which
                // onPostExecute is.
                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();

                    }
                });
            }

        }
    }
}
