/*
 * Shows a grid of downloadable keyboard animations and records the one the user picks under the
 * "animation_path_tmp" preference. onBindViewHolder compares each row's URL file name with that
 * stored path to place the selection mark, and attaches a click listener that keeps the row's
 * position and holder. Row 0 clears the selection. Any other row asks for storage permission, then
 * either reuses a folder that was already extracted or downloads the zip with PRDownloader,
 * extracts it through unzipAnimation and deletes the archive. Every path that changes the
 * selection commits the preference, redraws the list on the UI thread and hands the new path
 * (empty for row 0) to IOSDiyActivity.showSimAnimation.
 */
package app.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.Progress;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;

import app.zallerio.KeyboardBackgrounds;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;

import zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;

public class AnimationPickerAdapter extends RecyclerView.Adapter<AnimationPickerAdapter.AnimationViewHolder> {
    public Context context;
    /**
     * Index 0 is treated as the "no animation" entry by both binding and clicking. Every other
     * entry needs a URL whose last segment has a file extension, because the click path cuts the
     * folder name between the last '/' and the last '.'.
     */
    public ArrayList<AnimationItem> animations;
    public SharedPreferences prefs;
    /**
     * One editor is shared by all click and download callbacks. Each put is followed by commit,
     * which writes synchronously, so the stored selection is already in place when the posted
     * notifyDataSetChanged rebinds rows and reads it back.
     */
    public SharedPreferences.Editor prefs_editor;
    /**
     * Holds both the downloaded zip and the folder it is extracted into. The path is read from
     * AppPaths once, here in the constructor.
     */
    public File animations_directory;

    public AnimationPickerAdapter(Context context, ArrayList<AnimationItem> animations) {
        this.context = context;
        this.animations = animations;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs_editor = prefs.edit();
        animations_directory = new File(AppPaths.getAnimationsPath() + "/");
    }

    @Override
    public int getItemCount() {
        return animations.size();
    }

    /**
     * Called from AnimationDownloadListener once the zip has finished downloading. It extracts the
     * archive into the animations directory, removes the archive, hides this row's progress ring
     * and posts a full list refresh so the new selection mark appears.
     */
    public void unzipAnimation(AnimationViewHolder holder, int position) {
        try {
            new ZipUtils();
            // The archive is looked up by the item's name, while the download saved it under the
            // URL's base name, so the two must agree: URL ".../neon.zip" needs name "neon". Any
            // extraction failure is swallowed so the cleanup below still runs.
            ZipUtils.unzip(animations_directory.getAbsolutePath() + "/" + animations.get(position).getName() + ".zip", animations_directory.getAbsolutePath(), "");
        } catch (Exception ignored) {
        }
        File tmp_file = new File(animations_directory.getAbsolutePath() + "/" + animations.get(position).getName() + ".zip");
        // The zip is deleted whether or not extraction worked. The next click checks only for the
        // extracted folder and downloads again if that folder is absent.
        tmp_file.delete();
        holder.progressBar.setVisibility(View.GONE);
        // The refresh goes through the activity's static instance so that it runs on the UI
        // thread, whatever thread delivered the download callback.
        IOSDiyActivity.instance.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public void onBindViewHolder(@NonNull AnimationViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String filename = "";
        String pre_filename = "";
        try {
            filename = animations.get(position).getUrl().substring(animations.get(position).getUrl().lastIndexOf('/'));
        } catch (Exception ignored) {}
        try {
            // The stored value is a folder path such as ".../animations/neon", so its last segment
            // plus ".zip" gives "/neon.zip", which can be compared with filename above. An empty
            // preference makes substring(-1) throw, leaving pre_filename empty.
            pre_filename = prefs.getString("animation_path_tmp", "").substring(prefs.getString("animation_path_tmp", "").lastIndexOf('/')) + ".zip";
        } catch (Exception ignored) {}

        // Both branches set visibility because recycled holders keep the state of the row they
        // showed before.
        if (filename.equals(pre_filename)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        // Row 0 is the clear option: it shows a fixed icon instead of a thumbnail, and its
        // progress ring is hidden on every bind. Other rows do not touch the ring here.
        if (position == 0) {
            Glide.with(context).load(R.drawable.ic_ic_remove_sound).placeholder(R.drawable.no_image_icon).into(holder.image);
            holder.progressBar.setVisibility(View.GONE);
        }
        else {
            Glide.with(context).load(animations.get(position).getThumbnail()).placeholder(R.drawable.no_image_icon).into(holder.image);
        }
        // Each bind makes a fresh listener that captures this position and holder. Download
        // callbacks started from it keep updating that same holder object.
        holder.image.setOnClickListener(new AnimationItemClickListener(this, position, holder));
    }

    @NonNull
    @Override
    public AnimationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnimationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, parent, false));
    }

    public static class AnimationViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView selectedMark;
        public final CircleProgressBar progressBar;

        public AnimationViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            selectedMark = view.findViewById(R.id.selected_mark);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Handles a tap on one row. It and its nested callbacks reach the adapter, position and holder
     * through these fields rather than through inner-class references.
     */
    private static class AnimationItemClickListener implements View.OnClickListener {
        private final AnimationPickerAdapter adapter;
        private final int position;
        private final AnimationViewHolder holder;

        AnimationItemClickListener(AnimationPickerAdapter adapter, int position, AnimationViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            KeyboardBackgrounds.isInitialized = true;
            // Clearing commits an empty path, so pre_filename is empty on the next bind. It then
            // redraws the list and tells the activity to preview with an empty path.
            if (position == 0) {
                adapter.prefs_editor.putString("animation_path_tmp", "");
                adapter.prefs_editor.commit();
                IOSDiyActivity.instance.runOnUiThread(new ClearAnimationRefresh(this));
                ((IOSDiyActivity)adapter.context).showSimAnimation("");
            } else {
                // Downloads write to storage, so all further work waits for this permission. The
                // work runs in onComplete, while onResult does nothing.
                PermissionHelper.requestWithDialog(0, adapter.context, new AnimationStoragePermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }

        private static class ClearAnimationRefresh implements Runnable {
            private final AnimationItemClickListener listener;

            ClearAnimationRefresh(AnimationItemClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.adapter.notifyDataSetChanged();
            }
        }

        private static class AnimationStoragePermissionCallback implements PermissionHelper.PermissionCallback {
            private final AnimationItemClickListener listener;

            AnimationStoragePermissionCallback(AnimationItemClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onComplete() {
                // mkdir creates only the last folder level, so the parent from AppPaths must
                // already exist. If creation fails, the download below is still attempted.
                if (!this.listener.adapter.animations_directory.exists()) {
                    this.listener.adapter.animations_directory.mkdir();
                }
                StringBuilder sb = new StringBuilder();
                sb.append(AppPaths.getAnimationsPath());
                // Folder name is the file name from the URL without its extension
                String filename = listener.adapter.animations.get(listener.position).getUrl().substring(listener.adapter.animations.get(listener.position).getUrl().lastIndexOf('/'),
                        listener.adapter.animations.get(listener.position).getUrl().lastIndexOf('.'));
                sb.append(filename);
                File tmp_file = new File(sb.toString());
                // An already extracted folder means no download: the ring is hidden, the selection
                // is saved and the list is redrawn at once.
                if (tmp_file.exists()) {
                    this.listener.holder.progressBar.setVisibility(View.GONE);
                    this.listener.adapter.prefs_editor.putString("animation_path_tmp", sb.toString());
                    this.listener.adapter.prefs_editor.commit();
                    IOSDiyActivity.instance.runOnUiThread(new DownloadedAnimationRefresh(this));
                    ((IOSDiyActivity)listener.adapter.context).showSimAnimation(sb.toString());
                    return;
                }
                this.listener.holder.progressBar.setVisibility(View.VISIBLE);
                // The zip is saved as "/neon.zip" inside the animations directory. Only the
                // progress and completion listeners act; the start, pause and cancel listeners are
                // no-ops. sb is passed on so that completion stores the same folder path.
                PRDownloader.download(this.listener.adapter.animations.get(this.listener.position).getUrl(), this.listener.adapter.animations_directory.getAbsolutePath(), filename + ".zip").build().setOnStartOrResumeListener(new AnimationDownloadStartListener(this)).setOnPauseListener(new AnimationDownloadPauseListener(this)).setOnCancelListener(new AnimationDownloadCancelListener(this)).setOnProgressListener(new AnimationDownloadProgressListener(this)).start(new AnimationDownloadListener(this, sb));

            }

            private static class DownloadedAnimationRefresh implements Runnable {
                private final AnimationStoragePermissionCallback callback;

                DownloadedAnimationRefresh(AnimationStoragePermissionCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void run() {
                    callback.listener.adapter.notifyDataSetChanged();
                }
            }

            private static class AnimationDownloadListener implements OnDownloadListener {
                private final AnimationStoragePermissionCallback callback;
                private final StringBuilder sb;

                AnimationDownloadListener(AnimationStoragePermissionCallback callback, StringBuilder sb) {
                    this.callback = callback;
                    this.sb = sb;
                }

                @Override
                public void onDownloadComplete() {
                    // Order matters here. The selection is committed before unzipAnimation posts
                    // its refresh, so rebinding already sees the new path, and the activity is
                    // pointed at the folder only after unzipAnimation returns.
                    this.callback.listener.adapter.prefs_editor.putString("animation_path_tmp", sb.toString());
                    this.callback.listener.adapter.prefs_editor.commit();
                    this.callback.listener.adapter.unzipAnimation(this.callback.listener.holder, this.callback.listener.position);
                    ((IOSDiyActivity)this.callback.listener.adapter.context).showSimAnimation(sb.toString());
                }

                @Override
                public void onError(com.downloader.Error error) {
                    // A failed download leaves the stored selection unchanged. It only hides the
                    // ring and shows a message asking the user to download again.
                    this.callback.listener.holder.progressBar.setVisibility(View.GONE);
                    Toast.makeText(this.callback.listener.adapter.context, this.callback.listener.adapter.context.getResources().getString(R.string.something_went_wrong_please_download_again), Toast.LENGTH_SHORT).show();
                }
            }

            private static class AnimationDownloadProgressListener implements OnProgressListener {
                private final AnimationStoragePermissionCallback callback;

                AnimationDownloadProgressListener(AnimationStoragePermissionCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void onProgress(Progress progress) {
                    // Gives a whole-number percent for the ring: 512 of 2048 bytes gives 51200 /
                    // 2048 = 25. Multiplying before dividing keeps the fraction, which integer
                    // division would otherwise drop to 0.
                    this.callback.listener.holder
                            .progressBar
                            .setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
                }
            }

            /**
             * Accepts the callback only to match the other listeners' constructors. Pause, cancel
             * and start events change nothing.
             */
            private static class AnimationDownloadCancelListener implements OnCancelListener {
                AnimationDownloadCancelListener(AnimationStoragePermissionCallback callback) {}

                @Override
                public void onCancel() {}
            }

            private static class AnimationDownloadPauseListener implements OnPauseListener {
                AnimationDownloadPauseListener(AnimationStoragePermissionCallback callback) {}

                @Override
                public void onPause() {}
            }

            private static class AnimationDownloadStartListener implements OnStartOrResumeListener {
                AnimationDownloadStartListener(AnimationStoragePermissionCallback callback) {}

                @Override
                public void onStartOrResume() {}
            }

            /**
             * Left empty, because the download flow starts from onComplete alone.
             */
            @Override
            public void onResult(boolean allowed) {
            }
        }
    }
}
