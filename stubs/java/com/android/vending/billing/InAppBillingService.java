/*
 * Stand-in for Google Play's in-app billing service (the Play Store's service that the app's iapp.IabHelper talks
 * to; not available here). It answers as for a user who has paid nothing: isBillingSupported is OK, getPurchases
 * returns no owned item, and a purchase flow ends unpaid (BILLING_RESPONSE_RESULT_USER_CANCELED). Only a test's
 * own call (ownForTest) records an owned purchase; resetForTest forgets it again.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** Owned purchases per "packageName/type": sku -> purchase JSON. Empty unless a test put something there. */
    private static final Map<String, Map<String, String>> OWNED = new LinkedHashMap<>();

    private InAppBillingService() {
    }

    public static synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        // packageName and type are ignored here: only apiVersion decides. Play's answer also
        // depends on the device and the account.
        return apiVersion >= 3 ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * continuationToken is ignored. Every owned item comes back in one Bundle, and no continuation
     * token is ever put in it.
     */
    public static synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle out = new Bundle();
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        Map<String, String> owned = OWNED.get(packageName + "/" + type);
        if (owned != null) {
            for (Map.Entry<String, String> e : owned.entrySet()) {
                skus.add(e.getKey());
                data.add(e.getValue());
                // Each signature is empty. Play signs the purchase data it returns, so nothing
                // here would pass a signature check.
                signatures.add("");
            }
        }
        out.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        out.putStringArrayList(RESPONSE_INAPP_ITEM_LIST, skus);
        out.putStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST, data);
        out.putStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST, signatures);
        return out;
    }

    /** The purchase screen: nobody can pay here, so it always ends as cancelled, with nothing bought. */
    public static synchronized Bundle purchase(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle out = new Bundle();
        out.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        return out;
    }

    /** Test hook: records sku as bought by this user (the only way anything becomes paid). */
    public static synchronized void ownForTest(String packageName, String sku, String type, String developerPayload) {
        JSONObject o = new JSONObject();
        try {
            o.put("orderId", "TEST." + sku);
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload == null ? "" : developerPayload);
            o.put("purchaseToken", "token." + sku);
            o.put("autoRenewing", "subs".equals(type));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        OWNED.computeIfAbsent(packageName + "/" + type, k -> new LinkedHashMap<>()).put(sku, o.toString());
    }

    public static synchronized void resetForTest() {
        OWNED.clear();
    }
}
