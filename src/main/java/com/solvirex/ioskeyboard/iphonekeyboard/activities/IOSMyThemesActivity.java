/*
 * Shows the user's saved themes in a single-page ViewPager, with a search bar that opens from an
 * icon and closes again. Tapping the search icon calls toggle, which after 300 ms reveals the
 * search layout, focuses the field, forces the soft keyboard open and hides the icon; show2 undoes
 * all of that. Keyboard visibility is inferred from bottom-edge jumps of the root layout: a shrink
 * larger than a quarter of the screen height marks the keyboard as open, and a matching growth
 * marks it closed and collapses the search bar. hide fades and slides the icon partly aside while
 * the keyboard is closed, and a delayed runnable slides it back. onCreate must inflate the layout
 * before initViews and setupViewPager look up views, and toggle and show2 use the input method
 * manager that onCreate assigns afterwards.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PanelController;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;

import app.diy2.LocalThemeFragment;

import app.zallerio.DisplayUtils;
import app.zallerio.LocaleHelper;

/**
 * Listens for root-layout changes to detect the keyboard, and implements PanelController, whose
 * hide, show2, toggle and isVisible methods drive the search panel.
 */
public class IOSMyThemesActivity extends BaseActivity implements View.OnLayoutChangeListener, PanelController {

    private ViewPager viewPager;
    private FirebaseAnalytics analytics;
    /**
     * Only onLayoutChange writes this flag; hide and isVisible read it.
     */
    public boolean keyboardVisible = false;

    private RelativeLayout searchLayout;
    private EditText searchField;
    private ImageView searchIcon;
    private ImageView clearButton;
    private AddonChangedReceiver addonReceiver;
    private InputMethodManager inputMethodManager;
    /**
     * Holds the most recent icon animation; hide and the restore runnable each replace it, and
     * onDestroy cancels it if it is still running.
     */
    private AnimatorSet animatorSet;

    /**
     * Serves a fixed fragment list by position, so getItem expects an index from 0 to getCount() -
     * 1.
     */
    private static class ThemePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        public ThemePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * The event name ends with the simple class name. Any exception is swallowed so that an
     * analytics failure cannot abort onCreate.
     */
    private void logSelectContent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("content_type", "" + getClass().getName());
            analytics.logEvent("select_content"+getClass().getSimpleName()+"", params);
        } catch (Exception e) {

        }
    }

    public final void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        viewPager = findViewById(R.id.view_pager);

        searchLayout = findViewById(R.id.search_layout);
        searchIcon = findViewById(R.id.search_icon);
        clearButton = findViewById(R.id.clear_button);
        searchField = findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text; setText(null) from
                // the clear button fires this watcher with empty text and hides it again.
                if (searchField.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText(null);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        // With a 2000 px tall screen the threshold is 500 px, so only bottom-edge jumps over 500
        // px count as the keyboard opening or closing; smaller layout shifts are ignored.
        keyboardHeightThreshold = DisplayUtils.getScreenHeight(IOSMyThemesActivity.this) / 4;
        CoordinatorLayout rootLayout = findViewById(R.id.root_layout);
        // The threshold is set before this listener is registered, so no callback ever compares
        // against the initial 0.
        rootLayout.addOnLayoutChangeListener(IOSMyThemesActivity.this);
    }

    private int keyboardHeightThreshold = 0;
    private Handler handler = new Handler();
    private Runnable restoreIconRunnable = new RestoreIconRunnable();
    /**
     * Captured when the activity object is constructed; hide ignores calls during the first 1500
     * ms after that.
     */
    private long startTime = System.currentTimeMillis();

    @Override
    public void hide() {
        if (!keyboardVisible) {
            if(System.currentTimeMillis() - startTime < 1500) {
                return;
            }
            // An alpha below 1 means the icon is already faded or still animating, so only the
            // restore is pushed back, keeping the icon faded until 1500 ms after the latest call.
            if(searchIcon.getAlpha() < 1) {
                handler.removeCallbacks(restoreIconRunnable);
                handler.postDelayed(restoreIconRunnable, 1500);
                return;
            }
            animatorSet = new AnimatorSet();
            // The shift is DisplayUtils.toPixels(this, 10) plus half the icon width, with integer
            // division; if toPixels returns 30 and the icon is 96 px wide, the icon moves 30 + 48
            // = 78 px right while fading to 0.4 alpha.
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(searchIcon, "translationX", DisplayUtils.toPixels(this,10)+(searchIcon.getWidth()/2));
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(searchIcon, "alpha", 0.4f);
            animatorSet.setDuration(500);
            animatorSet.play(translationAnimator).with(alphaAnimator);
            animatorSet.start();
            // Removing any pending restore first keeps at most one restore queued.
            handler.removeCallbacks(restoreIconRunnable);
            handler.postDelayed(restoreIconRunnable, 1500);
        }
    }

    @Override
    public boolean isVisible() {
        return keyboardVisible;
    }

    /**
     * Animates the icon back to translation 0 and full alpha over 500 ms, replacing animatorSet so
     * that onDestroy can cancel it.
     */
    private final class RestoreIconRunnable implements Runnable {

        @Override
        public void run() {
            animatorSet = new AnimatorSet();
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(searchIcon, "translationX", 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(searchIcon, "alpha", 1.0f);
            animatorSet.setDuration(500);
            animatorSet.play(translationAnimator).with(alphaAnimator);
            animatorSet.start();
        }

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped because they occur before the view has real bounds. With a 500
        // px threshold, a drop from 2000 to 1200 (800 px) marks the keyboard as open.
        if(oldBottom != 0 && bottom != 0 && ((oldBottom - bottom) > keyboardHeightThreshold)){
            keyboardVisible = true;
        } else if (oldBottom != 0 && bottom != 0 && ((bottom - oldBottom) > keyboardHeightThreshold)) {
            // Growth beyond the threshold means the keyboard was dismissed, so the search panel
            // collapses; changes within the threshold leave the flag unchanged.
            show2();
            keyboardVisible = false;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped before super so that resources resolve in the saved language.
        String lang = LocaleHelper.getSavedLanguage(newBase);
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, lang));
    }

    /**
     * onCreate registers this receiver for action.addon.changed broadcasts and onDestroy
     * unregisters it.
     */
    private class AddonChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("meta_data");
            if (!TextUtils.isEmpty(action)) {
                // The result of the comparison is not used
                action.equals("com.sticker.melons.keyboard.emoji.EMOJI_NAME");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses search and dismisses the soft keyboard whenever the activity loses the
        // foreground.
        show2();
    }

    public final void setupViewPager() {
        try {
            final List<Fragment> fragments = new ArrayList();
            // The only page is a LocalThemeFragment created with no arguments.
            LocalThemeFragment localThemeFragment = (LocalThemeFragment) Fragment.instantiate(this, LocalThemeFragment.class.getName(), null);
            fragments.add(localThemeFragment);

            ThemePagerAdapter adapter = new ThemePagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("aa", e.getMessage());
        }
    }

    @Override
    public void show2() {
        searchLayout.setVisibility(View.GONE);
        // Depends on inputMethodManager, which is assigned near the end of onCreate.
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        // Making the field unfocusable while collapsed stops it from taking focus and reopening
        // the keyboard.
        searchField.setFocusable(false);
        searchField.setFocusableInTouchMode(false);
        searchField.clearFocus();
        searchIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a running animation from driving the icon after the activity is
        // destroyed.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (addonReceiver != null) {
            unregisterReceiver(addonReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A GONE icon means the search panel is still expanded, so it is collapsed only in that
        // case.
        if (searchIcon != null && searchIcon.getVisibility() == View.GONE) {
            show2();
        }
    }

    @Override
    public void toggle() {
        // Search opens only when LocaleHelper.isSearchAllowed returns true; otherwise the tap does
        // nothing.
        if(LocaleHelper.isSearchAllowed(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears any previous query before the field is shown, which also hides the
                    // clear button through the text watcher.
                    searchField.setText(null);
                    searchField.setFocusable(true);
                    searchField.setFocusableInTouchMode(true);
                    searchField.requestFocus();
                    searchLayout.setVisibility(View.VISIBLE);
                    // SHOW_FORCED asks for the keyboard even though the focus was set from code
                    // rather than by a user touch.
                    inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_FORCED);
                    searchIcon.setVisibility(View.GONE);
                }
            }, 300);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the launching
        // one.
        setIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }
        setContentView(R.layout.activity_ios_my_themes);
        logSelectContent(this);
        initViews();
        setupViewPager();
        // Assigned after initViews, so toggle and show2 work only once onCreate has finished.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        addonReceiver = new AddonChangedReceiver();
        // From API 26 the three-argument overload with an export flag is used; earlier versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(addonReceiver, new IntentFilter("action.addon.changed"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(addonReceiver, new IntentFilter("action.addon.changed"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reapplies the saved locale on every resume and ignores any failure.
            LocaleHelper.applyLocale(this);
        } catch (Exception e) {

        }
    }

}
