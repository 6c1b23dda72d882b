/*
 * Lists keyboard typing sounds and stores the chosen one under the "sound_path_tmp" and
 * "sound_on_tmp" preferences through PrefsHelper. It applies the choice via
 * IOSDiyActivity.applySound and plays a sample through a SoundPool. onBindViewHolder derives a
 * bare name from the stored path to place the selection mark. Row 0 turns sound off, row 1 picks
 * the bundled default sound, and other rows ask for storage permission, then use the file on disk
 * or download it with AndroidNetworking first. Each successful choice redraws the list on the UI
 * thread and refreshes the activity's preview, and playSound stops the previous sample before
 * loading and playing the next.
 */
package app.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;

import app.zallerio.KeyboardBackgrounds;

import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import com.androidnetworking.AndroidNetworking;

import java.io.File;
import java.util.ArrayList;

public class SoundPickerAdapter extends RecyclerView.Adapter<SoundPickerAdapter.SoundViewHolder> {
    public Context context;
    public ArrayList<AnimationItem> sounds;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefs_editor;
    public File sounds_directory;
    /**
     * Created in the constructor. playSound loads each preview sample into this pool.
     */
    public SoundPool soundPool;
    /**
     * Holds the value soundPool.load returned for the latest preview. playSound passes it to stop
     * before the next load and to play once loading completes.
     */
    public int currentStream;


    public SoundPickerAdapter(Context context, ArrayList<AnimationItem> sounds) {
        this.context = context;
        this.sounds = sounds;
        // Allows at most 15 simultaneous streams on the music stream type, with a quality argument
        // of 0.
        this.soundPool = new  SoundPool(15, AudioManager.STREAM_MUSIC, 0);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs_editor = prefs.edit();
        sounds_directory = new File(AppPaths.getSoundsPath() + "/");
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SoundViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The stored value is a full path for downloaded sounds, "Default" for row 1, or empty for
        // row 0. It is reduced to the part that item names are compared with.
        String preFileName = prefs.getString("sound_path_tmp", "");
        String selectedName = "";
        if (preFileName.contains("/") && preFileName.contains(".")) {
            // ".../sounds/click.mp3" becomes "click", the text between the last '/' and the last
            // '.'. "Default" and "" contain no '/', so they are compared as they are.
            selectedName = preFileName.substring(preFileName.lastIndexOf("/") + 1, preFileName.lastIndexOf("."));
        }
        else {
            selectedName = preFileName;
        }
        // Matching is by item name, so a downloaded sound is marked only when its name equals its
        // URL's file name without the extension. Row 1 is marked when its name is "Default".
        if (sounds.get(position).getName().equals(selectedName)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // Rows 0 and 1 use fixed icons. Only row 0 hides its progress ring here; other rows leave
        // it as it was last set.
        if (position == 0) {
            Glide.with(context).load(R.drawable.ic_ic_remove_sound).placeholder(R.drawable.no_image_icon).into(holder.image);
            holder.progressBar.setVisibility(View.GONE);
        }
        else if (position == 1) {
            Glide.with(context).load(R.drawable.ic_defaultsound).placeholder(R.drawable.no_image_icon).into(holder.image);
        }
        else {
            Glide.with(context).load(sounds.get(position).getThumbnail()).placeholder(R.drawable.no_image_icon).into(holder.image);
        }
        // Each bind makes a listener that captures this position and holder, and download
        // callbacks later update that holder.
        holder.image.setOnClickListener(new SoundItemClickListener(this, position, holder));
    }

    @NonNull
    @Override
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SoundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, parent, false));
    }

    public static class SoundViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView selectedMark;
        public final CircleProgressBar progressBar;

        public SoundViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            selectedMark = view.findViewById(R.id.selected_mark);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    private static class SoundItemClickListener implements View.OnClickListener {
        private final SoundPickerAdapter adapter;
        private final int position;
        private final SoundViewHolder holder;

        SoundItemClickListener(SoundPickerAdapter adapter, int position, SoundViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            KeyboardBackgrounds.isInitialized = true;
            // Turning sound off writes an empty path with sound_on_tmp false and tells the
            // activity to apply an empty sound, then redraws the list and refreshes the preview.
            // Nothing is played.
            if (position == 0) {
                PrefsHelper.putString(adapter.context, "sound_path_tmp", "");
                PrefsHelper.putBoolean(adapter.context, "sound_on_tmp", false);
                IOSDiyActivity.applySound(adapter.context, "");
                IOSDiyActivity.instance.runOnUiThread(new ClearSoundRefresh(this));
                ((IOSDiyActivity)adapter.context).showPreview();
            } else if (position == 1) {
                // Row 1 needs no download or permission: it stores the literal "Default", turns
                // sound on and plays the bundled resource.
                PrefsHelper.putString(adapter.context, "sound_path_tmp", "Default");
                PrefsHelper.putBoolean(adapter.context, "sound_on_tmp", true);
                IOSDiyActivity.applySound(adapter.context, "Default");
                IOSDiyActivity.instance.runOnUiThread(new DefaultSoundRefresh(this));
                try {
                    // playSound picks the bundled raw resource for position 1, so the "Default"
                    // path argument is not used to load anything. Playback errors are ignored so
                    // the preview refresh still runs.
                    adapter.playSound(position, "Default");
                } catch (Exception ignored) {
                }
                ((IOSDiyActivity)adapter.context).showPreview();
            } else {
                // Downloads write to storage, so everything for downloadable rows waits for this
                // permission. The work runs in onComplete, and onResult is empty.
                PermissionHelper.requestWithDialog(0, adapter.context, new SoundStoragePermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }

        private static class ClearSoundRefresh implements Runnable {
            private final SoundItemClickListener listener;

            ClearSoundRefresh(SoundItemClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.adapter.notifyDataSetChanged();
            }
        }

        private static class DefaultSoundRefresh implements Runnable {
            private final SoundItemClickListener listener;

            DefaultSoundRefresh(SoundItemClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.adapter.notifyDataSetChanged();
            }
        }

        private static class SoundStoragePermissionCallback implements PermissionHelper.PermissionCallback {
            private final SoundItemClickListener listener;

            SoundStoragePermissionCallback(SoundItemClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onComplete() {
                if (!listener.adapter.sounds_directory.exists()) {
                    listener.adapter.sounds_directory.mkdir();
                }
                StringBuilder sb = new StringBuilder();
                sb.append(AppPaths.getSoundsPath());
                String fileName = listener.adapter.sounds.get(listener.position).getUrl().substring(listener.adapter.sounds.get(listener.position).getUrl().lastIndexOf('/'));
                sb.append(fileName);
                File tmp_file = new File(sb.toString());
                // A file already on disk is used directly. The full path is stored for binding,
                // while applySound receives only "/click.mp3".
                if (tmp_file.exists()) {
                    listener.holder.progressBar.setVisibility(View.GONE);
                    PrefsHelper.putString(listener.adapter.context, "sound_path_tmp", sb.toString());
                    PrefsHelper.putBoolean(listener.adapter.context, "sound_on_tmp", true);
                    IOSDiyActivity.applySound(listener.adapter.context, fileName);
                    IOSDiyActivity.instance.runOnUiThread(new ExistingSoundRefresh(this));
                    ((IOSDiyActivity)listener.adapter.context).showPreview();
                    try {
                        listener.adapter.playSound(listener.position, sb.toString());
                    } catch (Exception ignored) {
                    }
                    return;
                }

                String download_url = listener.adapter.sounds.get(listener.position).getUrl();
                listener.holder.progressBar.setVisibility(View.VISIBLE);
                // Downloads into the sounds path under the same "/click.mp3" name, so the next
                // click finds the file through the existence check above. The request is tagged
                // "downloadTest" and runs at medium priority.
                AndroidNetworking.download(download_url, AppPaths.getSoundsPath(), fileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new SoundDownloadProgressListener(this)).startDownload(new SoundDownloadListener(this, sb, fileName));
            }

            private static class ExistingSoundRefresh implements Runnable {
                private final SoundStoragePermissionCallback callback;

                ExistingSoundRefresh(SoundStoragePermissionCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void run() {
                    callback.listener.adapter.notifyDataSetChanged();
                }
            }

            private static class SoundDownloadListener implements DownloadListener {
                private final SoundStoragePermissionCallback callback;
                private final StringBuilder sb;
                private final String fileName;

                SoundDownloadListener(SoundStoragePermissionCallback callback, StringBuilder sb, String fileName) {
                    this.callback = callback;
                    this.sb = sb;
                    this.fileName = fileName;
                }

                @Override
                public void onDownloadComplete() {
                    // Completion mirrors the existing-file branch: it hides the ring, stores the
                    // full path and turns sound on, applies the sound by file name, redraws the
                    // list, refreshes the preview, then plays from the saved file.
                    this.callback.listener.holder.progressBar.setVisibility(View.GONE);
                    PrefsHelper.putString(this.callback.listener.adapter.context, "sound_path_tmp", sb.toString());
                    PrefsHelper.putBoolean(this.callback.listener.adapter.context, "sound_on_tmp", true);
                    IOSDiyActivity.applySound(this.callback.listener.adapter.context, fileName);
                    IOSDiyActivity.instance.runOnUiThread(new DownloadedSoundRefresh(this));
                    ((IOSDiyActivity)this.callback.listener.adapter.context).showPreview();
                    try {
                        this.callback.listener.adapter.playSound(this.callback.listener.position, sb.toString());
                    } catch (Exception ignored) {}
                }

                @Override
                public void onError(ANError error) {
                    // Only the ring is hidden. The stored preferences keep the previous selection,
                    // and no message is shown.
                    this.callback.listener.holder.progressBar.setVisibility(View.GONE);
                }

                private static class DownloadedSoundRefresh implements Runnable {
                    private final SoundDownloadListener download;

                    DownloadedSoundRefresh(SoundDownloadListener download) {
                        this.download = download;
                    }

                    @Override
                    public void run() {
                        download.callback.listener.adapter.notifyDataSetChanged();
                    }
                }
            }

            private static class SoundDownloadProgressListener implements DownloadProgressListener {
                private final SoundStoragePermissionCallback callback;

                SoundDownloadProgressListener(SoundStoragePermissionCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void onProgress(long bytesDownloaded, long totalBytes) {
                    // Skips updates while the total is not positive, which avoids a division by
                    // zero. For example, 300 of 1200 bytes gives 30000 / 1200 = 25 percent.
                    if (totalBytes > 0) {
                        this.callback.listener.holder
                                .progressBar
                                .setProgress((int) ((100 * bytesDownloaded) / totalBytes));
                    }
                }
            }

            @Override
            public void onResult(boolean allowed) {
            }
        }
    }

    /**
     * Plays a preview of a sound: position 1 loads the bundled default resource, and any other
     * position loads the file at path. The sample plays 350 ms after its load completes.
     */
    public void playSound(int position, String path) {
        // Stops whatever currentStream held from the previous call before it is overwritten. On
        // the first call the field still holds 0.
        soundPool.stop(currentStream);
        Runnable loadSound = new Runnable() {
            @Override
            public void run() {
                // Position 1 is the bundled default sound, others are files on disk
                if(position == 1) {
                    currentStream = soundPool.load(context, R.raw.default_type, 1);
                }
                else {
                    currentStream = soundPool.load(path, 1);
                }
                // The listener is registered after load is called and replaces any earlier one on
                // the pool. It plays currentStream whatever status or sampleId report.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId,int status) {
                        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                        int streamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // The volume is KeyboardBackgrounds.overlayAlpha divided by the music
                        // stream's maximum volume index, and it is used for both channels.
                        final float volume = KeyboardBackgrounds.overlayAlpha / streamVolume;
                        // Playback waits 350 ms on a Handler bound to the thread running this
                        // callback. play uses priority 1, no loop and the normal rate.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                soundPool.play(currentStream, volume, volume, 1, 0, 1f);
                            }
                        }, 350);
                    }
                });
            }
        };
        // Runs at once on the caller's thread. The Runnable only groups the load steps and starts
        // no new thread.
        loadSound.run();
    }
}
