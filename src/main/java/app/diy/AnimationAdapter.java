/*
 * Shows a list of keyboard animations and lets the user pick one for the current keyboard theme.
 * Tapping the first row clears the animation. Tapping any other row either reuses a folder that is
 * already extracted, or downloads a zip with PRDownloader. The zip is unpacked only if every entry
 * stays inside the animation folder, and is then deleted. The chosen path is stored in the
 * "anim_path_tmp" preference, which drives the check mark, and in the theme's settings. The
 * running keyboard is then told to reload. A static isDownloading flag on IOSAnimationListActivity
 * allows one download at a time.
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

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSAnimationListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;

import app.zallerio.Prefs;

import zip.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * The type Animation adapter.
 */
public class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.AnimationViewHolder> {
    /**
     * Captured once in the constructor; saveAnimationPath uses its storage type, folder and id, so
     * a theme change while the adapter lives is not seen.
     */
    public KeyboardTheme theme;
    /**
     * Target folder both for downloaded zips and for their extracted contents.
     */
    public File animDir;
    /**
     * The Activity.
     */
    public Activity activity;
    /**
     * The Items.
     */
    public ArrayList<AnimationItem> items;
    /**
     * Shared preferences holding "anim_path_tmp" and the ad settings; the single editor below is
     * reused by every write.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public AdManager adManager;
    /**
     * Click counters that decide when showAdEveryNth shows an interstitial.
     */
    public AppPreferences counter;


    /**
     * Instantiates a new Animation adapter.
     *
     * @param activity the activity
     * @param items    the items
     */
    public AnimationAdapter(Activity activity, ArrayList<AnimationItem> items) {
        super();

        this.activity = activity;
        this.items = items;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.editor = this.prefs.edit();
        this.adManager = new AdManager(this.activity);
        this.counter = new AppPreferences(this.activity);
        // Creating the adapter resets the shared static flag, so a download left marked as running
        // by an earlier screen no longer blocks new taps.
        IOSAnimationListActivity.isDownloading = false;
        String animDirPath = AppPaths.getAnimationDir();
        this.animDir = new File(animDirPath + "/");
        theme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentKeyboardTheme();
        // Seeds "anim_path_tmp" from the stored animation for this theme, keeping only the last
        // path segment. For example ".../anim/snow" becomes "snow", which onBindViewHolder
        // compares with item names; an empty id stays empty.
        String animPath = Prefs.getAnimId(activity, theme.getId().toString());
        if (animPath.equals(""))
            PrefsHelper.putString(activity, "anim_path_tmp", "");
        else {
            if (animPath.contains("/")) {
                String animationName = animPath.substring(animPath.lastIndexOf("/") + 1);
                PrefsHelper.putString(activity, "anim_path_tmp", animationName);
            } else
                PrefsHelper.putString(activity, "anim_path_tmp", animPath);
        }
    }


    @Override
    public int getItemCount() {
        // The count includes position 0, which onBindViewHolder treats as the "no animation" row.
        return items.size();
    }

    public final void showAdEveryNth() {

        // The check runs before the increment, so a total of 0 shows an ad; with a click count of
        // 3, totals 0, 3, 6 and so on show one. The click count must be nonzero because it is the
        // divisor.
        if (counter.getTotalClickCount() % counter.getClickCount() == 0) {
            showInterstitialAd();
        }
        counter.incrementTotalClickCount();
    }

    /**
     * Apply animation.
     *
     * @param holder   the holder
     * @param position the position
     */
    public void applyAnimation(final AnimationViewHolder holder, final int position) {
        // Declared outside the try so the zip path is still known for the delete below, even if
        // unzipping throws.
        final StringBuilder animPath = new StringBuilder();
        try {
            ZipUtils zipUtils = new ZipUtils();
            // Looks for the archive as <animDir>/<item name>.zip.
            animPath.append(animDir.getAbsolutePath()).append("/").append(items.get(position).getName()).append(".zip");
            // Unzips only when the check passes; a rejected or unreadable archive is skipped
            // silently, and either way the zip is deleted afterwards.
            if (entriesStayInside(animPath.toString(), animDir)) {
                zipUtils.unzip(animPath.toString(), animDir.getAbsolutePath(), "");
            }
        } catch (Exception ignored) {
        }
        File f = new File(animPath.toString());
        f.delete();
        holder.progressBar.setVisibility(View.GONE);
        StringBuilder path = new StringBuilder();
        path.append(AppPaths.getAnimationDir());
        // Takes the URL from its last '/' (kept) up to its last '.' (dropped). For example
        // ".../files/snow.zip" gives "/snow", so the stored path becomes the animation folder plus
        // "/snow". The URL must have a '.' after its last '/'.
        String name = items.get(position).getUrl().substring(items.get(position).getUrl().lastIndexOf('/'), items.get(position).getUrl().lastIndexOf('.'));
        path.append(name);
        PrefsHelper.putString(activity, "anim_path_tmp", path.toString());
        saveAnimationPath(path.toString());
        // Posted to the UI thread because this runs from the download completion callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimationAdapter.this.notifyDataSetChanged();
            }
        });
        if (LatinIME.lIme != null) LatinIME.lIme.setAnimation(); // the keyboard may not be running
    }

    /**
     * Resolves each entry name against baseDir to a canonical path and rejects the archive if any
     * target falls outside it. For example, "../x" resolves above the base and returns false.
     * Comparing against basePath plus a separator keeps a sibling such as ".../anim2" from passing
     * as ".../anim". The zip is closed in finally even when an entry fails.
     */
    private static boolean entriesStayInside(String zipPath, File baseDir) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(basePath) && !target.startsWith(basePrefix)) {
                    return false;
                }
            }
        } finally {
            zipFile.close();
        }
        return true;
    }

    public final void showFullAd() {
        // "AnimationFull" picks the ad network; "ad-adx" preloads both, and any other value,
        // including the default "none", does nothing. This runs just before a download starts, and
        // showInterstitialAd later posts the preloaded ad.
        if (prefs.getString("AnimationFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(activity, activity);
        } else if (prefs.getString("AnimationFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(activity, activity);
        } else if (prefs.getString("AnimationFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(activity, activity);
            adManager.scheduleAdxPreload(activity, activity);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final AnimationViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Name lookups are guarded so a failure leaves an empty string instead of breaking the
        // bind.
        String animName ="";
        try {
            animName = items.get(position).getName();
        }
        catch (Exception e){}
        String prefAnim = "";
        try {
            prefAnim = prefs.getString("anim_path_tmp", "");
            if (prefAnim.contains("/")) {
                prefAnim = prefAnim.substring(prefAnim.lastIndexOf("/") + 1);
            }
        }
        catch (Exception e){}
        // The match ignores case. The first row's empty name matches an empty preference, so that
        // row is checked when no animation is set.
        if (animName.equalsIgnoreCase(prefAnim)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        // The first row always shows a fixed illustration and never a progress bar.
        if (position == 0) {
            Glide.with(activity).load(R.drawable.ill_keyboard_animation).placeholder(R.drawable.ph_warning).into(holder.thumbnail);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            Glide.with(activity).load(items.get(position).getThumbnail()).placeholder(R.drawable.ph_warning).into(holder.thumbnail);
        }
        // An empty item name is shown as the "none" label.
        String name = items.get(position).getName().isEmpty() ? activity.getString(R.string.media_list_none) : items.get(position).getName();
        ((TextView) holder.itemView.findViewById(R.id.animation_name)).setText(name);
        holder.thumbnail.setContentDescription(name);
        // The listener captures the bind-time position, hence the lint suppression; that position
        // selects the item when the tap is handled.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    // Saving an empty path also switches the theme's animation flag off.
                    saveAnimationPath("");
                    editor.putString("anim_path_tmp", "");
                    editor.commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AnimationAdapter.this.notifyDataSetChanged();
                        }
                    });
                    if (LatinIME.lIme != null) LatinIME.lIme.setAnimation(); // the keyboard may not be running
                } else {
                    // All work happens in onComplete after the storage permission is handled;
                    // onResult is left empty.
                    PermissionHelper.requestWithDialog(0, activity, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onComplete() {
                            if (!animDir.exists()) {
                                // mkdir creates only the last folder level, so its parent must
                                // already exist.
                                animDir.mkdir();
                            }
                            // The shared static flag turns a second tap during a download into a
                            // toast.
                            if (IOSAnimationListActivity.isDownloading) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.toast_download_running), Toast.LENGTH_SHORT).show();
                            } else {
                                StringBuilder path = new StringBuilder();
                                path.append(AppPaths.getAnimationDir());
                                String name = items.get(position).getUrl().substring(items.get(position).getUrl().lastIndexOf('/'), items.get(position).getUrl().lastIndexOf('.'));
                                path.append(name);
                                File downloadedFile = new File(path.toString());
                                // An already extracted folder is applied straight away without
                                // downloading.
                                if (downloadedFile.exists()) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    editor.putString("anim_path_tmp", path.toString());
                                    editor.commit();
                                    saveAnimationPath(path.toString());
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AnimationAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                    if (LatinIME.lIme != null) LatinIME.lIme.setAnimation(); // the keyboard may not be running
                                } else {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    String url = items.get(position).getUrl();
                                    // The zip is saved under the URL's file name plus ".zip"
                                    // inside animDir.
                                    String fileName = url.substring(url.lastIndexOf('/'), url.lastIndexOf('.'));
                                    String fileNameWithZipSuffix = fileName + ".zip";
                                    String baseAnimDir = animDir.getAbsolutePath();
                                    // The flag is set before the download starts and cleared in
                                    // both onDownloadComplete and onError.
                                    IOSAnimationListActivity.isDownloading = true;
                                    showFullAd();
                                    PRDownloader.download(url, baseAnimDir, fileNameWithZipSuffix).build()
                                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                                @Override
                                                public void onStartOrResume() {
                                                }
                                            })
                                            .setOnPauseListener(new OnPauseListener() {
                                                @Override
                                                public void onPause() {
                                                }
                                            })
                                            .setOnCancelListener(new OnCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                }
                                            })
                                            .setOnProgressListener(new OnProgressListener() {
                                                @Override
                                                public void onProgress(Progress progress) {
                                                    // Converts bytes to a percentage, for example 512000
                                                    // of 2048000 bytes gives (512000*100)/2048000 = 25.
                                                    holder.progressBar.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
                                                }
                                            }).start(new OnDownloadListener() {
                                                @Override
                                                public void onDownloadComplete() {
                                                    // The preference is written before applyAnimation,
                                                    // which writes the same key again with the path it
                                                    // derives itself.
                                                    editor.putString("anim_path_tmp", path.toString());
                                                    editor.commit();
                                                    applyAnimation(holder, position);
                                                    IOSAnimationListActivity.isDownloading = false;
                                                    // The ad counter advances whether the download
                                                    // succeeds or fails.
                                                    showAdEveryNth();
                                                }

                                                @Override
                                                public void onError(Error error) {
                                                    IOSAnimationListActivity.isDownloading = false;
                                                    showAdEveryNth();
                                                }
                                            });
                                }
                            }
                        }


                        @Override
                        public void onResult(boolean z) {
                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });
    }

    @NonNull
    @Override
    public AnimationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_animation, parent, false);
        return new AnimationViewHolder(view);
    }


    /**
     * Save animation path.
     *
     * @param animationPath the animation path
     */
    public void saveAnimationPath(String animationPath) {
        // For sdcard themes, the theme's config JSON is read through a memory-mapped channel using
        // the platform default charset. Its "animation_path" is replaced, the in-memory
        // AppPaths.sdCardTheme is rebuilt from the new JSON, and the file is written back. If any
        // step throws, the message is logged and the animation id is not stored in this branch.
        if (theme.storageType.equals("sdcard")) {
            String sdcardPath = theme.folderPath;
            try {
                File file = new File(sdcardPath + AppPaths.CONFIG_JSON_FILE);
                FileInputStream fileInputStream = new FileInputStream(file);
                FileChannel fileChannel = fileInputStream.getChannel();
                MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, fileChannel.size());
                String json = Charset.defaultCharset().decode(buffer).toString();
                fileInputStream.close();
                JSONObject obj = new JSONObject(json);
                obj.remove("animation_path");
                obj.put("animation_path", animationPath);
                AppPaths.sdCardTheme = new Gson().fromJson(obj.toString(), AThemeSdCard.class);
                NetworkUtils.writeFile(sdcardPath, obj.toString(), AppPaths.CONFIG_JSON_FILE);
                Prefs.setAnimId(activity, animationPath, theme.getId().toString());
            } catch (Exception e) {
                Log.v("asd", e.getMessage());
            }
        } else {
            // Both branches store the given path as the theme's animation id, an empty string
            // included.
            if (!animationPath.equals(""))
                Prefs.setAnimId(activity, animationPath, theme.getId().toString());
            else
                Prefs.setAnimId(activity, "", theme.getId().toString());
        }
        // The animation flag is on exactly when the path is non-empty, whichever storage branch
        // ran.
        boolean status = !animationPath.equals("");
        Prefs.setAnimOn(activity, status, theme.getId().toString());
    }

    public final void showInterstitialAd() {
        if (prefs.getString("AnimationFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (prefs.getString("AnimationFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (prefs.getString("AnimationFull", "none").equals("ad-adx")) {
            // alternate between the two ad networks
            if (prefs.getBoolean("AnimationFullAds", true)) {
                editor.putBoolean("AnimationFullAds", false);
                adManager.postAdmobPreload();
            } else {
                editor.putBoolean("AnimationFullAds", true);
                adManager.postAdxPreload();
            }
            editor.commit();
            editor.apply();
        }
    }

    /**
     * The type Animation view holder.
     */
    public class AnimationViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Thumbnail.
         */
        public ImageView thumbnail;
        /**
         * The Selected mark.
         */
        public ImageView selectedMark;
        /**
         * Circular download progress, fed percentages from 0 to 100 by the progress listener.
         */
        public final CircleProgressBar progressBar;

        /**
         * Looks up the row's views once so each bind reuses them instead of searching again.
         */
        public AnimationViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            selectedMark = itemView.findViewById(R.id.selected_mark);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
