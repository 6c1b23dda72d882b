/*
 * Sets up a screen of action buttons, an analytics event and a banner ad. `attachBaseContext`
 * first wraps the context in the saved language. `onCreate` then fixes the orientation, inflates
 * the layout and logs the screen to Firebase Analytics. It wires each button to a helper or an
 * intent: privacy policy, remove-ads, share, email and rate. It finishes by asking `AdManager` to
 * fill the banner container while a skeleton placeholder shows.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvozo.IOSPrivacyPolicyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;

import app.zallerio.LocaleHelper;

public class IOSAboutUsActivity extends AppCompatActivity
{
    public ImageView backButton,
            shareButton,
            emailButton,
            rateButton,
            removeAdsButton,
            privacyPolicyButton;

    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    public AdManager adManager;

    public FirebaseAnalytics analytics;


    /**
     * Logs an event named "select_content" plus the simple class name, here
     * "select_contentIOSAboutUsActivity", with the full class name as the content type. Any
     * exception is swallowed, so an analytics failure never interrupts `onCreate`.
     */
    private void logSelectContent(Context context)
    {
        try
        {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "" + getClass().getName());
            analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception ig)
        {
        }

    }


    /**
     * Runs before `onCreate`, so every resource this activity loads resolves in the language
     * stored by `LocaleHelper`.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    /**
     * Only finishes this activity. The on-screen back button also routes through here.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);


        // Only on API 26 exactly is the orientation left unspecified; every other version is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must come before the `findViewById` calls below, which would otherwise return null and
        // crash on `setOnClickListener`.
        setContentView(R.layout.ios_activity_about_us);

        logSelectContent(this);
        // `preferences` must be set before the remove-ads listener is created, because the
        // listener passes it to `handleRemoveAds`.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        adManager = new AdManager(getApplicationContext());

        backButton = findViewById(R.id.ivBackButton);
        shareButton = findViewById(R.id.ivShareAppButton);
        emailButton = findViewById(R.id.ivEmailUsButton);
        rateButton = findViewById(R.id.ivRateUsButton);
        removeAdsButton = findViewById(R.id.iv_about_us_remove_ads);

        privacyPolicyButton = findViewById(R.id.ivPrivacyPolicyButton);

        privacyPolicyButton.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v)
            {
                 startActivity(new Intent(IOSAboutUsActivity.this, IOSPrivacyPolicyActivity.class));
            }
        });

        removeAdsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a network connection the click does nothing and gives no feedback.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                {
                    NetworkUtils.handleRemoveAds(IOSAboutUsActivity.this, preferences,false);
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v)
            {
                NetworkUtils.shareApp(getApplicationContext());
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener()
        {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Builds a mailto URI from the string resource. If no app can handle it,
                    // `startActivity` throws, and the catch shows a toast instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getResources().getString(R.string.feedback_email))));

                }
                catch (Exception e)
                {
                    Toast.makeText(IOSAboutUsActivity.this, "Error,Try Again Later", Toast.LENGTH_LONG).show();

                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener()
        {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v)
            {
                NetworkUtils.rateApp(getApplicationContext(),getPackageName());
            }
        });

        // Loading placeholder shown while the banner ad is requested
        Skeleton skeleton = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.ios_banner_loading_about_us));
        // The placeholder is shown before the ad request starts. The same `Skeleton` instance is
        // then handed to `showAdForProviderInline`, together with the container and the placement
        // key "AboutUsBanner".
        skeleton.showSkeleton();

        RelativeLayout adContainerView = findViewById(R.id.ios_banner_ad_container_about_us);
        adManager.showAdForProviderInline(this,adContainerView,skeleton,"AboutUsBanner");

    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
