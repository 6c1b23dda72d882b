/*
 * Shows a grid of downloadable keyboard fonts, marks the one currently chosen for the active
 * theme, and applies a font when its tile is tapped. The constructor normalises the theme's saved
 * font into a bare name under "font_path_tmp"; each bind reads that value back into
 * currentFontPath, and a click compares against it. Tapping the first row applies "Default" at
 * once, while other rows ask for storage permission, then either apply the font file already on
 * disk or download it first with a progress ring. The static IOSFontsActivity.isDownloading flag
 * blocks new taps while a download runs. Download completions also drive interstitial ad
 * preloading and display.
 */
package app.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.gson.Gson;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSFontsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSKeyboardOpenTestActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem2;

import app.zallerio.LocaleHelper;
import app.zallerio.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the font list and the activity shared by every row, plus two pieces of per-selection
 * state: currentFontPath, set on each bind, and fontName, which must be set before applyFont is
 * called.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    public ArrayList<FontItem2> fonts;
    public Activity activity;
    public String currentFontPath, fontName;
    public KeyboardTheme theme;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    public AppPreferences interstitialCounter;

    public FontListAdapter(Activity context, ArrayList<FontItem2> fonts) {
        this.activity = context;
        this.fonts = fonts;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor = prefs.edit();
        this.adManager = new AdManager(activity);
        this.interstitialCounter = new AppPreferences(activity);

        // Reads the saved font for the current theme and stores a bare name in "font_path_tmp" for
        // the bind-time comparison: an empty value or a path containing "/font." becomes
        // "Default", and a path such as ".../fonts/Lobster.ttf" becomes "Lobster".
        theme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentTheme();
        String fontPath = Prefs.getClickFontId(activity, theme.getId().toString());
        // Store only the bare font name (without directory and extension) as the selected font
        if (fontPath.equals("")) {
            PrefsHelper.putString(activity, "font_path_tmp", "Default");
        } else if (fontPath.contains("/font.")) {
            PrefsHelper.putString(activity, "font_path_tmp", "Default");
        } else if (fontPath.contains("/") && fontPath.contains(".")) {
            PrefsHelper.putString(activity, "font_path_tmp", fontPath.substring(fontPath.lastIndexOf("/") + 1, fontPath.lastIndexOf(".")));
        } else {
            PrefsHelper.putString(activity, "font_path_tmp", fontPath);
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Re-reads the selection from default shared preferences on every bind, so rows pick up a
        // new choice after notifyDataSetChanged. A full path stored after a download, such as
        // ".../Lobster.ttf", is cut down to "Lobster" to match getFileName.
        currentFontPath = prefs.getString("font_path_tmp", "");
        if (currentFontPath.contains("/") && currentFontPath.contains(".")) {
            currentFontPath = currentFontPath.substring(currentFontPath.lastIndexOf("/") + 1, currentFontPath.lastIndexOf("."));
        }
        if (fonts.get(position).getFileName().equals(currentFontPath)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        // Row 0 is the built-in default font, so it shows a bundled drawable instead of a remote
        // thumbnail.
        if (position == 0) {
            Glide.with(activity).load(R.drawable.default_ff).into(holder.thumbnail);
        } else {
            Glide.with(activity).load(fonts.get(position).getThumbnailUrl()).into(holder.thumbnail);
        }
        ((TextView) holder.itemView.findViewById(R.id.font_name)).setText(fonts.get(position).getName());
        // The listener captures this bind's position and holder, so the progress ring it drives
        // belongs to the row that was tapped.
        holder.container.setOnClickListener(new FontClickListener(this, position, holder));
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_font_item, parent, false);
        return new FontViewHolder(view);
    }

    /**
     * Handles a tap on one font tile; its nested callbacks reach the adapter and holder through
     * this listener's fields.
     */
    static class FontClickListener implements View.OnClickListener {
        private final FontListAdapter adapter;
        private final int position;
        private final FontViewHolder holder;

        FontClickListener(FontListAdapter adapter, int position, FontViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }


        @Override
        public void onClick(View v) {
            // Only one download may run at a time; the flag is set just before a download starts
            // and cleared when it completes or fails.
            if (IOSFontsActivity.isDownloading) {
                Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.already_downloading), Toast.LENGTH_SHORT).show();
            } else {
                // currentFontPath holds the value from the most recent bind, which is the same for
                // every row, so tapping the already selected font only shows a toast.
                if (adapter.fonts.get(position).getFileName().equals(adapter.currentFontPath)) {
                    Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.already_selected), Toast.LENGTH_SHORT).show();
                } else {
                    // The default font needs no file, so it skips the permission request and
                    // download and is applied directly as "Default".
                    if (position == 0) {
                        adapter.fontName = "Default";
                        adapter.applyFont();
                        PrefsHelper.putString(adapter.activity, "font_path_tmp", "Default");
                        adapter.activity.runOnUiThread(new AdapterRefreshRunnable(this));
                    } else {
                        PermissionHelper.requestWithDialog(0, adapter.activity, new FontPermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                }
            }
        }

        private static class AdapterRefreshRunnable implements Runnable {
            private final FontClickListener clickListener;

            AdapterRefreshRunnable(FontClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void run() {
                clickListener.adapter.notifyDataSetChanged();
            }
        }

        /**
         * Runs after the storage permission request; onComplete applies the chosen font,
         * downloading it first if needed, and onResult does nothing.
         */
        private static class FontPermissionCallback implements PermissionHelper.PermissionCallback {
            private final FontClickListener clickListener;

            private FontPermissionCallback(FontClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onComplete() {
                // Creates the fonts directory and then the font directory with mkdir, so each
                // parent must already exist for the nested one to be created.
                if (!(new File(AppPaths.getFontsDir()).exists())) {
                    (new File(AppPaths.getFontsDir())).mkdir();
                }
                StringBuilder sb = new StringBuilder();
                sb.append(AppPaths.getFontDir() + "/");
                if (!(new File(sb.toString()).exists())) {
                    (new File(sb.toString())).mkdir();
                }
                // The local path is the font directory plus the last segment of the download URL,
                // so a URL ending in "/Lobster.ttf" maps to ".../Lobster.ttf"; the download below
                // saves under the same name, so a second tap finds the file and skips the network.
                sb.append(new File(clickListener.adapter.fonts.get(clickListener.position).getDownloadUrl()).getName());

                // Apply right away if the font file was already downloaded, otherwise fetch it first
                if ((new File(sb.toString())).exists()) {
                    // For a downloaded font, fontName is the full file path, which is what gets
                    // written into the theme and into "font_path_tmp".
                    clickListener.adapter.fontName = sb.toString();
                    clickListener.adapter.applyFont();
                    PrefsHelper.putString(clickListener.adapter.activity, "font_path_tmp", sb.toString());
                    clickListener.adapter.activity.runOnUiThread(new DownloadRefreshRunnable(this));

                } else {
                    clickListener.holder.progressBar.setVisibility(View.VISIBLE);
                    String url = clickListener.adapter.fonts.get(clickListener.position).getDownloadUrl();
                    String path = AppPaths.getFontDir() + "/";
                    // Ads are preloaded when a download starts so one can be shown when it
                    // completes.
                    requestAds(clickListener.adapter);
                    IOSFontsActivity.isDownloading = true;
                    // The third argument takes the text after the last "/" of the URL, so the
                    // saved file name matches the existence check above.
                    AndroidNetworking.download(url, "" + path, clickListener.adapter.fonts.get(clickListener.position).getDownloadUrl().substring(clickListener.adapter.fonts.get(clickListener.position).getDownloadUrl().lastIndexOf("/") + 1))
                            .setTag("downloadTest")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .setDownloadProgressListener(new FontProgressListener(this))
                            .startDownload(new FontDownloadListener(this, sb));
                }

            }

            @Override
            public void onResult(boolean result) {

            }

            private static class DownloadRefreshRunnable implements Runnable {
                private final FontPermissionCallback permissionCallback;

                DownloadRefreshRunnable(FontPermissionCallback permissionCallback) {
                    this.permissionCallback = permissionCallback;
                }

                @Override
                public void run() {
                    permissionCallback.clickListener.adapter.notifyDataSetChanged();
                }
            }

            /**
             * Receives the result of one font download and holds the target file path that was
             * built before the download started.
             */
            private static class FontDownloadListener implements DownloadListener {
                private final FontPermissionCallback permissionCallback;
                private final StringBuilder builder;

                FontDownloadListener(FontPermissionCallback permissionCallback, StringBuilder builder) {
                    this.permissionCallback = permissionCallback;
                    this.builder = builder;
                }

                @Override
                public void onDownloadComplete() {
                    permissionCallback.clickListener.adapter.fontName = builder.toString();
                    // applied as a font already on disk is
                    permissionCallback.clickListener.adapter.applyFont();
                    PrefsHelper.putString(permissionCallback.clickListener.adapter.activity, "font_path_tmp", builder.toString());
                    permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
                    permissionCallback.clickListener.adapter.activity.runOnUiThread(new DownloadDoneRunnable(this));
                    // Shows an interstitial only when the running total is a multiple of the
                    // configured click count, then increments the total; with a count of 3 and
                    // totals starting at 0, ads appear on the 1st, 4th and 7th completed
                    // downloads.
                    if (permissionCallback.clickListener.adapter.interstitialCounter.getTotalClickCount() % permissionCallback.clickListener.adapter.interstitialCounter.getClickCount() == 0) {
                        triggerAds(permissionCallback.clickListener.adapter);
                    }
                    permissionCallback.clickListener.adapter.interstitialCounter.incrementTotalClickCount();
                    // Clearing the flag last lets the next tap start a new download only after the
                    // font has been applied and the list refreshed.
                    IOSFontsActivity.isDownloading = false;
                }

                @Override
                public void onError(ANError anError) {
                    // On failure the ring is hidden and the lock released; the selection and
                    // stored font stay unchanged.
                    permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
                    IOSFontsActivity.isDownloading = false;

                }

                private static class DownloadDoneRunnable implements Runnable {
                    private final FontDownloadListener downloadListener;

                    DownloadDoneRunnable(FontDownloadListener downloadListener) {
                        this.downloadListener = downloadListener;
                    }

                    @Override
                    public void run() {
                        downloadListener.permissionCallback.clickListener.adapter.notifyDataSetChanged();
                    }
                }
            }

            private static class FontProgressListener implements DownloadProgressListener {
                private final FontPermissionCallback permissionCallback;

                FontProgressListener(FontPermissionCallback permissionCallback) {
                    this.permissionCallback = permissionCallback;
                }

                @Override
                public void onProgress(long bytesDownloaded, long totalBytes) {
                    // The guard skips updates while the total size is unknown or zero, which also
                    // avoids dividing by zero; 512 of 2048 bytes gives (512*100)/2048 = 25
                    // percent.
                    if (totalBytes > 0) {
                        final int percentage = (int) ((bytesDownloaded * 100) / totalBytes);
                        permissionCallback.clickListener.holder.progressBar.setProgress(percentage);
                    }
                }
            }
        }
    }

    /**
     * Saves fontName as the theme's font. For themes stored on the SD card it also rewrites the
     * theme's JSON file and refreshes AppPaths.currentTheme; for other themes only preferences
     * change. Any failure in the file path is logged and the preferences are left unchanged.
     */
    public void applyFont() {
        String themePath = theme.themeDirectory;
        if (theme.storageType.equals("sdcard")) {

            try {
                // Rewrite the theme's JSON file with the new font style
                File file = new File(themePath + AppPaths.themeFileName);
                FileInputStream fis = new FileInputStream(file);
                FileChannel fc = fis.getChannel();
                // The whole file is mapped read-only and decoded with the platform default charset
                // before parsing as JSON.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                Charset cs = Charset.defaultCharset();
                CharSequence cq = cs.decode(bb);
                String jsonString = cq.toString();
                fis.close();
                JSONObject jObject = new JSONObject(jsonString);
                // The JSON is reparsed into AThemeSdCard so the in-memory current theme matches
                // the file written on the next line.
                jObject.remove("fontStyle");
                jObject.put("fontStyle", fontName);
                AThemeSdCard currentTheme = new Gson().fromJson(jObject.toString(), AThemeSdCard.class);
                AppPaths.currentTheme = currentTheme;
                NetworkUtils.writeFile(themePath, jObject.toString(), AppPaths.themeFileName);
                // The saved font is keyed by the theme id; this is the value the constructor later
                // reads back and normalises.
                Prefs.setClickFontId(activity, fontName, theme.themeId.toString());
                Prefs.setZalleRioStyle(activity, "cool_font_default");
                if (LocaleHelper.needsRelaunch(activity)) {
                    relaunchKeyboardActivity();
                }

            } catch (Exception e) {
                Log.v("asd", e.getMessage());
            }

        } else {
            Prefs.setClickFontId(activity, fontName, theme.themeId.toString());
            Prefs.setZalleRioStyle(activity, "cool_font_default");
            if (LocaleHelper.needsRelaunch(activity)) {
                relaunchKeyboardActivity();
            }
        }

    }

    /**
     * Opens the keyboard test screen 200 ms later with placeholder extras; the no-argument Handler
     * posts to the looper of the calling thread.
     */
    public void relaunchKeyboardActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intentInputLanguage = new Intent(activity, IOSKeyboardOpenTestActivity.class);
                intentInputLanguage.putExtra("thumb_path", "nodata");
                intentInputLanguage.putExtra("theme_name", "nodata");
                intentInputLanguage.putExtra("theme_pkg", "nodata");
                activity.startActivity(intentInputLanguage);
            }
        }, 200);
    }

    public static void requestAds(FontListAdapter obj) {
        obj.loadAds();
    }

    /**
     * Preloads ads according to the "FontStyleFull" setting: "admob" or "adx" preloads that
     * network, "ad-adx" preloads both, and any other value, including the default "none", does
     * nothing.
     */
    private void loadAds() {
        if (prefs.getString("FontStyleFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobPreload(activity, activity);
        } else if (prefs.getString("FontStyleFull", "none").equals("adx")) {
            this.adManager.scheduleAdxPreload(activity, activity);
        } else if (prefs.getString("FontStyleFull", "none").equals("ad-adx")) {
            this.adManager.scheduleAdmobPreload(activity, activity);
            this.adManager.scheduleAdxPreload(activity, activity);
        }
    }

    public static void triggerAds(FontListAdapter obj) {
        obj.showAds();
    }

    /**
     * Shows a preloaded ad according to the same "FontStyleFull" setting as loadAds.
     */
    private void showAds() {
        if (prefs.getString("FontStyleFull", "none").equals("admob")) {
            this.adManager.postAdmobPreload();
        } else if (prefs.getString("FontStyleFull", "none").equals("adx")) {
            this.adManager.postAdxPreload();
        } else if (prefs.getString("FontStyleFull", "none").equals("ad-adx")) {
            // Alternate between the two ad networks on each call
            if (prefs.getBoolean("FontStyleFullAds", true)) {
                this.prefsEditor.putBoolean("FontStyleFullAds", false);
                this.adManager.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("FontStyleFullAds", true);
                this.adManager.postAdxPreload();
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }


    /**
     * Non-static so it can read the adapter's activity when it sizes the tile.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, checkIcon;
        public RelativeLayout container;
        public CircleProgressBar progressBar;

        public FontViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.fontImage);
            container = itemView.findViewById(R.id.fontImage2);
            checkIcon = itemView.findViewById(R.id.checkIcon);
            progressBar = itemView.findViewById(R.id.font_progressBar);
            // Each tile is a third of the stored screen width and slightly shorter than it is
            // wide; with the default width of 720 it is 240 wide and (int)(240 / 1.08) = 222 high.
            int margin3 = PrefsHelper.getInt(activity, "screenWidth", 720) / 3;
            int margin2 = (int) (margin3 / 1.08);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin3, margin2);
            container.setLayoutParams(layoutParams);
        }
    }
}
