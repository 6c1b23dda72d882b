/*
 * Reads and writes app settings in the default SharedPreferences file, the same file
 * AppOpenManager reads. All setters share one editor created in the constructor. Getters supply
 * defaults when a key is absent, and each setter calls commit, so the value is stored
 * synchronously before it returns.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class AppPreferences {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public AppPreferences(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }


    public int getClickCount() {
        return preferences.getInt("ClickCount", 6);
    }

    public int getTotalClickCount() {
        return preferences.getInt("TotalClickCount", 0);
    }

    public boolean isPremiumConcept() {
        return preferences.getBoolean("isPremiumConcept", false);
    }

    public boolean isRemoveAdsBtnShow() {
        return preferences.getBoolean("isRemoveAdsBtnShow", defaultRemoveAdsBtnShow);
    }

    /**
     * "isremoveads" falls back to defaultRemoveAdsBtnShow, which is false, so ads count as not
     * removed until setRemoveAds(true) runs.
     */
    public boolean isRemoveAds() {
        return preferences.getBoolean("isremoveads", defaultRemoveAdsBtnShow);
    }

    /**
     * Matches exactly three spellings, so "fReE" gives false. A null type throws
     * NullPointerException.
     */
    public boolean isFreeType(String type) {
        return type.equals("Free") || type.equals("free") || type.equals("FREE");
    }


   public int defaultClickCount = 2;
   public int defaultTotalClickCount = 2;
   public boolean defaultPremiumConcept = true;
   public boolean defaultRemoveAdsBtnShow = false;
   public boolean defaultRemoveAds = false;
   public boolean defaultFreeFlag = false;



    public void incrementTotalClickCount() {
        editor.putInt("TotalClickCount", getTotalClickCount() + 1);
        editor.commit();
        editor.apply();
    }

    public void setRemoveAds(boolean value) {
        editor.putBoolean("isremoveads", value);
        editor.commit();
        editor.apply();
    }

    public void setRemoveAdsBtnShow(boolean value) {
        editor.putBoolean("isRemoveAdsBtnShow", value);
        editor.commit();
    }

}
