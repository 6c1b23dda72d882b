/*
 * Keeps owned purchases in a map keyed by SKU, which package code fills through addPurchase and
 * callers read by SKU or as a list.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.iapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the user owns, by SKU, as a query of the billing service found it. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    /** The owned purchase of sku, or null when the user does not own it. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /**
     * A new list is built on each call, so changing it leaves the map alone; its order follows the
     * HashMap and is not fixed.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases.values());
    }

    /**
     * A later purchase with the same SKU replaces the earlier one, so the map never holds two
     * purchases for one SKU.
     */
    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
