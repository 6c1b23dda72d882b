/*
 * Downloads a list of keyboard backgrounds, groups them by category and shows each category as one
 * page of a ViewPager under a scrollable tab bar. onCreate binds the views and, when the network
 * is up, calls fetchBackgrounds, which POSTs to the server and hands the response text to
 * LoadBackgroundsTask. That task parses the JSON off the main thread into categoryNames and
 * categories, then builds one BackgroundListFragment per category and wires the pager adapter and
 * the tab navigator. BackgroundPagerAdapter and the tab title adapter both read categories and
 * fragments by the same index. A network failure, no connection or a parse that yields no
 * categories shows the error layout, and its retry area starts the fetch again.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PagerIndicatorBinder;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageSelectionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.SwipeStateListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.BackgroundItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.BackgroundCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ItemAdapter;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMagicIndicator;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.diy2.BackgroundListFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class IOSSimpleBackgroundsActivity extends AppCompatActivity {

    public ImageView backButton;
    /**
     * Static, so one flag serves every instance of this screen; onBackPressed refuses to close
     * while it is true, and onCreate resets it to false.
     */
    public static boolean isDownloading = false;

    /**
     * Built in onPostExecute with one fragment per category, in the same order as categories, so
     * page k and title k match; null until the first successful load.
     */
    public ArrayList<BackgroundListFragment> fragments;

    /**
     * Distinct category names in the order they first appear in the response; onPreExecute
     * replaces it with a new empty list before each parse.
     */
    public List<String> categoryNames = new ArrayList<>();
    /**
     * Filled by doInBackground on a worker thread and read on the main thread by onPostExecute and
     * both adapters; onPreExecute clears it so a retry does not append duplicates.
     */
    public List<BackgroundCategory> categories = new ArrayList<>();

    public ProgressBar progressBar;
    public RelativeLayout errorLayout;
    public RelativeLayout retryLayout;
    public IOSMagicIndicator tabIndicator;
    public androidx.viewpager.widget.ViewPager viewPager;
    public CommonNavigator commonNavigator;
    public  BackgroundPagerAdapter pagerAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor edt;

    public AdManager adManager;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Points to the most recently created instance, set in onCreate.
     */
    public static IOSSimpleBackgroundsActivity instance;

    /**
     * Logs an event named "select_content" followed by the simple class name, with the full class
     * name as content_type; any exception from analytics is ignored so logging cannot break the
     * screen.
     */
    private void logSelectContent(Context context) {
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            mFirebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        }catch (Exception e){}
    }

    /**
     * Wraps the base context in the saved language before the activity uses it, so resources
     * loaded by this screen resolve in that locale.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getSavedLanguage(newBase)));
    }

    @SuppressLint("WrongConstant")
    public String fetchBackgrounds() {


        showContent();
        progressBar.setVisibility(View.VISIBLE);
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey,"");
        String jsonFolder = KeyboardBackgrounds.jsonFolder;
        String jsonName = KeyboardBackgrounds.backgroundsFile;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The server expects the JSON file name without its extension
        String getValue = KeyboardBackgrounds.backgroundsFile;
        // Needs the file name to contain a dot: for a name like bgs.json the value sent is bgs,
        // but with no dot lastIndexOf gives -1 and substring throws.
        getValue =getValue.substring(0, getValue.lastIndexOf("."));
        params.put("value", getValue);
        // The script name is built from "GetData." plus the configured extension, appended to the
        // base URL read from preferences.
        client.post(baseUrl + "GetData." + KeyboardBackgrounds.serverScript, params, new AsyncHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any failed request, whether a network error or an error status, shows the error
                // layout, which also hides the progress bar.
                showError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset; parsing is done by the task
                // so the main thread is not blocked.
                String json = new String(responseBody);
                new LoadBackgroundsTask(json, baseUrl).execute();
            }

        });
        return "";
    }

    @SuppressLint("WrongConstant")
    public void showContent() {
        try {
            errorLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }catch (Exception e)
        {

        }
    }

    /**
     * Reports RESULT_OK to whichever activity started this one for a result, then closes it.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @SuppressLint("WrongConstant")
    public void showError() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }catch (Exception e)
        {

        }
    }

    @Override
    public void onBackPressed() {
        // While a download is marked in progress the screen stays open and only a toast is shown;
        // the back button image routes here too.
        if(isDownloading == false) {
            finish();
        }
        else
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure to lock portrait orientation is ignored so the screen still opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}

        // Must come before every findViewById below, which look up views in this layout.
        setContentView(R.layout.a_backgrounds_layout);
        logSelectContent(this);

        isDownloading = false;
        instance = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edt = prefs.edit();

        adManager = new AdManager(getApplicationContext());

        // The skeleton acts as a placeholder over the ad area and is passed to the ad manager with
        // the container that receives the inline ad.
        Skeleton skeletonLayout = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.adviewskleton));
        skeletonLayout.showSkeleton();
        adManager.showAdForProviderInline(IOSSimpleBackgroundsActivity.this, ((RelativeLayout) findViewById(R.id.banner_ad_container)), skeletonLayout, "LEDBgNative");

        tabIndicator = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progress);
        errorLayout = findViewById(R.id.error_layout);
        retryLayout = findViewById(R.id.retry_layout);
        backButton = findViewById(R.id.backbuttonimage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // prefs and progressBar are assigned above this point, as fetchBackgrounds reads both.
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this);
        if (isNetworkConnected) {
            fetchBackgrounds();
        } else {
            showError();
        }
        // Retry does nothing while offline, so the error layout stays until a connection exists.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                boolean isNetworkConnected = NetworkUtils.isNetworkConnected(IOSSimpleBackgroundsActivity.this);
                if (isNetworkConnected) {
                    fetchBackgrounds();

                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.refreshLocale(this);
        }catch (Exception e){

        }
    }

    /**
     * onPreExecute resets the shared lists on the main thread, doInBackground fills them on a
     * worker thread, and onPostExecute builds the UI from them back on the main thread.
     */
    public class LoadBackgroundsTask extends AsyncTask<String, Integer, String> {
        /**
         * categoryName is overwritten for every entry scanned, so after the loop it holds the last
         * entry's category, not the current page's.
         */
        public String json, categoryName, baseUrl;

        public LoadBackgroundsTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {
            try {
                // A null body skips parsing, leaving categories empty so onPostExecute shows the
                // error layout.
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray backgroundsArray = jsonObject.getJSONArray("DIY_background");
                    // An array with zero or one entries is not parsed at all, which also leads to
                    // the error layout.
                    if (backgroundsArray.length() > 1) {
                        for (int i = 0; i < backgroundsArray.length(); i++) {
                            JSONObject backgroundObject = backgroundsArray.getJSONObject(i);
                            String name = backgroundObject.getString("cat_name");
                            // contains keeps the first appearance, so duplicates do not create
                            // repeated tabs; with three entries in categories A, B, A the tabs are
                            // A then B.
                            if (!categoryNames.contains(name)) {
                                categoryNames.add(name);
                            }
                        }
                        for (String catName : categoryNames) {
                            ArrayList<BackgroundItem> catBgs = new ArrayList<>();
                            // Every entry is scanned again for each category name, so entries land
                            // in their category in response order.
                            for (int i = 0; i < backgroundsArray.length(); i++) {
                                JSONObject backgroundObject = backgroundsArray.getJSONObject(i);
                                String bgName = backgroundObject.getString("bg_name");
                                String bgThumb = backgroundObject.getString("bg_thumb");
                                String bg = backgroundObject.getString("bg");
                                categoryName = backgroundObject.getString("cat_name");

                                if (catName.equals(categoryName)) {
                                    String backgroundSDCardPath = AppPaths.getBackgroundsPath();
                                    // The substring starts at the last slash and keeps it, so for
                                    // a bg URL ending in /img/a.jpg it is /a.jpg and the file
                                    // checked is the backgrounds path plus DIYBackground/a.jpg.
                                    String extension = bg.substring(bg.lastIndexOf("/"));
                                    File file = new File(backgroundSDCardPath+"DIYBackground"+extension);
                                    boolean isFileDownloaded = file.exists();
                                    // The downloaded flag is taken once at parse time and is not
                                    // refreshed if the file appears later.
                                    catBgs.add(new BackgroundItem(bgName, bgThumb, bg, categoryName, isFileDownloaded));

                                }

                            }
                            BackgroundCategory backgroundCategory = new BackgroundCategory();
                            backgroundCategory.name = catName;
                            backgroundCategory.subtitle = "";
                            backgroundCategory.backgrounds = catBgs;
                            categories.add(backgroundCategory);
                        }
                    }
                }
            } catch (JSONException e) {
            }
            // A JSONException ends parsing early; categories finished before it stay in the list,
            // and the null result is unused since onPostExecute reads the shared lists.
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // An empty list, whether from no entries, a parse error or a null body, ends on the
            // error layout.
            if (categories.size() == 0) {
                showError();
            } else {
                fragments = new ArrayList<>();
                for (int k = 0; k < categories.size(); k++) {
                    // The cast requires each category's backgrounds to be an ArrayList, which
                    // doInBackground ensures by assigning catBgs.
                    BackgroundListFragment myFragment = new BackgroundListFragment((ArrayList<BackgroundItem>) categories.get(k).backgrounds);
                    fragments.add(myFragment);
                }
                pagerAdapter = new BackgroundPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                // Loaded once here and captured by the title adapter, so every tab title uses the
                // same typeface object.
                Typeface typefaceMedium = Typeface.createFromAsset(MyKeyboardApplication.getContext().getAssets(), "poppins_medium.otf");
                commonNavigator = new CommonNavigator(IOSSimpleBackgroundsActivity.this);
                commonNavigator.setScrollPivotX(0.65f);
                ItemAdapter adapter = new ItemAdapter() {
                    @Override
                    public int getCount() {

                        // Tab count tracks categories, which equals fragments.size(), keeping tabs
                        // and pages aligned.
                        return categories == null ? 0 : categories.size();

                    }

                    @Override
                    public PageSelectionListener createItemView(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setMode(1);
                        indicator.setColors(getResources().getColor(2131100501));
                        return indicator;
                    }

                    @Override
                    public SwipeStateListener createItemViewAt(Context context, final int position) {
                        ColorTransitionPagerTitleView colorPagerTitleView = new ColorTransitionPagerTitleView(context);
                        // toUpperCase uses the default locale, so letter mapping can differ
                        // between device languages.
                        colorPagerTitleView.setText(categories.get(position).name.toUpperCase());
                        colorPagerTitleView.setTextSize(15);
                        colorPagerTitleView.setTypeface(typefaceMedium);
                        colorPagerTitleView.setNormalColor(getResources().getColor(R.color.greydark));
                        colorPagerTitleView.setSelectedColor(getResources().getColor(R.color.gradient0));


                        colorPagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                 // Tapping a title moves the pager to that title's index; position
                                 // is final so each listener keeps its own index.
                                 viewPager.setCurrentItem(position);


                            }
                        });
                        return colorPagerTitleView;
                    }
                };


                commonNavigator.setAdapter(adapter);
                commonNavigator.measure(0, 0);
                // Widest tab title
                int maxwidth = 0;
                // Each title is built afresh and measured with an unspecified size; these views
                // are separate from the ones the navigator displays.
                for (int i = 0; i < adapter.getCount(); i++) {
                    View view = (View) adapter.createItemViewAt(IOSSimpleBackgroundsActivity.this, i);
                    view.measure(0, 0);
                    if (maxwidth <= view.getMeasuredWidth()) {
                        maxwidth = view.getMeasuredWidth();
                    }
                }
                // With adjust mode off, titles are not stretched to fill the navigator width.
                commonNavigator.setAdjustMode(false);
                tabIndicator.setNavigator(commonNavigator);

                // Runs last, once the navigator is attached to the indicator and the pager has its
                // adapter.
                PagerIndicatorBinder.bindToPager(tabIndicator, viewPager);



            }

        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so a retry starts from empty lists.
            categoryNames = new ArrayList<>();
            categories.clear();

        }
    }

    /**
     * Pages come from the fragments list built in onPostExecute, so this adapter is only created
     * after that list exists.
     */
    public class BackgroundPagerAdapter extends FragmentStatePagerAdapter {


        public BackgroundPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes categories with the page position, which works because fragments was filled
            // from categories in the same order.
            return categories.get(position).name;
        }
    }
}
