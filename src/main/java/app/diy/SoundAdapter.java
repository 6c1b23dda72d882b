/*
 * Manages a list of keyboard click sounds: row 0 turns the click sound off, row 1 selects the
 * built-in sound, and every later row uses a sound file fetched from its URL. Taps go through
 * ItemClickListener. For rows after the first two it requests storage permission, and
 * StoragePermissionCallback then either reuses a file already under the sounds path or downloads
 * it, showing progress on that row's circular bar. Each branch sets soundPath, persists it for the
 * current theme through saveSoundSelection, writes "sound_path_tmp" and refreshes all rows; every
 * branch except "off" also previews through playSound. onBindViewHolder reads "sound_path_tmp"
 * back to decide which row shows the check mark. The static downloadInProgress flag on the
 * activity allows only one download at a time, and ad preloading and showing are tied to a
 * download's start and end.
 */
package app.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.Prefs;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.AndroidNetworking;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.gson.Gson;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSoundListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.SoundItem;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {

    /**
     * Posted to the UI thread after the "off" row is chosen, so every row rebinds and the check
     * mark moves to row 0.
     */
    public class NotifyAfterClearRunnable implements Runnable {
        public ItemClickListener clickListener;

        public NotifyAfterClearRunnable(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            this.clickListener.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the same full refresh as NotifyAfterClearRunnable, but after the built-in default row
     * is chosen.
     */
    public class NotifyAfterDefaultRunnable implements Runnable {
        public ItemClickListener clickListener;

        public NotifyAfterDefaultRunnable(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            this.clickListener.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Continues a tap on a downloadable row once the storage permission request finishes; it
     * reaches the adapter, row position and view holder through the stored click listener.
     */
    public class StoragePermissionCallback implements PermissionHelper.PermissionCallback {
        public ItemClickListener clickListener;

        public StoragePermissionCallback(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onComplete() {
            ItemClickListener itemClickListener = this.clickListener;
            // Makes sure the sounds directory exists before a file is checked or downloaded into
            // it; mkdir creates only the last directory level.
            if (!itemClickListener.adapter.soundDirectory.exists()) {
                this.clickListener.adapter.soundDirectory.mkdir();
            }
            // The flag is static on the activity, so a download started from any row blocks this
            // one; the user only gets a toast and the selection stays unchanged.
            if (IOSSoundListActivity.downloadInProgress) {
                Context context = this.clickListener.adapter.activity;
                Toast.makeText(context, context.getResources().getString(R.string.alert_download_already_in_progress), Toast.LENGTH_SHORT).show();
                return;
            }
            // Target path is the sounds path plus the URL's file name, e.g. a URL ending in
            // "/pop.mp3" gives the sounds path followed by "/pop.mp3".
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(AppPaths.getSoundsPath());
            ItemClickListener itemClickListener2 = this.clickListener;
            String soundUrl = itemClickListener2.adapter.sounds.get(itemClickListener2.position).getSoundUrl();
            ItemClickListener itemClickListener3 = this.clickListener;
            // File name part of the URL, including its leading "/"
            String fileName = soundUrl.substring(itemClickListener3.adapter.sounds.get(itemClickListener3.position).getSoundUrl().lastIndexOf(47));
            pathBuilder.append(fileName);
            // A file already on disk is reused without any network call; it is saved, previewed
            // and the list refreshed the same way as after a finished download.
            if (new File(pathBuilder.toString()).exists()) {
                this.clickListener.holder.progressBar.setVisibility(View.GONE);
                this.clickListener.adapter.soundPath = pathBuilder.toString();
                this.clickListener.adapter.saveSoundSelection();
                PrefsHelper.putString(this.clickListener.adapter.activity, "sound_path_tmp", pathBuilder.toString());
                this.clickListener.adapter.playSound(this.clickListener.position, pathBuilder.toString());
                this.clickListener.adapter.activity.runOnUiThread(new NotifyAfterExistingRunnable());
                return;
            }
            // Set before the request starts so taps during the download hit the check above; both
            // download callbacks clear it again.
            IOSSoundListActivity.downloadInProgress = true;
            ItemClickListener itemClickListener4 = this.clickListener;
            String downloadUrl = itemClickListener4.adapter.sounds.get(itemClickListener4.position).getSoundUrl();
            this.clickListener.holder.progressBar.setVisibility(View.VISIBLE);
            SoundAdapter soundAdapter = this.clickListener.adapter;
            // Ad preloading is scheduled when a download begins, while showing is considered only
            // when it ends, through runMaybeShowAd.
            SoundAdapter.runLoadAd(soundAdapter);
            // The same fileName is used here as for pathBuilder, and pathBuilder is handed to the
            // completion listener as the path to save and play.
            AndroidNetworking.download(downloadUrl, AppPaths.getSoundsPath(), fileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build()
                    .setDownloadProgressListener(new ProgressCallback()).startDownload(new SoundDownloadListener(pathBuilder));
        }

        @Override
        public void onResult(boolean success) {
        }

        /**
         * Refreshes every row after an already downloaded file has been selected.
         */
        public class NotifyAfterExistingRunnable implements Runnable {
            public NotifyAfterExistingRunnable() {
            }

            @Override
            public void run() {
                StoragePermissionCallback.this.clickListener.adapter.notifyDataSetChanged();
            }
        }

        /**
         * Handles the end of a download, keeping the built local path and the enclosing callback
         * so it can reach the row and the adapter.
         */
        public class SoundDownloadListener implements DownloadListener {
            public StringBuilder downloadedPath;
            public StoragePermissionCallback permissionCallback;

            public SoundDownloadListener(StringBuilder sb) {
                this.permissionCallback = StoragePermissionCallback.this;
                this.downloadedPath = sb;
            }

            @Override
            public void onDownloadComplete() {
                // Same order as the existing-file branch: hide progress, store the path, persist
                // it, write "sound_path_tmp", preview, then refresh; after that the flag is
                // released and an ad may be shown.
                StoragePermissionCallback permissionCallback = this.permissionCallback;
                permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
                StoragePermissionCallback permissionCallback2 = this.permissionCallback;
                permissionCallback2.clickListener.adapter.soundPath = this.downloadedPath.toString();
                StoragePermissionCallback permissionCallback3 = this.permissionCallback;
                permissionCallback3.clickListener.adapter.saveSoundSelection();
                PrefsHelper.putString(this.permissionCallback.clickListener.adapter.activity, "sound_path_tmp", this.downloadedPath.toString());
                StoragePermissionCallback permissionCallback4 = this.permissionCallback;
                ItemClickListener itemClickListener = permissionCallback4.clickListener;
                itemClickListener.adapter.playSound(permissionCallback4.clickListener.position, this.downloadedPath.toString());
                this.permissionCallback.clickListener.adapter.activity.runOnUiThread(new NotifyAfterDownloadRunnable());
                // Clearing the flag is what allows the next tap to start another download.
                IOSSoundListActivity.downloadInProgress = false;
                SoundAdapter soundAdapter = this.permissionCallback.clickListener.adapter;
                SoundAdapter.runMaybeShowAd(soundAdapter);
            }

            @Override
            public void onError(ANError error) {
                // On failure the selection stays as it was; the bar is hidden and the flag cleared
                // so the user can retry, and the ad counter still advances through runMaybeShowAd.
                this.permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
                IOSSoundListActivity.downloadInProgress = false;
                SoundAdapter soundAdapter = this.permissionCallback.clickListener.adapter;
                SoundAdapter.runMaybeShowAd(soundAdapter);
            }

            /**
             * Refreshes all rows once the downloaded sound has been saved.
             */
            public class NotifyAfterDownloadRunnable implements Runnable {
                public NotifyAfterDownloadRunnable() {
                }

                @Override
                public void run() {
                    SoundDownloadListener.this.permissionCallback.clickListener.adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Feeds download progress, as a percentage, to the tapped row's bar.
         */
        public class ProgressCallback implements DownloadProgressListener {
            public ProgressCallback() {
            }

            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {
                // A zero or unknown total is skipped to avoid dividing by zero. Otherwise the
                // percent is bytes times 100 divided by total, e.g. 250 of 1000 bytes gives 25;
                // the multiplication happens in long before the int cast.
                if (totalBytes > 0) {
                    StoragePermissionCallback permissionCallback = StoragePermissionCallback.this;
                    permissionCallback.clickListener.holder.progressBar.setProgress((int) ((bytesDownloaded * 100) / totalBytes));
                }
            }
        }
    }

    /**
     * Holds the icon, check mark and progress bar of one row; the name label is looked up again on
     * each bind.
     */
    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public ImageView soundIcon;
        public ImageView checkIcon;
        public final CircleProgressBar progressBar;

        public SoundViewHolder(View view) {
            super(view);
            this.soundIcon = view.findViewById(R.id.sound_icon);
            this.checkIcon = view.findViewById(R.id.check_icon);
            this.progressBar = view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Static bridges that let the inner listener classes reach the private ad methods through an
     * adapter reference.
     */
    public static void runMaybeShowAd(SoundAdapter soundAdapter) {
        soundAdapter.maybeShowAd();
    }

    public static void runLoadAd(SoundAdapter soundAdapter) {
        soundAdapter.loadAd();
    }

    /**
     * Picks which network to preload from the "SoundFull" preference: "ad-adx" preloads both, and
     * "none" or any other value preloads nothing.
     */
    private void loadAd() {
        if (this.prefs.getString("SoundFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobPreload(this.activity, this.activity);
        } else if (this.prefs.getString("SoundFull", "none").equals("adx")) {
            this.adManager.scheduleAdxPreload(this.activity, this.activity);
        } else if (this.prefs.getString("SoundFull", "none").equals("ad-adx")) {
            this.adManager.scheduleAdmobPreload(this.activity, this.activity);
            this.adManager.scheduleAdxPreload(this.activity, this.activity);
        }
    }

    // Shows an ad only on every n-th completed selection
    private void maybeShowAd() {
        // The total is tested before it is incremented, so with a click count of 3 and totals 0,
        // 1, 2, 3 an ad is shown at 0 and again at 3.
        if ((this.adCounter.getTotalClickCount() % this.adCounter.getClickCount()) == 0) {
            showAd();
        }
        this.adCounter.incrementTotalClickCount();
    }

    /**
     * Shows an ad from whichever network "SoundFull" names, matching what loadAd preloaded.
     */
    private void showAd() {
        if (this.prefs.getString("SoundFull", "none").equals("admob")) {
            this.adManager.postAdmobPreload();
        } else if (this.prefs.getString("SoundFull", "none").equals("adx")) {
            this.adManager.postAdxPreload();
        } else if (this.prefs.getString("SoundFull", "none").equals("ad-adx")) {
            // Alternates between the two ad networks
            if (this.prefs.getBoolean("SoundFullAds", true)) {
                // The flag defaults to true, so the first call posts the admob ad and flips the
                // flag to false; the next call posts the adx ad and flips it back.
                this.prefsEditor.putBoolean("SoundFullAds", false);
                this.adManager.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("SoundFullAds", true);
                this.adManager.postAdxPreload();
            }
            // The flip is persisted so the alternation carries on across adapter instances.
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }

    /**
     * Click handler created per bind, capturing the adapter, the row position at bind time and
     * that row's view holder.
     */
    public class ItemClickListener implements View.OnClickListener {
        public SoundViewHolder holder;
        public SoundAdapter adapter;
        public int position;

        public ItemClickListener(SoundAdapter soundAdapter, int position, SoundViewHolder soundViewHolder) {
            this.adapter = soundAdapter;
            this.position = position;
            this.holder = soundViewHolder;
        }

        @Override
        public void onClick(View view) {
            // Set before any branch runs, so it is written even when an already selected sound is
            // tapped again.
            PrefsHelper.putBoolean(this.adapter.activity, "isSoundExternal", true);
            // Compares the row's name with selectedSoundName, which onBindViewHolder last derived
            // from "sound_path_tmp"; a match only shows a toast.
            if (this.adapter.sounds.get(this.position).getName().equals(this.adapter.selectedSoundName)) {
                Context context = this.adapter.activity;
                Toast.makeText(context, context.getResources().getString(R.string.sound_already_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            int clickedPosition = this.position;
            // Row 0 means "off": the empty soundPath makes saveSoundSelection turn "sound_on" off,
            // and no preview plays.
            if (clickedPosition == 0) {
                this.adapter.soundPath = "";
                this.adapter.saveSoundSelection();
                PrefsHelper.putString(this.adapter.activity, "sound_path_tmp", "");
                this.adapter.activity.runOnUiThread(new NotifyAfterClearRunnable(this));
                return;
            }
            if (clickedPosition == 1) {
                // Row 1 stores the literal "Default"; playSound loads the bundled raw click for
                // position 1, so the empty path passed here is not used.
                this.adapter.soundPath = "Default";
                this.adapter.saveSoundSelection();
                PrefsHelper.putString(this.adapter.activity, "sound_path_tmp", "Default");
                this.adapter.playSound(this.position, "");
                this.adapter.activity.runOnUiThread(new NotifyAfterDefaultRunnable(this));
                return;
            }
            // Every other row needs external storage write access; the rest of the work happens in
            // StoragePermissionCallback.onComplete.
            PermissionHelper.requestWithDialog(0, this.adapter.activity, new StoragePermissionCallback(this),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    public Activity activity;
    public AdManager adManager;
    public AppPreferences adCounter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public File soundDirectory;
    /**
     * Value saved by saveSoundSelection: "" for off, "Default" for the built-in sound, or a full
     * local file path.
     */
    public String soundPath;
    public KeyboardTheme keyboardTheme;
    public SoundPool soundPool;
    /**
     * Holds the value returned by the last soundPool.load; stop and play are later called with it.
     */
    public int soundStreamId;
    public ArrayList<SoundItem> sounds;
    /**
     * Selected sound name without directory or extension, recomputed on every bind.
     */
    public String selectedSoundName;

    public SoundAdapter(Activity activity, ArrayList<SoundItem> arrayList) {
        this.activity = activity;
        this.sounds = arrayList;
        // One pool allowing up to 15 simultaneous streams is reused by every preview.
        this.soundPool = new SoundPool(15, 3, 0);
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.prefs = sharedPreferences;
        this.prefsEditor = sharedPreferences.edit();
        this.adManager = new AdManager(this.activity);
        this.adCounter = new AppPreferences(this.activity);
        this.soundDirectory = new File(AppPaths.getSoundsPath() + "/");
        // Resets the shared download flag whenever a new adapter is created.
        IOSSoundListActivity.downloadInProgress = false;
        KeyboardTheme theme = MyKeyboardApplication.getKeyboardThemeFactory(this.activity).getCurrentTheme();
        this.keyboardTheme = theme;
        // Seeds "sound_path_tmp" from the sound stored for the current theme, so the right row is
        // checked on first bind.
        String themeSoundPath = Prefs.getClickSoundId(this.activity, theme.getId().toString());
        if (themeSoundPath.equals("")) {
            PrefsHelper.putString(this.activity, "sound_path_tmp", "");
            return;
        }
        // A stored path containing "/sounds" maps to "Default"; otherwise a path with "/" and "."
        // is reduced to its base name, e.g. "/data/beep.ogg" gives "beep", and anything else is
        // stored as is.
        if (themeSoundPath.contains("/sounds")) {
            PrefsHelper.putString(this.activity, "sound_path_tmp", "Default");
            return;
        }
        if (themeSoundPath.contains("/") && themeSoundPath.contains(".")) {
            PrefsHelper.putString(this.activity, "sound_path_tmp", themeSoundPath.substring(themeSoundPath.lastIndexOf("/") + 1, themeSoundPath.lastIndexOf(".")));
        } else {
            PrefsHelper.putString(this.activity, "sound_path_tmp", themeSoundPath);
        }
    }

    @Override
    public int getItemCount() {
        return this.sounds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SoundViewHolder soundViewHolder, @SuppressLint("RecyclerView") int position) {
        // Reading the preference on every bind keeps the check mark in step with the latest write
        // from any click branch; a full path is cut to its base name, e.g. ".../pop.mp3" gives
        // "pop", so it can match a SoundItem name.
        String string = this.prefs.getString("sound_path_tmp", "");
        this.selectedSoundName = string;
        if (string.contains("/") && this.selectedSoundName.contains(".")) {
            String str = this.selectedSoundName;
            this.selectedSoundName = str.substring(str.lastIndexOf("/") + 1, this.selectedSoundName.lastIndexOf("."));
        }
        if (this.sounds.get(position).getName().equals(this.selectedSoundName)) {
            soundViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            soundViewHolder.checkIcon.setVisibility(View.GONE);
        }
        // Rows 0 and 1 use bundled icons and later rows load their icon URL; only row 0 hides the
        // progress bar here, so other rows keep whatever visibility the bar already had.
        if (position == 0) {
            Glide.with(this.activity).load(R.drawable.icon_audio_off).placeholder(R.drawable.icon_loading).into(soundViewHolder.soundIcon);
            soundViewHolder.progressBar.setVisibility(View.GONE);
        } else if (position == 1) {
            Glide.with(this.activity).load(R.drawable.icon_sound_default).placeholder(R.drawable.icon_loading).into(soundViewHolder.soundIcon);
        } else {
            Glide.with(this.activity).load(this.sounds.get(position).getIconUrl()).placeholder(R.drawable.icon_loading).into(soundViewHolder.soundIcon);
        }
        // An empty item name is shown with the "none" string instead.
        String name = this.sounds.get(position).getName().isEmpty() ? this.activity.getString(R.string.media_list_none) : this.sounds.get(position).getName();
        ((TextView) soundViewHolder.itemView.findViewById(R.id.sound_name)).setText(name);
        soundViewHolder.soundIcon.setContentDescription(name);
        // A new listener is attached on every bind so its captured position and holder match the
        // row now shown.
        soundViewHolder.soundIcon.setOnClickListener(new ItemClickListener(this, position, soundViewHolder));
    }

    @Override
    @NonNull
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new SoundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sound_item, viewGroup, false));
    }

    /**
     * Stops the previous preview, then loads the new sample (the bundled click for position 1, the
     * file path otherwise) and plays it 350 ms after loading completes; the Runnable runs at once
     * on the calling thread.
     */
    public void playSound(final int position, final String path) {
        this.soundPool.stop(this.soundStreamId);
        new Runnable() {
            @Override
            public void run() {
                if (position == 1) {
                    SoundAdapter.this.soundStreamId = SoundAdapter.this.soundPool.load(SoundAdapter.this.activity, R.raw.click, 1);
                } else {
                    SoundAdapter.this.soundStreamId = SoundAdapter.this.soundPool.load(path, 1);
                }
                SoundAdapter.this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Volume is the stored "soundProgress" (default 0.66) divided by the music
                        // stream's maximum index, e.g. 0.66 / 15 = 0.044 when the maximum is 15.
                        final float volume = SoundAdapter.this.prefs.getFloat("soundProgress", 0.66f) / ((AudioManager) SoundAdapter.this.activity.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SoundAdapter.this.soundPool.play(SoundAdapter.this.soundStreamId, volume, volume, 1, 0, 1.0f);
                            }
                        }, 350L);
                    }
                });
            }
        }.run();
    }

    /**
     * For "sdcard" themes it rewrites "soundPath" in the theme's JSON file, reloads
     * AppPaths.sdCardTheme from the edited JSON, writes the file back and then stores the click
     * sound id; any exception is only logged and skips the rest of that block, including
     * setClickSoundId. Other theme types only store the click sound id.
     */
    public void saveSoundSelection() {
        if (this.keyboardTheme.themeType.equals("sdcard")) {
            String themeDir = this.keyboardTheme.themePath;
            try {
                File file = new File(themeDir + AppPaths.themeAssetFileInZip);
                FileInputStream fileInputStream = new FileInputStream(file);
                FileChannel channel = fileInputStream.getChannel();
                // Maps the whole file read-only and decodes it with the platform's default
                // charset.
                MappedByteBuffer mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                String string = Charset.defaultCharset().decode(mappedByteBuffer).toString();
                fileInputStream.close();
                JSONObject jSONObject = new JSONObject(string);
                jSONObject.remove("soundPath");
                jSONObject.put("soundPath", this.soundPath);
                AppPaths.sdCardTheme = new Gson().fromJson(jSONObject.toString(), AThemeSdCard.class);
                NetworkUtils.writeFile(themeDir, jSONObject.toString(), AppPaths.themeAssetFileInZip);
                Prefs.setClickSoundId(this.activity, this.soundPath, this.keyboardTheme.themeKey.toString());
            } catch (Exception e) {
                Log.v("asd", e.getMessage());
            }
        } else {
            Prefs.setClickSoundId(this.activity, this.soundPath, this.keyboardTheme.themeKey.toString());
        }
        // An empty path turns "sound_on" off and clears the sound style, while any other value
        // turns it on with the "default_system_sound" style; commit writes synchronously.
        if (this.soundPath.equals("")) {
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("sound_on", false).commit();
            Prefs.setCurrentSoundStyle(this.activity, "");
        } else {
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("sound_on", true).commit();
            Prefs.setCurrentSoundStyle(this.activity, "default_system_sound");
        }
    }
}
