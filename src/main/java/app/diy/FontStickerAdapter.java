/*
 * Lists downloadable font previews and lets the user either download a font file into the fonts
 * directory or toggle an already downloaded font in a saved selection list. Each bound row gets a
 * FontClickListener. After the storage permission dialog completes, the listener starts a download
 * or changes selectedFonts. The static IOSTextStkFontsActivity.isDownloading flag, shared by all
 * rows, lets only one download run at a time. The selection is saved under FirstRunHelper.fontsKey
 * as a list of file names, limited to FirstRunHelper.maxFontCount. Every finished or failed
 * download goes through showAdIfDue, which uses the "TextStickerFull" preference to decide which
 * ad path to use.
 */
package app.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import app.zallerio.FirstRunHelper;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSTextStkFontsActivity;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.AndroidNetworking;

import java.io.File;
import java.util.ArrayList;

public class FontStickerAdapter extends RecyclerView.Adapter<FontStickerAdapter.FontViewHolder> {
    public Activity activity;
    public com.solvirex.ioskeyboard.iphonekeyboard.AdManager adManager;
    public com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences adCounter;
    public ArrayList<com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem2> fonts;
    /**
     * The trailing "/" lets this string serve directly as the download target directory and as the
     * parent in File lookups.
     */
    public String fontDirectory;
    public SharedPreferences preferences;
    /**
     * This one editor is kept only for the "TextStickerFullAds" toggle in showAdForMode; selection
     * saves open a fresh editor from preferences.edit() each time.
     */
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Holds font file names (the last segment of each font URL), not full URLs. It is loaded once
     * here and then changed in place by the click listener before each save.
     */
    public ArrayList<String> selectedFonts;

    public FontStickerAdapter(Activity activity2, ArrayList<com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem2> arrayList) {
        this.activity = activity2;
        this.fonts = arrayList;
        this.fontDirectory = com.solvirex.ioskeyboard.iphonekeyboard.AppPaths.getFontsPath() + "/";
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity2);
        this.preferencesEditor = this.preferences.edit();
        this.adManager = new com.solvirex.ioskeyboard.iphonekeyboard.AdManager(activity2);
        this.adCounter = new com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences(activity2);
        // Resets the shared static flag so that a true value left over from earlier does not make
        // every tap on this screen show the "in progress" toast.
        IOSTextStkFontsActivity.isDownloading = false;
        this.selectedFonts = FirstRunHelper.loadStringList(FirstRunHelper.fontsKey, this.preferences);
        refreshSelection();
    }

    /**
     * Runs just before a download starts, so an ad can be ready when showAdIfDue fires on
     * completion. "ad-adx" schedules both preloads; any value other than the three checked here
     * preloads nothing.
     */
    private void preloadAds() {
        if (this.preferences.getString("TextStickerFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobPreload(this.activity, this.activity);
        } else if (this.preferences.getString("TextStickerFull", "none").equals("adx")) {
            this.adManager.scheduleAdxPreload(this.activity, this.activity);
        } else if (this.preferences.getString("TextStickerFull", "none").equals("ad-adx")) {
            this.adManager.scheduleAdmobPreload(this.activity, this.activity);
            this.adManager.scheduleAdxPreload(this.activity, this.activity);
        }
    }

    private void showAdIfDue() {
        // The check happens before the increment. With a click count of 3, totals 0, 3 and 6
        // match, so ads are due on the 1st, 4th and 7th download result.
        if (this.adCounter.getTotalClickCount() % this.adCounter.getClickCount() == 0) {
            showAdForMode();
        }
        this.adCounter.incrementTotalClickCount();
    }

    private void showAdForMode() {
        if (this.preferences.getString("TextStickerFull", "none").equals("admob")) {
            this.adManager.postAdmobPreload();
        } else if (this.preferences.getString("TextStickerFull", "none").equals("adx")) {
            this.adManager.postAdxPreload();
        } else if (this.preferences.getString("TextStickerFull", "none").equals("ad-adx")) {
            // Alternates between the two ad networks on each call
            if (this.preferences.getBoolean("TextStickerFullAds", true)) {
                this.preferencesEditor.putBoolean("TextStickerFullAds", false);
                this.adManager.postAdmobPreload();
            } else {
                this.preferencesEditor.putBoolean("TextStickerFullAds", true);
                this.adManager.postAdxPreload();
            }
            this.preferencesEditor.commit();
            this.preferencesEditor.apply();
        }
    }

    @NonNull
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.text_stk_row_layout, parent, false));
    }

    public void onBindViewHolder(@NonNull final FontViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        // The row is keyed by the URL's last path segment. For example, ".../Abc.ttf" gives
        // "Abc.ttf", which is both the local file name and the stored selection entry.
        String fileName = new File(this.fonts.get(position).getFontUrl()).getName();
        // A downloaded font shows the check icon, filled when selected. A missing font shows only
        // the download icon.
        if (new File(this.fontDirectory, fileName).exists()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (this.selectedFonts.contains(fileName)) {
                holder.checkIcon.setImageResource(R.drawable.fonts_check_icon);
            } else {
                holder.checkIcon.setImageResource(R.drawable.fonts_uncheck_icon);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // Hidden on every bind so that a recycled holder, or a row redrawn by notifyDataSetChanged
        // after a download, does not keep showing progress.
        holder.progressBar.setVisibility(View.GONE);
        Glide.with(this.activity).load(this.fonts.get(position).getPreviewUrl()).into(holder.previewImage);
        // The listener captures the position and holder as they are at bind time.
        holder.clickArea.setOnClickListener(new FontStickerAdapter.FontClickListener(this, position, holder));
    }

    public int getItemCount() {
        return this.fonts.size();
    }

    public void refreshSelection() {
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public CircleProgressBar progressBar;
        public RelativeLayout clickArea;
        public ImageView previewImage;
        public ImageView checkIcon;
        public ImageView downloadIcon;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            this.checkIcon = itemView.findViewById(R.id.check_icon);
            this.downloadIcon = itemView.findViewById(R.id.download_icon);
            this.previewImage = itemView.findViewById(R.id.preview_image);
            this.clickArea = itemView.findViewById(R.id.item_click_area);
            this.progressBar = itemView.findViewById(R.id.font_download_progress);
        }
    }

    /**
     * Keeps the adapter, bound position and holder so the permission callback can reach them
     * later; all of the click's work runs in that callback.
     */
    public static class FontClickListener implements View.OnClickListener {
        private final FontStickerAdapter adapter;
        private final int position;
        private final FontStickerAdapter.FontViewHolder holder;

        FontClickListener(final FontStickerAdapter adapter2, final int position2, final FontViewHolder holder2) {
            this.adapter = adapter2;
            this.position = position2;
            this.holder = holder2;
        }

        public void onClick(View v) {
            // onResult ignores the granted value; the download-or-toggle logic runs from
            // onComplete, with request code 0 and WRITE_EXTERNAL_STORAGE.
            PermissionHelper.requestWithDialog(0, this.adapter.activity, new PermissionHelper.PermissionCallback() {
                public void onResult(boolean granted) {
                }

                public void onComplete() {
                    // Creates the fonts directory (one level, via mkdir) before the existence
                    // check and before any download writes into it.
                    if (!new File(FontClickListener.this.adapter.fontDirectory).exists()) {
                        new File(FontClickListener.this.adapter.fontDirectory).mkdir();
                    }
                    String fileName = new File(FontClickListener.this.adapter.fonts.get(FontClickListener.this.position).getFontUrl()).getName();
                    if (!new File(AppPaths.getFontsPath() + "/", fileName).exists()) {
                        // Because the flag is static and shared by every row, tapping any
                        // undownloaded font while a download runs only shows the toast below.
                        if (!IOSTextStkFontsActivity.isDownloading) {
                            IOSTextStkFontsActivity.isDownloading = true;
                            // The row shows only the progress bar until the download finishes or
                            // the row is bound again.
                            FontClickListener.this.holder.checkIcon.setVisibility(View.GONE);
                            FontClickListener.this.holder.downloadIcon.setVisibility(View.GONE);
                            FontClickListener.this.holder.progressBar.setVisibility(View.VISIBLE);
                            String downloadUrl = FontClickListener.this.adapter.fonts.get(FontClickListener.this.position).getFontUrl();
                            FontClickListener.this.adapter.preloadAds();
                            // Saves under the same file name the existence check used, so the next
                            // bind and the next tap see the font as downloaded.
                            AndroidNetworking.download(downloadUrl, FontClickListener.this.adapter.fontDirectory, fileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new DownloadProgressListener() {
                                public void onProgress(long bytesDownloaded, long bytesTotal) {
                                    // Skips updates while the total is unknown (0 or less), which
                                    // also avoids dividing by zero. Multiplying by 100 in long
                                    // arithmetic before dividing keeps the percent exact, e.g.
                                    // 30000 of 120000 bytes gives 25.
                                    if (bytesTotal > 0) {
                                        FontClickListener.this.holder.progressBar.setProgress((int) ((((long) 100) * bytesDownloaded) / bytesTotal));
                                    }
                                }
                            }).startDownload(new DownloadListener() {
                                public void onDownloadComplete() {
                                    // A new download is selected automatically only while the list
                                    // is below maxFontCount; otherwise the file is kept but left
                                    // unselected.
                                    if (FontClickListener.this.adapter.selectedFonts.size() < FirstRunHelper.maxFontCount) {
                                        FontClickListener.this.adapter.selectedFonts.add(fileName);
                                        FontClickListener.this.adapter.refreshSelection();
                                        FirstRunHelper.saveStringList(FontClickListener.this.adapter.selectedFonts, FirstRunHelper.fontsKey, FontClickListener.this.adapter.preferences.edit());
                                    }
                                    FontClickListener.this.holder.progressBar.setVisibility(View.GONE);
                                    IOSTextStkFontsActivity.isDownloading = false;
                                    // Posted with runOnUiThread so the rebind always runs on the
                                    // main thread.
                                    FontClickListener.this.adapter.activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            FontClickListener.this.adapter.notifyDataSetChanged();
                                        }
                                    });
                                    FontClickListener.this.adapter.showAdIfDue();
                                }

                                // Clears the shared flag so the font can be tried again. The row's
                                // icons, hidden when the download started, come back only when the
                                // row is next bound.
                                public void onError(ANError anError) {
                                    IOSTextStkFontsActivity.isDownloading = false;
                                    FontClickListener.this.holder.progressBar.setVisibility(View.GONE);
                                    // Failed downloads count toward the ad cadence just as
                                    // successful ones do.
                                    FontClickListener.this.adapter.showAdIfDue();
                                }
                            });
                        } else {
                            Toast.makeText(FontClickListener.this.adapter.activity, FontClickListener.this.adapter.activity.getResources().getString(R.string.download_progress_text), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // For a font already on disk, a tap toggles it. Removing the last selected
                        // font is refused so at least one stays selected, and adding is refused
                        // once maxFontCount is reached.
                        if (FontClickListener.this.adapter.selectedFonts.contains(fileName)) {
                            if (FontClickListener.this.adapter.selectedFonts.size() > 1) {
                                FontClickListener.this.adapter.selectedFonts.remove(fileName);
                                FontClickListener.this.adapter.refreshSelection();
                                FirstRunHelper.saveStringList(FontClickListener.this.adapter.selectedFonts, FirstRunHelper.fontsKey, FontClickListener.this.adapter.preferences.edit());
                            } else {
                                Toast.makeText(FontClickListener.this.adapter.activity, FontClickListener.this.adapter.activity.getResources().getString(R.string.unselect_last_alert), Toast.LENGTH_SHORT).show();
                            }
                        } else if (FontClickListener.this.adapter.selectedFonts.size() < FirstRunHelper.maxFontCount) {
                            FontClickListener.this.adapter.selectedFonts.add(fileName);
                            FontClickListener.this.adapter.refreshSelection();
                            FirstRunHelper.saveStringList(FontClickListener.this.adapter.selectedFonts, FirstRunHelper.fontsKey, FontClickListener.this.adapter.preferences.edit());
                        } else {
                            // The message is built from the string, the limit and another string,
                            // e.g. with a limit of 5: select_max_alert + "5" + fonts_lowercase.
                            Toast.makeText(FontClickListener.this.adapter.activity, FontClickListener.this.adapter.activity.getResources().getString(R.string.select_max_alert) + FirstRunHelper.maxFontCount + FontClickListener.this.adapter.activity.getResources().getString(R.string.fonts_lowercase), Toast.LENGTH_SHORT).show();
                        }
                        // Rebinds every row so the check icons match the selection, including
                        // after a refused change.
                        FontClickListener.this.adapter.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                FontClickListener.this.adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

}
