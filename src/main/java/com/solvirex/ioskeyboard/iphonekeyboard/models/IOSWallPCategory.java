package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;
import app.zallerio.DisplayUtils2;
import app.zallerio.KeyboardBackgrounds;

/**
 * A wallpaper category parsed from the remote list. The static lists group every loaded category
 * by type and are shared process-wide. Nothing here clears them, so each load appends to whatever
 * is already there.
 */
public class IOSWallPCategory
{
    public static List<IOSWallPCategory> dwallCategories = new ArrayList();
    public static List<IOSWallPCategory> gifCategories = new ArrayList();
    public static String cacheFileName = "mywall.json";
    public static List<IOSWallPCategory> otherCategories = new ArrayList();
    /**
     * Set by fetchCategories and read by CategoryLoader to build local file paths, so a loader
     * must not run before fetchCategories has stored it.
     */
    public static SharedPreferences preferences;
    public int position;
    public final List<Integer> shuffledOrder;
    public CategoryType type;
    public final String iconUrl;
    public final WallpaperItem[] items;
    public final String title;
    
    public IOSWallPCategory(final String title, final WallpaperItem[] items, final String iconUrl, final CategoryType type) {
        this.title = title;
        this.items = items;
        this.iconUrl = iconUrl;
        this.type = type;
        // Each entry of shuffledOrder is used by getItem as an index into items, and there is one
        // entry per item. items must therefore be non-null when constructing.
        this.shuffledOrder = DisplayUtils2.createIndexList(items.length);
    }
    
    public static void setOtherCategories(final List<IOSWallPCategory> otherCategories) {
        IOSWallPCategory.otherCategories = otherCategories;
    }
    
    public static List getGifCategories() {
        return IOSWallPCategory.gifCategories;
    }
    
    public static List getDwallCategories() {
        return IOSWallPCategory.dwallCategories;
    }
    
    public static List getOtherCategories() {
        return IOSWallPCategory.otherCategories;
    }
    
    public static boolean hasFile(final String s) {
        return checkFileExists(s);
    }
    
    public static List<IOSWallPCategory> listGifCategories() {
        return IOSWallPCategory.gifCategories;
    }
    
    public static List<IOSWallPCategory> listDwallCategories() {
        return IOSWallPCategory.dwallCategories;
    }
    
    public static List<IOSWallPCategory> listOtherCategories() {
        return IOSWallPCategory.otherCategories;
    }
    
    /**
     * Returns null instead of throwing for a negative or too-large index. size() < n + 1 means n
     * >= size(), so with 3 categories n = 3 gives null.
     */
    public static IOSWallPCategory getGifCategory(final int n) {
        if (IOSWallPCategory.gifCategories == null || n < 0 || IOSWallPCategory.gifCategories.size() < n + 1) {
            return null;
        }
        return IOSWallPCategory.gifCategories.get(n);
    }
    
    public static IOSWallPCategory getOtherCategory(final int n) {
        if (IOSWallPCategory.otherCategories == null || n < 0 || IOSWallPCategory.otherCategories.size() < n + 1) {
            return null;
        }
        return IOSWallPCategory.otherCategories.get(n);
    }
    
    public static boolean checkFileExists(final String s) {
        return new File(s).exists();
    }

    /**
     * Nothing is requested while offline; a toast is shown instead. The URL is the stored base
     * URL, then jsonFolder, then myWallFile. If no base URL is stored, only the folder and file
     * name remain.
     */
    public static void fetchCategories(final Context context, final CFAlertDialog.Builder dialogBuilder, final CategoryListener categoryListener, final SharedPreferences preferences) {
        // Stored before the request so that the loader, which reads it through the static field,
        // sees these same preferences.
        IOSWallPCategory.preferences = preferences;
        if (NetworkUtils.isNetworkAvailable(context)) {
            final String string = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
            final StringBuilder sb = new StringBuilder();
            sb.append(string);
            sb.append(KeyboardBackgrounds.jsonFolder);
            sb.append(KeyboardBackgrounds.myWallFile);
            RequestQueues.getInstance(context).addToRequestQueue(new StringRequest(sb.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(final String s) {
                    // Parsing runs on a background thread. categoryListener.onComplete fires
                    // afterwards even if parsing failed.
                    new CategoryLoader(s, categoryListener).execute();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    // On a request error, a toast is shown only when calling the builder throws.
                    // With a null builder the error passes silently.
                    try {
                        if (dialogBuilder != null) {
                            dialogBuilder.D();
                        }
                    }
                    catch (Exception ex) {
                        Toast.makeText(context, context.getResources().getString(2131886946), Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        }
        else {
            Toast.makeText(context, context.getResources().getString(2131886791), Toast.LENGTH_SHORT).show();
        }
    }
    
    public static void setGifCategories(final List<IOSWallPCategory> gifCategories) {
        IOSWallPCategory.gifCategories = gifCategories;
    }
    
    public static void setDwallCategories(final List<IOSWallPCategory> dwallCategories) {
        IOSWallPCategory.dwallCategories = dwallCategories;
    }
    
    public void setPosition(final int position) {
        this.position = position;
    }
    
    /**
     * Only the index list is reordered and items keeps its order. getItem(n) then returns a
     * different item while getItemCount stays the same.
     */
    public void shuffle() {
        Collections.shuffle(this.shuffledOrder);
    }
    
    public int getItemCount() {
        return this.items.length;
    }
    
    public String getIconUrl() {
        return this.iconUrl;
    }
    
    public String getItemName(final Integer n) {
        return this.getItem(n).getPath();
    }
    
    public boolean isItemAvailable(final Integer n) {
        return this.getItem(n).isAvailable();
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public int getPosition() {
        return this.position;
    }
    
    public int getSpanCount() {
        return 3;
    }
    
    /**
     * n is a display position, not an index into items; it is mapped through shuffledOrder. Any n
     * outside 0 to items.length - 1 throws.
     */
    public WallpaperItem getItem(final Integer n) {
        return this.items[this.shuffledOrder.get(n)];
    }
    
    public boolean isDwall() {
        return this.type == CategoryType.DWALL;
    }
    
    public boolean isGif() {
        return this.type == CategoryType.GIF;
    }
    
    public boolean isLive() {
        return this.type == CategoryType.GIF;
    }
    
    public boolean isKnownType() {
        return this.type == CategoryType.RATE || this.type == CategoryType.STD || this.type == CategoryType.UNKNOWN || this.type == CategoryType.UNKNOWN;
    }
    
    public boolean isRate() {
        return this.type == CategoryType.RATE;
    }
    
    public interface CategoryListener
    {
        void onComplete();
        
        void onItemChanged(final Integer position);
    }
    
    public enum CategoryType
    {
        STD, 
        RATE, 
        GIF, 
        UNKNOWN, 
        DWALL, 
        FAVORITES;
    }
    
    /**
     * Parses the category JSON array off the main thread and appends each category to one of the
     * static lists. doInBackground always returns null.
     */
    public static class CategoryLoader extends AsyncTask<String, Integer, String>
    {
        public String json;
        public CategoryListener listener;
        
        public CategoryLoader(final String json, final CategoryListener listener) {
            this.json = json;
            this.listener = listener;
        }
        
        @Override
        public String doInBackground(final String... array) {
            // Any exception ends parsing at the current entry. Categories added before it stay in
            // the lists.
            try {
                final JSONArray jsonArray = new JSONArray(this.json);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    final String string = object.getString("title");
                    final String string2 = object.getString("icon");
                    final String string3 = object.getString("type");
                    // Matching is exact and case-sensitive: "static", "live", "rate" and "3d". Any
                    // other string becomes UNKNOWN.
                    CategoryType categoryType;
                    if (string3.equals("static")) {
                        categoryType = CategoryType.STD;
                    }
                    else if (string3.equals("live")) {
                        categoryType = CategoryType.GIF;
                    }
                    else if (string3.equals("rate")) {
                        categoryType = CategoryType.RATE;
                    }
                    else if (string3.equals("3d")) {
                        categoryType = CategoryType.DWALL;
                    }
                    else {
                        categoryType = CategoryType.UNKNOWN;
                    }
                    final JSONArray jsonArray2 = object.getJSONArray("items");
                    final WallpaperItem[] array2 = new WallpaperItem[jsonArray2.length()];
                    // The category is listed before its items are filled. This works because the
                    // array it holds is the same one filled below.
                    final IOSWallPCategory ioswPCategory = new IOSWallPCategory(string, array2, string2, categoryType);
                    if (ioswPCategory.isDwall()) {
                        // position is the index in the JSON array, not in the target list. For
                        // entries static, live, static the positions are 0, 1, 2, while the gif
                        // list holds one category at position 1.
                        ioswPCategory.setPosition(i);
                        getDwallCategories().add(ioswPCategory);
                    }
                    else if (ioswPCategory.isLive()) {
                        ioswPCategory.setPosition(i);
                        getGifCategories().add(ioswPCategory);
                    }
                    else if (!ioswPCategory.isLive() && !ioswPCategory.isDwall()) {
                        ioswPCategory.setPosition(i);
                        getOtherCategories().add(ioswPCategory);
                    }
                    for (int j = 0; j < jsonArray2.length(); ++j) {
                        final StringBuilder sb = new StringBuilder();
                        // The local path is the stored data path, then "/", then the item name. If
                        // the key is missing, StringBuilder appends "null", giving "null/name",
                        // which is checked as a relative path.
                        sb.append(IOSWallPCategory.preferences.getString("WallaperDataPath", (String)null));
                        sb.append("/");
                        sb.append(jsonArray2.getString(j));
                        final String string4 = sb.toString();
                        WallpaperItem wallpaperItem;
                        // Prefer an already stored local file over the remote item
                        if (IOSWallPCategory.hasFile(string4)) {
                            wallpaperItem = new WallpaperItem(string4, true, false);
                        }
                        else {
                            wallpaperItem = new WallpaperItem(jsonArray2.getString(j), true, true);
                        }
                        wallpaperItem.setCategory(ioswPCategory);
                        array2[j] = wallpaperItem;
                    }
                }
                return null;
            }
            catch (Exception ex) {
                return null;
            }
        }
        
        @SuppressLint({ "WrongConstant" })
        @Override
        public void onPostExecute(final String s) {
            // Called on the main thread whether or not parsing succeeded, so the listener cannot
            // tell the two apart.
            this.listener.onComplete();
        }
        
        @SuppressLint({ "WrongConstant" })
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
