/*
 * Wraps in-app billing in three asynchronous steps. startSetup checks support for billing and
 * subscriptions, queryInventoryAsync collects owned purchases into an Inventory, and the purchase
 * flows run one purchase and parse its result. Each step posts its work to the main looper and
 * answers through a listener there. Setup must have completed before the other steps are called,
 * or they throw. dispose makes queued work return without calling listeners. Result codes are
 * either the service's codes or the negative IABHELPER_ codes defined here.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.iapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's in-app billing helper (Play billing API v3): set up, query what the user owns (subscriptions
 * and one-time items) and run a purchase flow. It talks to the billing service (here the stand-in
 * com.android.vending.billing.InAppBillingService); results come back on the main looper, as from the
 * bound service.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private final Context context;
    private final String signatureBase64;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * setupDone turns true only when the posted setup runnable runs, so calling
     * queryInventoryAsync right after startSetup, before its listener fires, throws.
     */
    private boolean setupDone;
    private boolean subscriptionsSupported;
    private boolean disposed;

    public interface SetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        this.context = ctx.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLogging = enable;
    }

    /** Connects to the billing service and checks that billing (and subscriptions) are supported. */
    public void startSetup(final SetupFinishedListener listener) {
        // Only a completed setup makes this throw; after dispose it does not throw, but the posted
        // work returns at once because disposed stays true.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        final String packageName = context.getPackageName();
        mainHandler.post(() -> {
            if (disposed) {
                return;
            }
            int response = InAppBillingService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            // When the in-app check fails, setup ends with that code and setupDone stays false, so
            // every later operation throws.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                deliver(listener, new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            // Missing subscription support does not fail setup; it only makes subscription
            // purchases answer billing unavailable and makes the inventory skip subscriptions.
            subscriptionsSupported = InAppBillingService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
            setupDone = true;
            logDebug("Setup successful; subscriptions supported: " + subscriptionsSupported);
            deliver(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    /**
     * A null listener is allowed, and setup still takes effect.
     */
    private void deliver(SetupFinishedListener listener, IabResult result) {
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    public boolean subscriptionsSupported() {
        return subscriptionsSupported;
    }

    /** Reads what the user owns (one-time items and, where supported, subscriptions). */
    public void queryInventoryAsync(final QueryInventoryListener listener) {
        checkSetupDone("queryInventory");
        mainHandler.post(() -> {
            // With a null listener the query does not run at all.
            if (disposed || listener == null) {
                return;
            }
            Inventory inventory = new Inventory();
            int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
            // Subscriptions are added to the same inventory only after the one-time query
            // succeeded; the first failing code is the one reported, and the listener still gets
            // the possibly partial inventory.
            if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                response = queryPurchases(inventory, ITEM_TYPE_SUBS);
            }
            IabResult result = response == BILLING_RESPONSE_RESULT_OK
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                    : new IabResult(response, "Error refreshing inventory (querying owned items).");
            listener.onQueryInventoryFinished(result, inventory);
        });
    }

    private int queryPurchases(Inventory inventory, String itemType) {
        Bundle owned = InAppBillingService.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
        // A bundle without a response code counts as a bad response.
        int response = owned.getInt(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        ArrayList<String> data = owned.getStringArrayList(InAppBillingService.RESPONSE_INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatures = owned.getStringArrayList(InAppBillingService.RESPONSE_INAPP_SIGNATURE_LIST);
        // Both lists are required; if either is missing the whole query fails with
        // IABHELPER_BAD_RESPONSE.
        if (data == null || signatures == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        // Data and signatures are paired by index; a purchase that fails to parse stops the loop,
        // and the purchases before it stay in the inventory.
        for (int i = 0; i < data.size(); i++) {
            try {
                inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
            } catch (JSONException e) {
                Log.w(TAG, "Bad purchase data: " + data.get(i), e);
                return IABHELPER_BAD_RESPONSE;
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        // This is launchPurchaseFlow with the subscription item type.
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /** Runs the store's purchase screen for sku; the listener gets the outcome and, when paid, the purchase. */
    public void launchPurchaseFlow(Activity act, final String sku, final String itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        checkSetupDone("launchPurchaseFlow");
        mainHandler.post(() -> {
            if (disposed || listener == null) {
                return;
            }
            // When setup found subscriptions unsupported, a subscription purchase is refused with
            // code 3 and the service is never called.
            if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Subscriptions are not available."), null);
                return;
            }
            Bundle answer = InAppBillingService.purchase(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = answer.getInt(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
            // The service's cancel code 1 is reported as IABHELPER_USER_CANCELLED (-1005), so
            // listeners must test the helper's code rather than the service's.
            if (response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                return;
            }
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            try {
                // If the returned data and signature cannot be turned into a Purchase, the
                // listener gets IABHELPER_BAD_RESPONSE and no purchase.
                Purchase purchase = new Purchase(itemType, answer.getString(InAppBillingService.RESPONSE_INAPP_PURCHASE_DATA),
                        answer.getString(InAppBillingService.RESPONSE_INAPP_SIGNATURE));
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException | NullPointerException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        });
    }

    public void dispose() {
        // Work already posted still runs but stops at its disposed check without calling its
        // listener, and later queries or purchases throw because setupDone is false.
        disposed = true;
        setupDone = false;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Maps service codes 0 to 8 and the helper's negative codes to text of the form
     * code:description; any other code, e.g. -1003, gives "-1003:Unknown IAB Helper Error".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Unknown";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
            default: return code + ":Unknown IAB Helper Error";
        }
    }
}
