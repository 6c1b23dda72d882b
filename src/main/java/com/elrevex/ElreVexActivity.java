/*
 * Runs a four-page tutorial in a ViewPager with a row of dot indicators, then either closes or
 * sends the user on to another screen. The page listener keeps currentPage and the dots in step,
 * and both next and the skip button end in openNextScreen once the last page is passed. When not
 * opened from home, openNextScreen records the tutorial as done and picks the data-copy,
 * user-theme or language screen from what exists on disk and in preferences. It then preloads
 * full-screen ads according to the "PermissionFull" preference, and onCreate also shows a banner
 * behind a skeleton placeholder.
 */
package com.elrevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.solvirex.ioskeyboard.iphonekeyboard.adapter.TutorialPagerAdapter;

import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.dorvozo.IOSCopyDataActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSUserThemeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.SelectAppLanguageActivity;

import java.io.File;

public class ElreVexActivity extends AppCompatActivity {

    /**
     * Updated only by the page listener; next adds one to it, so it must match the page on screen.
     */
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public TextView[] dots;
    public TutorialPagerAdapter pagerAdapter;
    public int currentPage;
    public TextView nextButton;
    public TextView skipButton;
    /**
     * Read from the "isFromHome" extra in onCreate; it must be set before openNextScreen or the
     * page listener runs, because both unbox it.
     */
    public Boolean fromHome;

    public SharedPreferences prefs;
    public AdManager adManager;
    public AppPreferences purchaseManager;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Schedules the preload for the configured network first and then posts it; both steps read
     * the same "PermissionFull" value.
     */
    private void loadAds() {
        showAds();
        updateAdState();
    }

    /**
     * Only "admob", "adx" and "ad-adx" trigger any work; a missing key falls back to "none", and
     * that or any other value schedules nothing.
     */
    private void showAds() {
        if (prefs.getString("PermissionFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(this, getApplicationContext());
        } else if (prefs.getString("PermissionFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(this, getApplicationContext());
        } else if (prefs.getString("PermissionFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(this, getApplicationContext());
            adManager.scheduleAdxPreload(this, getApplicationContext());
        }
    }

    /**
     * For "ad-adx", the "PermissionFullAds" flag switches the network on each call: it defaults to
     * true, so the first call posts AdMob and stores false, the next posts AdX and stores true,
     * and so on.
     */
    private void updateAdState() {
        if (prefs.getString("PermissionFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (prefs.getString("PermissionFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (prefs.getString("PermissionFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("PermissionFullAds", true)) {
                prefsEditor.putBoolean("PermissionFullAds", false);
                adManager.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("PermissionFullAds", true);
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Rebuilds all four dots from scratch on every call and darkens the one at index i; i must be
     * 0 to 3, or the array access throws.
     */
    public void updateDots(int i) {
        dots = new TextView[4];
        dotsLayout.removeAllViews();
        for (int index = 0; index < this.dots.length; index++) {
            this.dots[index] = new TextView(this);

            this.dots[index].setText(Html.fromHtml("\u2022"));
            this.dots[index].setTextSize(getResources().getDimension(2131165447));
            this.dots[index].setTextColor(Color.parseColor("#88000000"));
            dotsLayout.addView(this.dots[index]);
        }
        if (dots.length > 0) {
            this.dots[i].setTextColor(Color.parseColor("#ff000000"));
        }
    }

    /**
     * From home this only closes. Otherwise, an empty "TextStickerFonts" asset list makes fonts[0]
     * throw before anything is saved or started, and the catch leaves this screen open.
     */
    public void openNextScreen() {
        if (!fromHome) {
            try {
                String[] fonts = getAssets().list("TextStickerFonts");
                String file = new File(fonts[0]).getName();
                // commit writes synchronously, so the flag is stored before the next activity
                // starts.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isTutorialDone", true).commit();
                // The copied data counts as present only when the first font asset exists in the
                // fonts directory and the data path is non-null and exists; otherwise the copy
                // screen runs first.
                if (new File(AppPaths.getFontsDirectory(), file).exists() && AppPaths.getDataPath() != null && new File(AppPaths.getDataPath()).exists()) {
                    // The user-theme screen needs all three conditions: the photo option is
                    // enabled, there is no user theme yet, and theme data is present.
                    if (prefs.getBoolean("IsShowPhotoSetOption", false) && !AppPaths.hasUserTheme() && AppPaths.hasThemeData()) {
                        startActivity(new Intent(this, IOSUserThemeActivity.class));
                    } else {
                        startActivity(new Intent(this, SelectAppLanguageActivity.class).putExtra("isFromHome", false));
                    }
                } else {
                    startActivity(new Intent(this, IOSCopyDataActivity.class));
                }

                // Ads are set up after the next activity is started and before this one finishes.
                loadAds();
                finish();
            } catch (Exception e) {
            }
        } else {
            finish();
        }
    }

    /**
     * Page indexes run from 0 to 3, so reaching 4 means the last page was already showing.
     */
    public void next(View view) {
        int i = currentPage + 1;
        if (i == 4) {
            openNextScreen();
        } else {
            viewPager.setCurrentItem(i);
        }
    }

    /**
     * Back closes without calling openNextScreen, so "isTutorialDone" is not written and no ads
     * are loaded.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from fixing the orientation is ignored, so setup continues.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(2131624048);

        fromHome = getIntent().getBooleanExtra("isFromHome", false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(this.getApplicationContext());
        purchaseManager = new AppPreferences(this.getApplicationContext());

        // Default themes are created only when there is neither a user theme nor theme data;
        // failures are ignored.
        try {
            if (!AppPaths.hasUserTheme() && !AppPaths.hasThemeData()) {
                MyKeyboardApplication.getKeyboardThemeFactory(this).createDefaultThemes();
            }
        } catch (Exception e) {
        }

        viewPager = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.dots);
        nextButton = findViewById(R.id.next);
        skipButton = findViewById(R.id.skip);
        // The skip button is visible only when opened from home; there it calls openNextScreen,
        // which then just finishes.
        if (fromHome) {
            skipButton.setVisibility(View.VISIBLE);
            dotsLayout.setGravity(Gravity.CENTER);
        } else {
            skipButton.setVisibility(View.GONE);
            dotsLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNextScreen();
            }
        });
        pagerAdapter = new TutorialPagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The listener is added after this call and is not invoked for the initial page, so dot 0
        // is set here.
        this.updateDots(0);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                currentPage = position;
                // Page 3 is the last of four; its button label depends on whether the tutorial was
                // opened from home.
                if (position == 3) {
                    nextButton.setText(fromHome ? "Done" : "Get Started");
                } else {
                    nextButton.setText("Next");
                }
            }
        });

        // The skeleton placeholder is shown over the ad container layout before the banner
        // request, which receives it together with the "PermissionBanner" key.
        Skeleton skeletonLayout = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.adContainer_layout));
        skeletonLayout.showSkeleton();
        adManager.showBannerByPreference(this, (RelativeLayout) findViewById(R.id.adContainer), skeletonLayout, "PermissionBanner", false);
    }
}
