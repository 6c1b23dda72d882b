/*
 * Offers two subscriptions and records that the screen was passed. onCreate wires three buttons
 * and starts the billing helper asynchronously; setupDone becomes true only when setup reports
 * success, and buy refuses to start a purchase until then. A successful purchase sets the
 * remove-ads flag and then exits through the same leave() used by the close button and back, so
 * every exit writes "RemoveAdsDone" and, when opened with "isFromLang", opens KeyboardMainActivity
 * before finishing. onDestroy disposes the helper and sets it to null, so later buy calls stop at
 * the null check.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.IabHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.IabResult;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.Purchase;

import app.zallerio.LocaleHelper;

/**
 * The remove-ads subscription screen: a monthly and a yearly subscription ("one_month_sub_ik",
 * "one_year_sub_ik", the SKUs the app checks its inventory for), bought through IabHelper. A paid
 * purchase turns ads off (AppPreferences.setRemoveAds). Leaving the screen, paid or not, records
 * "RemoveAdsDone" so the first-run chain does not show it again; opened from that chain
 * ("isFromLang" true) it then goes on to the main screen.
 */
public class RemoveAdsActivity extends AppCompatActivity {
    public static final String SKU_MONTHLY = "one_month_sub_ik";
    public static final String SKU_YEARLY = "one_year_sub_ik";
    /**
     * Request code handed to the purchase flow with every subscription purchase.
     */
    public static final int REQUEST_PURCHASE = 10001;

    public IabHelper iabHelper;
    /**
     * False until startSetup reports success; it stays false after a failed setup, so buy shows a
     * toast instead of starting a flow.
     */
    public boolean setupDone = false;
    public boolean fromFirstRun = false;
    public SharedPreferences prefs;
    public AppPreferences appPreferences;
    public TextView statusText;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        appPreferences = new AppPreferences(this);
        // True only when reached from the first-run chain; leave() reads it to decide whether the
        // main screen opens next.
        fromFirstRun = getIntent().getBooleanExtra("isFromLang", false);
        statusText = findViewById(R.id.remove_ads_status);

        findViewById(R.id.remove_ads_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        findViewById(R.id.remove_ads_monthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(SKU_MONTHLY);
            }
        });
        findViewById(R.id.remove_ads_yearly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(SKU_YEARLY);
            }
        });

        iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup finishes asynchronously; taps that come before it finishes are caught by the check
        // in buy.
        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                setupDone = result.isSuccess();
                if (!setupDone) {
                    statusText.setText(R.string.remove_ads_billing_unavailable);
                }
            }
        });
    }

    public void buy(String sku) {
        // Covers setup not yet finished, setup failed, and a helper already disposed in onDestroy.
        if (iabHelper == null || !setupDone) {
            Toast.makeText(this, R.string.remove_ads_billing_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        iabHelper.launchSubscriptionPurchaseFlow(this, sku, REQUEST_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failed or cancelled flow, or a success with no purchase object, leaves ads on
                // and keeps the screen open for another try.
                if (result.isFailure() || purchase == null) {
                    statusText.setText(R.string.remove_ads_not_purchased);
                    return;
                }
                // Flag set before leave(), so the next screen already sees ads removed.
                appPreferences.setRemoveAds(true);
                Toast.makeText(RemoveAdsActivity.this, R.string.remove_ads_purchased, Toast.LENGTH_SHORT).show();
                leave();
            }
        }, "");
    }

    /** Records that the screen was passed and goes on where the first-run chain continues. */
    public void leave() {
        // Written on every exit, paid or not, so the first-run chain skips this screen from now
        // on.
        prefs.edit().putBoolean("RemoveAdsDone", true).apply();
        if (fromFirstRun) {
            // Started before finish() so the chain continues into the main screen rather than
            // dropping back to the previous activity.
            startActivity(new Intent(this, KeyboardMainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back also goes through leave(), so it records the flag and continues the chain instead
        // of only closing.
        leave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            iabHelper.dispose();
            // Cleared so buy's null check catches any call after the activity is destroyed.
            iabHelper = null;
        }
    }
}
