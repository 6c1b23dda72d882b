/*
 * Shows the downloadable keyboard effects as a list, marks the one applied to the current theme,
 * and on a tap clears the effect, applies an effect folder already on disk, or downloads the
 * effect's zip, unpacks it and applies it. The name of the applied effect is kept in the
 * "old_effect_tmp" preference. The constructor seeds it from the theme's stored effect path, each
 * apply step rewrites it, and each bind compares item names against it to place the selection
 * mark. A static flag on IOSEffectListActivity allows one download at a time: it is set just
 * before a download starts and cleared on error or after unpacking. Ads are preloaded when a
 * download starts, and countAndShowAd runs once each download finishes or fails.
 */
package app.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.Prefs;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSEffectListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EffectItem2;

import androidx.annotation.NonNull;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.OnStartOrResumeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

import zip.ZipUtils;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.EffectViewHolder> {
    public AdManager adManager;
    public Activity activity;
    public ArrayList<EffectItem2> items;
    /**
     * Default shared preferences of the app, read for the selected-effect name and the ad
     * settings.
     */
    public final SharedPreferences prefs;
    /**
     * One editor, shared by showAd and applyEffect.
     */
    public final SharedPreferences.Editor editor;
    public AppPreferences adCounter;
    /**
     * Folder where zips are downloaded and unpacked; each effect lives in a subfolder named
     * exactly like its item.
     */
    public File effectDir;
    /**
     * Theme taken once at construction, so applyEffect writes to the theme that was current when
     * the adapter was made.
     */
    public KeyboardTheme theme;

    public EffectListAdapter(Activity activity, ArrayList<EffectItem2> phoneItems) {
        this.activity = activity;
        this.items = phoneItems;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.editor = this.prefs.edit();
        this.adManager = new AdManager(this.activity);
        this.adCounter = new AppPreferences(this.activity);
        this.effectDir = new File(AppPaths.getEffectsPath() + "/");
        // Resets the static download flag for each new adapter, so a flag left over from an
        // earlier screen does not block taps.
        IOSEffectListActivity.isDownloading = false;
        this.theme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentTheme();

        // Remember the name of the effect currently applied to the theme
        String currentEffectPath = Prefs.getClickOldEffectId(activity, theme.getId().toString());
        // An empty stored path means no effect. Storing "" lets the item with an empty name, the
        // "none" entry, match at bind time.
        if (currentEffectPath.equals("")) {
            PrefsHelper.putString(activity, "old_effect_tmp", "");
            return;
        }

        // Only the last path segment is kept, so "/x/effects/snow" becomes "snow" and matches the
        // item name.
        if (currentEffectPath.contains("/")) {
            int lastIndex = currentEffectPath.lastIndexOf("/");
            PrefsHelper.putString(activity, "old_effect_tmp", currentEffectPath.substring(lastIndex + 1));
        } else {
            PrefsHelper.putString(activity, "old_effect_tmp", currentEffectPath);
        }
    }

    /**
     * Resolves both the effect folder and its zip against effectDir in canonical form, and
     * requires each to start with the directory path plus a separator. A name such as "../x"
     * resolves to the parent and gives false. So does an empty name, whose canonical path lacks
     * the trailing separator, and so does any IOException.
     */
    private boolean isInsideEffectDir(String name) {
        try {
            String base = this.effectDir.getCanonicalPath() + File.separator;
            return new File(this.effectDir, name).getCanonicalPath().startsWith(base)
                    && new File(this.effectDir, name + ".zip").getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows an ad when the total count is a multiple of the configured interval, checked before
     * the increment. With an interval of 3, ads come at counts 0, 3, 6 and so on.
     */
    private void countAndShowAd() {
        if (this.adCounter.getTotalClickCount() % this.adCounter.getClickCount() == 0) {
            showAd();
        }
        this.adCounter.incrementTotalClickCount();
    }

    /**
     * The "EffectFull" preference picks the network: "admob", "adx", or "ad-adx" for both. Any
     * other value, including the default "none", preloads nothing.
     */
    private void loadAds() {
        if (this.prefs.getString("EffectFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobPreload(this.activity, this.activity);
        } else if (this.prefs.getString("EffectFull", "none").equals("adx")) {
            this.adManager.scheduleAdxPreload(this.activity, this.activity);
        } else if (this.prefs.getString("EffectFull", "none").equals("ad-adx")) {
            this.adManager.scheduleAdmobPreload(this.activity, this.activity);
            this.adManager.scheduleAdxPreload(this.activity, this.activity);
        }
    }

    /**
     * Uses the same "EffectFull" values as loadAds, so it posts the ad that was preloaded for the
     * same setting.
     */
    private void showAd() {
        if (this.prefs.getString("EffectFull", "none").equals("admob")) {
            this.adManager.postAdmobPreload();
        } else if (this.prefs.getString("EffectFull", "none").equals("adx")) {
            this.adManager.postAdxPreload();
        } else if (this.prefs.getString("EffectFull", "none").equals("ad-adx")) {
            // Alternate between the two ad networks
            if (this.prefs.getBoolean("EffectFullAds", true)) {
                // The flag defaults to true, so the first alternation shows AdMob, then AdX, and
                // so on in turn.
                this.editor.putBoolean("EffectFullAds", false);
                this.adManager.postAdmobPreload();
            } else {
                this.editor.putBoolean("EffectFullAds", true);
                this.adManager.postAdxPreload();
            }
            this.editor.commit();
            this.editor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull final EffectViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The selection mark depends only on the name match, so a recycled row always gets its
        // visibility reset here.
        if (this.items.get(position).getName().equals(this.prefs.getString("old_effect_tmp", ""))) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // Position 0 is the "none" entry. It shows a bundled image and never displays download
        // progress.
        if (position == 0) {
            Glide.with(this.activity).load(R.drawable.png_none).placeholder(R.drawable.transparent).into(holder.thumbnail);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            Glide.with(this.activity).load(this.items.get(position).getThumbnailUrl()).placeholder(R.drawable.transparent).into(holder.thumbnail);
        }
        // An empty name is shown as the localized "none" label, which also serves as the
        // thumbnail's content description.
        String name = this.items.get(position).getName().isEmpty() ? this.activity.getString(R.string.media_list_none) : this.items.get(position).getName();
        ((TextView) holder.itemView.findViewById(R.id.effect_name)).setText(name);
        holder.thumbnail.setContentDescription(name);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the effect that is already selected only shows a toast.
                if (EffectListAdapter.this.items.get(position).getName().equals(EffectListAdapter.this.prefs.getString("old_effect_tmp", ""))) {
                    Toast.makeText(EffectListAdapter.this.activity, EffectListAdapter.this.activity.getResources().getString(R.string.selected_effect), Toast.LENGTH_SHORT).show();
                    return;
                }
                int index = position;
                // The "none" entry clears the effect right away, with no permission request and no
                // download.
                if (index == 0) {
                    EffectListAdapter.this.applyEffect("");
                    PrefsHelper.putString(EffectListAdapter.this.activity, "old_effect_tmp", "");
                    // Rebinding every row moves the selection mark to the new choice.
                    EffectListAdapter.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EffectListAdapter.this.notifyDataSetChanged();
                        }
                    });
                    return;
                }
                // All further work waits for the storage permission flow to complete. onResult is
                // ignored and only onComplete acts.
                PermissionHelper.requestWithDialog(0, EffectListAdapter.this.activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean result) {
                    }

                    @Override
                    public void onComplete() {
                        // Creates the effects folder on first use, before any path is checked
                        // against it.
                        if (!effectDir.exists()) {
                            effectDir.mkdir();
                        }
                        // Names that resolve outside effectDir stop here without any message.
                        if (!EffectListAdapter.this.isInsideEffectDir(items.get(position).getName())) {
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(effectDir.getAbsolutePath());
                        sb.append("/");
                        sb.append(items.get(position).getName());
                        File file = new File(sb.toString());
                        // While any download runs, a tap on any row only shows a wait toast.
                        if (IOSEffectListActivity.isDownloading) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.toast_please_wait_for_downloading), Toast.LENGTH_SHORT).show();
                        } else if (!file.exists()) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            String downloadUrl = items.get(position).getDownloadUrl();
                            String absolutePath = effectDir.getAbsolutePath();
                            String str = ".zip";
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(items.get(position).getName());
                            sb2.append(str);
                            // The flag is set before the download starts, so a second tap during
                            // the download is refused.
                            IOSEffectListActivity.isDownloading = true;
                            // Ads are preloaded now so one is ready when countAndShowAd runs after
                            // the download.
                            EffectListAdapter.this.loadAds();
                            PRDownloader.download(downloadUrl, absolutePath, sb2.toString()).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
                                }
                            }).setOnPauseListener(new OnPauseListener() {
                                @Override
                                public void onPause() {
                                }
                            }).setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            }).setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    // Whole-number percentage: 512 of 2048 bytes gives 51200 /
                                    // 2048 = 25.
                                    int percent = (int) ((progress.currentBytes * 100) / progress.totalBytes);
                                    holder.progressBar.setProgress(percent);
                                }
                            }).start(new OnDownloadListener() {
                                @Override
                                public void onError(com.downloader.Error error) {
                                    // On failure the flag is cleared so another download can
                                    // start, and the attempt still counts toward the ad interval.
                                    IOSEffectListActivity.isDownloading = false;
                                    EffectListAdapter.this.countAndShowAd();
                                }

                                @Override
                                public void onDownloadComplete() {
                                    // Unpacking, cleanup and applying the effect all happen in
                                    // downloadEffect.
                                    downloadEffect(holder, position);
                                }
                            });
                        } else {
                            // The folder already exists, so the effect is applied straight away,
                            // with no download and no ad count.
                            String effectName = items.get(position).getName();
                            String str2 = EffectListAdapter.this.effectDir.getAbsolutePath();
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(str2);
                            sb2.append("/");
                            sb2.append(effectName);
                            EffectListAdapter.this.applyEffect(sb2.toString());
                            PrefsHelper.putString(EffectListAdapter.this.activity, "old_effect_tmp", effectName);
                            EffectListAdapter.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EffectListAdapter.this.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
    }

    @Override
    @NonNull
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, as RecyclerView adds the view itself.
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_effect_item, parent, false));
    }

    // Unpacks the downloaded archive, removes it and applies the effect
    @SuppressLint("WrongConstant")
    public void downloadEffect(EffectViewHolder holder, int position) {
        // Any extraction exception is swallowed; the effect is applied only if its folder exists.
        try {
            new ZipUtils();
            StringBuilder sb = new StringBuilder();
            sb.append(this.effectDir.getAbsolutePath());
            sb.append("/");
            sb.append(this.items.get(position).getName());
            sb.append(".zip");
            // Unpacks into effectDir itself. The archive is expected to hold a top folder named
            // like the item, which the check below relies on.
            ZipUtils.extract(sb.toString(), this.effectDir.getAbsolutePath(), "");
        } catch (Exception unused) {
        }
        String str = this.effectDir.getAbsolutePath();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(str);
        sb2.append("/");
        sb2.append(this.items.get(position).getName());
        sb2.append(".zip");
        // The zip is deleted whether or not extraction worked, so a retry downloads it again.
        new File(sb2.toString()).delete();
        holder.progressBar.setVisibility(View.GONE);
        String effectName = this.items.get(position).getName();
        String str2 = this.effectDir.getAbsolutePath();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(str2);
        sb3.append("/");
        sb3.append(effectName);
        // A corrupt archive leaves no effect folder: nothing is applied, and a later tap retries.
        if (!new File(sb3.toString()).isDirectory()) {
            IOSEffectListActivity.isDownloading = false;
            countAndShowAd();
            return;
        }
        // Applies the unpacked folder and records its name so the mark moves to this row.
        applyEffect(sb3.toString());
        PrefsHelper.putString(this.activity, "old_effect_tmp", effectName);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EffectListAdapter.this.notifyDataSetChanged();
            }
        });
        // The flag is cleared only after the effect is applied and the rebind is posted.
        IOSEffectListActivity.isDownloading = false;
        countAndShowAd();
    }

    /**
     * Caches the thumbnail, selection mark and progress bar of one row.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public final CircleProgressBar progressBar;
        public ImageView selectedMark;
        public ImageView thumbnail;

        public EffectViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.imgThumbnail);
            this.selectedMark = itemView.findViewById(R.id.imgSelectedMark);
            this.progressBar = itemView.findViewById(R.id.progress);
        }
    }

    // For sd-card themes the effect path is also written into the theme's config file
    public void applyEffect(String str) {
        // Only sd-card themes keep a config file: its "effect_path" is replaced, the cached
        // sd-card theme is rebuilt from the same JSON, and the file is rewritten.
        if (theme.storage.equals("sdcard")) {
            FileInputStream fileInputStream;
            try {
                String directory = this.theme.path;
                fileInputStream = new FileInputStream(new File(directory + AppPaths.THEME_CONFIG_FILE));
                FileChannel channel = fileInputStream.getChannel();
                // Maps the whole file read-only and decodes it with the platform default charset.
                String content = Charset.defaultCharset().decode(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())).toString();
                fileInputStream.close();
                JSONObject jSONObject = new JSONObject(content);
                jSONObject.remove("effect_path");
                jSONObject.put("effect_path", str);
                // Keeps the in-memory sd-card theme in step with the file that is about to be
                // written.
                AppPaths.currentSdCardTheme = new Gson().fromJson(jSONObject.toString(), AThemeSdCard.class);
                NetworkUtils.writeFile(directory, jSONObject.toString(), AppPaths.THEME_CONFIG_FILE);
                // Reached only after the config file is written. On any exception the error is
                // logged and this per-theme record is skipped.
                Prefs.setClickOldEffectId(this.activity, str, this.theme.key.toString());
            } catch (Exception e2) {
                Log.v("asd", e2.getMessage());
            }
        } else if (!str.equals("")) {
            // Both branches store the given path under the theme key, with an empty path recording
            // that no effect is set.
            Prefs.setClickOldEffectId(this.activity, str, this.theme.key.toString());
        } else {
            Prefs.setClickOldEffectId(this.activity, "", this.theme.key.toString());
        }
        // The global "effect_path" is written for every kind of theme, even when the sd-card step
        // failed.
        this.editor.putString("effect_path", str);
        this.editor.commit();
        // The on/off flag is true exactly when the path is non-empty, and it is keyed by the theme
        // id.
        Prefs.setOldEffectOnOff(this.activity, str.equals("") ^ true, this.theme.getId().toString());
    }
}
