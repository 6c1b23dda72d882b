/*
 * Hosts a three-tab sticker screen: a ViewPager whose pages come from the shared titles and
 * fragments lists, and a MagicIndicator tab strip bound to the same pager. onCreate loads
 * preferences and ad helpers and binds views. Then prepareTabs fills the lists, setupViewPager
 * builds the StickerPagerAdapter over them, and setupNavigator draws one title per entry and links
 * the strip to the pager. Leaving through the back handler can show full-screen ads. The
 * FunctionClickFull preference picks the network and a stored click counter paces them. Leaving is
 * blocked while the static isDownloading flag is set.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import app.diy2.LocalStickerFragment;
import app.diy2.StickerGridFragment;
import app.diy2.StickerListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PagerIndicatorBinder;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageSelectionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.Refreshable;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.SwipeStateListener;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ItemAdapter;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMagicIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import app.zallerio.LocaleHelper;

public class IOSStickerHomeActivity extends AppCompatActivity implements Refreshable {

    /**
     * Kept index-aligned with fragments: entry i is the tab title for fragments.get(i), and the
     * pager adapter and tab strip both read these same list objects.
     */
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public StickerPagerAdapter pagerAdapter;
    public CommonNavigator commonNavigator;

    public ViewPager viewPager;
    public IOSMagicIndicator magicIndicator;

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static IOSStickerHomeActivity homeInstance;
    public Typeface typeface;
    public LocalStickerFragment stickerFragment;

    /**
     * While true, onBackPressed refuses to leave and shows a toast instead; onCreate resets it to
     * false.
     */
    public static boolean isDownloading;

    public FirebaseAnalytics analytics;
    /**
     * Logs an event named "select_content" plus the simple class name, e.g.
     * select_contentIOSStickerHomeActivity, with the full class name as content_type; the catch
     * keeps an analytics failure from aborting onCreate.
     */
    private void logSelectContent(Context ctx) {
        try {
            // Obtain the FirebaseAnalytics instance.
            this.analytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString("content_type", "" + this.getClass().getName());

            this.analytics.logEvent("select_content" + getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefEditor;
    public AdManager adManager;
    public AppPreferences adCounter;
    /**
     * Schedules interstitial preloads by the FunctionClickFull preference: "admob", "adx", or
     * "ad-adx" for both; the default "none" or any other value schedules nothing.
     */
    private void showFullAds() {
        if (preferences.getString("FunctionClickFull","none").equals("admob")){
            adManager.scheduleAdmobPreload(this, this);
        }
        else if (preferences.getString("FunctionClickFull","none").equals("adx")){
            adManager.scheduleAdxPreload(this, this);
        }
        else if (preferences.getString("FunctionClickFull","none").equals("ad-adx")){
            adManager.scheduleAdmobPreload(this, this);
            adManager.scheduleAdxPreload(this, this);
        }
    }
    /**
     * Posts the preloaded ad for the configured network. In "ad-adx" mode the FunctionClickFullAds
     * flag alternates the choice: from its default true, the first call posts AdMob and stores
     * false, the next posts AdX and stores true, and so on.
     */
    private void alternateFullAds() {
        if (preferences.getString("FunctionClickFull","none").equals("admob")){
            adManager.postAdmobPreload();
        }
        else if (preferences.getString("FunctionClickFull","none").equals("adx")){
            adManager.postAdxPreload();
        }
        else if (preferences.getString("FunctionClickFull","none").equals("ad-adx")){
            if (preferences.getBoolean("FunctionClickFullAds", true)){
                prefEditor.putBoolean("FunctionClickFullAds",false);
                adManager.postAdmobPreload();
            }else{
                prefEditor.putBoolean("FunctionClickFullAds",true);
                adManager.postAdxPreload();
            }
            prefEditor.commit();
            prefEditor.apply();
        }
    }
    // Shows full-screen ads once every configured number of clicks.
    public void maybeShowAds() {
        // The check runs before the increment, so with a click count of 3, ads fire on the calls
        // that see a stored total of 0, 3, 6 and so on; getClickCount is the divisor and must not
        // be 0.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0){
            showFullAds();
            alternateFullAds();
        }
        adCounter.incrementTotalClickCount();
    }

    /**
     * Set from the isFromKb intent extra; decides whether back returns to KeyboardMainActivity or
     * just finishes.
     */
    public boolean isFromKeyboard = false;

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context in the saved language before any resources load, so the tab
        // titles and toasts come out localized; onResume reapplies it.
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}
        setContentView(R.layout.activity_ios_sticker_home);
        logSelectContent(this);

        // Preferences and ad helpers are created here because onBackPressed and the ad methods
        // read them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());
        adCounter = new AppPreferences(getApplicationContext());

        isDownloading = false;
        homeInstance = this;
        // Loaded once and applied to each tab title view that setupNavigator builds.
        typeface = Typeface.createFromAsset(getAssets(), "poppins_medium.otf");
        try {
            isFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {}
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // bindViews must run first because setupViewPager and setupNavigator use viewPager and
        // magicIndicator.
        bindViews();
        setupTabs();
        setupViewPager();
    }

    public void setupTabs() {
        prepareTabs();
        setupViewPager();
    }

    public void setupNavigator() {
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);

        // Tab strip adapter: one line indicator in the theme's primary color, and for each
        // position a title view that upper-cases titles.get(position) and moves the pager to that
        // position when tapped.
        ItemAdapter adapter = new ItemAdapter() {
            @Override
            public int getCount() {
                // Counting titles keeps the strip's tab count equal to the pager's page count as
                // long as prepareTabs keeps the two lists paired.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PageSelectionListener createItemView(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.theme_primary));
                return indicator;
            }

            @Override
            public SwipeStateListener createItemViewAt(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(position).toUpperCase());
                titleView.setTextSize(15f);
                titleView.setTypeface(typeface);
                titleView.setNormalColor(getResources().getColor(R.color.theme_300));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_200));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        };

        commonNavigator.setAdapter(adapter);
        commonNavigator.measure(0, 0);
        int maxWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = (View) adapter.createItemViewAt(this, i);
            view.measure(0, 0);
            if (maxWidth <= view.getMeasuredWidth()) {
                maxWidth = view.getMeasuredWidth();
            }
        }
        commonNavigator.setAdjustMode(false);
        magicIndicator.setNavigator(commonNavigator);
        // Called last, after setupViewPager has set the adapter, so the strip is linked to a pager
        // that already has its pages.
        PagerIndicatorBinder.bindToPager(magicIndicator, viewPager);
    }

    public void setupViewPager() {
        // The adapter receives the activity's own list objects, not copies, so later prepareTabs
        // calls change what it serves.
        pagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With a limit equal to the page count (3), each tab's fragment stays alive when the user
        // swipes to another tab.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        setupNavigator();
        // Opens on index 1, the Stickers tab, rather than on the first tab.
        viewPager.setCurrentItem(1);
    }

    public void bindViews() {
        viewPager = findViewById(R.id.viewpager);
        magicIndicator = findViewById(R.id.indicator);
        magicIndicator.setVisibility(View.VISIBLE);

        // The new_pic button opens IOSGalleryStickerActivity.
        findViewById(R.id.new_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IOSStickerHomeActivity.this, IOSGalleryStickerActivity.class));
            }
        });
    }

    public final void prepareTabs() {
        // Clears and refills in place rather than replacing the lists, because the pager adapter
        // holds references to these same objects.
        titles.clear();
        // Order fixes the tab indices: 0 is the local sticker fragment, 1 the "stk" sticker list,
        // 2 the "gif" grid, each title added beside its fragment.
        titles.add(getResources().getString(R.string.txt_Tab_Freeze));

        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        // The local sticker fragment is created once and reused on later refills; the other two
        // are built fresh on each call.
        if (stickerFragment == null) {
            stickerFragment = LocalStickerFragment.newInstance(1);
        }
        fragments.add(stickerFragment);

        titles.add(getResources().getString(R.string.txt_pagerTitle_Stickers));
        fragments.add(StickerListFragment.newInstance(this, "stk"));

        titles.add(getResources().getString(R.string.txt_Gif));
        fragments.add(StickerGridFragment.newInstance(this, "gif"));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reapplies the saved locale each time the screen returns to the foreground.
            LocaleHelper.applyToActivity(this);
        } catch (Exception e) {}
    }

    @Override
    public void refresh() {
    }

    @Override public void onBackPressed() {
        // Both branches show ads only when ShowOnBackPressFull is true and then finish; the
        // keyboard path first relaunches KeyboardMainActivity, with CLEAR_TOP removing the
        // activities above an existing instance in the task.
        if (!isDownloading){
            if (isFromKeyboard){
                Intent myIntent = new Intent(IOSStickerHomeActivity.this, KeyboardMainActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                if (preferences.getBoolean("ShowOnBackPressFull", false)){
                    maybeShowAds();
                }
                finish();
            }else{
                if (preferences.getBoolean("ShowOnBackPressFull", false)){
                    maybeShowAds();
                }
                finish();
            }
        }else{
            Toast.makeText(this, "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the same list objects as the activity, so prepareTabs refills what this adapter reads.
     * getItem returns null past the end. getCount is 0 when fragments is empty, otherwise
     * titles.size().
     */
    public class StickerPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public List<String> titles;

        public StickerPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            if (LocaleHelper.isEmpty(fragments) || position >= fragments.size()) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            if (LocaleHelper.isEmpty(fragments)) {
                return 0;
            }

            // Counting titles rather than fragments relies on prepareTabs adding one title per
            // fragment; with three of each the pager shows three pages.
            return titles.size();
        }
    }
}
