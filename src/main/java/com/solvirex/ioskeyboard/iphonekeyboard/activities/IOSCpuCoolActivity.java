/*
 * Shows a CPU cooling screen. It reads the CPU temperature and clamps it to 30–50 °C, then derives
 * a maximum and a minimum from two random offsets. The cooling drop is the difference between
 * them. Temperatures are shown in Fahrenheit only when country detection reports one of a short
 * list of countries by a method other than locale. After a 4-second delay a cooling animation
 * plays. When it ends, the min/max texts are filled in and a counter animates from zero to the
 * drop. The reload button finishes this activity and starts a new one, which repeats detection and
 * picks new random offsets.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCounterTextView;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.IOSTemperatureUnit;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.Temperature;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.TemperatureProvider;
import com.solvirex.ioskeyboard.iphonekeyboard.utils.IOSCountryUtils;

import java.text.DecimalFormat;

import app.base.BaseActivity2;
import app.zallerio.ActivityUtils;
import app.zallerio.LocaleHelper;
import app.zallerio.RandomUtils;

/**
 * Registers itself as the IOSCountryUtils listener; onCountryDetected drives the temperature
 * calculation and the animation sequence.
 */
public class IOSCpuCoolActivity extends BaseActivity2 implements IOSCountryUtils.CountryListener {
    public Temperature minTemperature;
    public Temperature maxTemperature;
    public RelativeLayout contentLayout;
    public TextView minTempText, maxTempText;
    public IOSCounterTextView temperatureCounter;
    public IOSTemperatureUnit temperatureUnit;
    /**
     * Stored in Celsius; the Fahrenheit counter target is computed separately from the min and max
     * temperatures when the animation ends.
     */
    public float temperatureDrop;
    public DecimalFormat temperatureFormat;
    public LottieAnimationView loadingAnimation, coolingAnimation;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public FirebaseAnalytics analytics;
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    private void logSelectContent( Context context ) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString( FirebaseAnalytics.Param.CONTENT_TYPE , getClass().getName() );
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT + getClass().getSimpleName(), params);
        } catch (Exception e) {

        }
    }

    /**
     * Both temperature holders and the one-decimal format are created here, before onCreate, so
     * onCountryDetected can set them directly.
     */
    public IOSCpuCoolActivity() {
        this.maxTemperature = new Temperature();
        this.minTemperature = new Temperature();
        this.temperatureFormat = new DecimalFormat("0.0");
    }

    /**
     * Takes both unit values and returns the one matching temperatureUnit; for example, 47 in
     * Celsius mode becomes "47.0°C".
     */
    public String formatTemperature(final float value, final float value2) {
        final String temperatureSuffix = getTemperatureSuffix();
        float n;
        if (this.temperatureUnit == IOSTemperatureUnit.CELSIUS) {
            n = value;
        } else {
            n = value2;
        }
        return this.temperatureFormat.format(n) + temperatureSuffix;
    }

    public String getTemperatureSuffix() {
        String s;
        if (this.temperatureUnit == IOSTemperatureUnit.CELSIUS) {
            s = "°C";
        } else {
            s = "°F";
        }
        return s;
    }

    /**
     * Country codes are compared case-insensitively in onCountryDetected, so lowercase detection
     * results also match.
     */
    public final String[] fahrenheitCountries = new String[] {
            "US", "PW", "FM", "MH", "BS", "BZ", "LR", "KY"
    };

    /**
     * NEW_TASK together with CLEAR_TOP returns to an existing KeyboardMainActivity, removing any
     * activities above it.
     */
    @Override
    public void onBackPressed() {
        Intent n = new Intent(this, KeyboardMainActivity.class);
        n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(n);
        finish();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){

        }

        setContentView( R.layout.activity_ios_custom_cpu_cool);
        logSelectContent( this ); 
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.prefsEditor = prefs.edit();
        this.loadingAnimation = this.findViewById(R.id.loadingAnimation);
        this.coolingAnimation = this.findViewById(R.id.coolingAnimation);
        this.contentLayout = this.findViewById(R.id.content);
        this.temperatureCounter = this.findViewById(R.id.temperatureCounter);
        this.minTempText = this.findViewById(R.id.minTemp);
        this.maxTempText = this.findViewById(R.id.maxTemp);
        // Celsius is the default until onCountryDetected decides otherwise.
        this.temperatureUnit = IOSTemperatureUnit.CELSIUS;
        this.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Restarting the activity re-runs country detection and draws new random offsets, so a
        // reload shows different figures.
        this.findViewById(R.id.reloadCpu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(IOSCpuCoolActivity.this, IOSCpuCoolActivity.class);
                startActivity(i);
            }
        });
        // Everything after layout setup (unit choice, temperature values, animations) waits for
        // this callback.
        IOSCountryUtils.detectCountry(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyLocale(this);

        }catch (Exception e){

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCountryDetected(final String s, final IOSCountryUtils.Method method) {
        // The unit is reset on each callback, so only the latest detection decides it. A LOCALE
        // result always keeps Celsius; a null country code throws inside the loop, the exception
        // is caught, and the unit stays Celsius.
        this.temperatureUnit = IOSTemperatureUnit.CELSIUS;
        if (method != IOSCountryUtils.Method.LOCALE) {
            for (final String country : this.fahrenheitCountries) {
                try {
                    if (country.toUpperCase().equals(s.toUpperCase())) {
                        this.temperatureUnit = IOSTemperatureUnit.FAHRENHEIT;
                        break;
                    }
                }
                catch (Exception ex) {}
            }
        }
        try {
            // If reading or clamping throws, the catch leaves the min and max at whatever values
            // they already held.
            final Temperature a = TemperatureProvider.getCpuTemperature();
            final float b = a.getCelsius();
            // Keep the reading within 30..50 °C
            if (b < 30.0f) {
                a.setCelsius(30.0f);
            }
            else if (b > 50.0f) {
                a.setCelsius(50.0f);
            }
            // Example: a reading of 42 °C with maxOffset = 5 and minOffset = 3 gives max 47, min 39
            // and a drop of 8. The drop always equals maxOffset + minOffset.
            final int maxOffset = RandomUtils.nextInt(this.getRandom(), 0, 8);
            final int minOffset = RandomUtils.nextInt(this.getRandom(), 0, 8);
            // The offsets are applied to the clamped reading, so the maximum ranges from the
            // clamped value upward and the minimum from it downward.
            this.maxTemperature.setCelsius(a.getCelsius() + maxOffset);
            this.minTemperature.setCelsius(a.getCelsius() - minOffset);
            this.temperatureDrop = this.maxTemperature.getCelsius() - this.minTemperature.getCelsius();
        }
        catch (Exception ex2) {}

        // The cooling animation starts after 4000 ms; the listener below is attached right after
        // this call, before the animation can end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coolingAnimation.setVisibility(View.VISIBLE);
                coolingAnimation.playAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 4000);
            }
        }, 4000);

        // Content appears only when the animation finishes, so the user sees the animation before
        // any numbers.
        coolingAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                // The animation can end after the activity has finished, for example after a
                // reload or back press, so views are touched only while it is still alive.
                if (ActivityUtils.isActivityAlive(IOSCpuCoolActivity.this)) {
                    IOSCpuCoolActivity.this.contentLayout.setVisibility(View.VISIBLE);
                    IOSCpuCoolActivity.this.loadingAnimation.setVisibility(View.GONE);
                    IOSCpuCoolActivity.this.coolingAnimation.setVisibility(View.GONE);
                    IOSCpuCoolActivity.this.minTempText.setText(IOSCpuCoolActivity.this.formatTemperature(IOSCpuCoolActivity.this.minTemperature.getCelsius(), IOSCpuCoolActivity.this.minTemperature.getFahrenheit()));
                    IOSCpuCoolActivity.this.maxTempText.setText(IOSCpuCoolActivity.this.formatTemperature(IOSCpuCoolActivity.this.maxTemperature.getCelsius(), IOSCpuCoolActivity.this.maxTemperature.getFahrenheit()));
                    IOSCpuCoolActivity.this.temperatureCounter.setSuffix(IOSCpuCoolActivity.this.getTemperatureSuffix());
                    IOSCpuCoolActivity.this.temperatureCounter.setDecimalFormat(IOSCpuCoolActivity.this.temperatureFormat);
                    // The counter runs for 2000 ms from 0 up to the drop. In Fahrenheit mode the
                    // target is max minus min in Fahrenheit rather than the stored Celsius drop,
                    // so it matches the displayed °F values.
                    IOSCpuCoolActivity.this.temperatureCounter.startCounting(2000L, 0.0f, (IOSCpuCoolActivity.this.temperatureUnit == IOSTemperatureUnit.CELSIUS) ? IOSCpuCoolActivity.this.temperatureDrop : IOSCpuCoolActivity.this.maxTemperature.getFahrenheit() - IOSCpuCoolActivity.this.minTemperature.getFahrenheit());
                }
            }
        });
    }
}
