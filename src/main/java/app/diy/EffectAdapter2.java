/*
 * Backs a RecyclerView of keyboard effects for the DIY screen, where row 0 is a fixed "none" entry
 * and every other row is a downloadable effect. Tapping row 0 clears the effect, while tapping any
 * other row first asks for storage permission, then uses the existing effect file or downloads it
 * with PRDownloader. After either path the item's path is saved under "effect_new_path_tmp", the
 * list is refreshed, IOSDiyActivity shows a preview and loadEffects parses the file into
 * ColorListener objects. That preference key is the state shared between binding, which reads it
 * for the check mark, and the click handlers, which write it. The nested listener classes reach
 * the adapter, row position and holder through chained back-references.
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
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EffectItem;

import app.zallerio.KeyboardBackgrounds;

import java.io.File;
import java.io.FileInputStream;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectAdapter2 extends RecyclerView.Adapter<EffectAdapter2.EffectViewHolder> {

    /**
     * Row 0 is never loaded from its URL, so the first entry of this list stands for "no effect".
     */
    public ArrayList<EffectItem> items;
    public Context context;
    /**
     * Read on every bind to decide which row shows the check mark.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Directory that effect files are checked in and downloaded to; it is created lazily on the
     * first permission completion, not here.
     */
    public File downloadDir;
    /**
     * Written by each non-zero click before a download or load, so it always holds the name from
     * the most recent click; DownloadResultListener copies it at creation for that reason.
     */
    public String fileName;

    public static class EffectViewHolder extends RecyclerView.ViewHolder {

        public final CircleProgressBar progressBar;
        public ImageView preview, checkMark;

        public EffectViewHolder(View itemView) {
            super(itemView);

            this.preview = itemView.findViewById(R.id.preview);

            this.checkMark = itemView.findViewById(R.id.check_mark);

            progressBar = itemView.findViewById(R.id.progress);


        }
    }

    public EffectAdapter2(Context context, ArrayList<EffectItem> items) {
        this.context = context;
        this.items = items;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        String path = AppPaths.getEffectsDir();
        downloadDir = new File(path + "/");
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect, parent, false);
        return new EffectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final EffectViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The "none" row shows a bundled drawable and hides its progress bar, while other rows
        // leave progress bar visibility as the holder last had it.
        if (position == 0) {
            Glide.with(context)
                    .load(R.drawable.effect_none)
                    .placeholder(R.drawable.keyboard_none)
                    .into(holder.preview);

            holder.progressBar.setVisibility(View.GONE);

        } else {
            Glide.with(context)
                    .load(items.get(position).getPreviewUrl())
                    .placeholder(R.drawable.keyboard_none)
                    .into(holder.preview);
        }

        // Clicks write this key and then call notifyDataSetChanged, so rebinding moves the check
        // mark to the chosen row.
        if (items.get(position).getPath().equals(prefs.getString("effect_new_path_tmp", ""))) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }


        // A fresh listener is attached on every bind, capturing this row's position and holder for
        // the click and any download it starts.
        holder.preview.setOnClickListener(new ItemClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class ItemClickListener implements View.OnClickListener {

        private final int position;
        private final EffectViewHolder holder;
        private final EffectAdapter2 adapter;

        public ItemClickListener(final EffectAdapter2 adapter, final int position, final EffectViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;

        }

        @Override
        public void onClick(View view) {

            // Set before either branch, so the static flag is raised on every tap, including the
            // "none" row.
            KeyboardBackgrounds.isInitialized = true;

            // Requires IOSDiyActivity.instance to be set; the list refresh is posted to that
            // activity's UI thread.
            if (position == 0) {
                IOSDiyActivity.instance.setColorListener(null);
                PrefsHelper.saveString(adapter.context, "effect_new_path_tmp", "");
                IOSDiyActivity.instance.runOnUiThread(new NotifyRunnable(this));
            } else {
                // Work for a real effect happens only in PermissionCallback.onComplete; onResult
                // is empty, so the granted flag is not looked at here.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionCallback callback = new PermissionCallback(this);
                PermissionHelper.requestWithDialog(0, adapter.context, callback, permissions);
            }
        }

        private static class NotifyRunnable implements Runnable {

            private final ItemClickListener clickListener;

            public NotifyRunnable(final ItemClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void run() {
                clickListener.adapter.notifyDataSetChanged();
            }
        }

        private static class PermissionCallback implements PermissionHelper.PermissionCallback {

            private final ItemClickListener itemClick;

            public PermissionCallback(final ItemClickListener itemClick) {
                this.itemClick = itemClick;
            }

            @Override
            public void onComplete() {
                // mkdir creates only the last directory level, and its result is not checked.
                if (!itemClick.adapter.downloadDir.exists()) {
                    itemClick.adapter.downloadDir.mkdir();
                }

                // The local file name is the last segment of the download URL
                itemClick.adapter.fileName = itemClick.adapter.items.get(itemClick.position).getUrl();
                // For example "a/b/snow.json" gives "snow.json"; a URL with no "/" gives index -1
                // + 1 = 0 and keeps the whole string.
                itemClick.adapter.fileName = itemClick.adapter.fileName.substring(itemClick.adapter.fileName.lastIndexOf("/") + 1);
                String path = itemClick.adapter.downloadDir.getAbsolutePath();
                String name = itemClick.adapter.fileName;
                File file = new File(path + "/" + name);

                // The file's presence alone decides whether to download; an existing file of any
                // size is used as is.
                if (!file.exists()) {
                    // Shown before the request starts so ProgressListener updates are visible;
                    // hidden again on completion or error.
                    itemClick.holder.progressBar.setVisibility(View.VISIBLE);
                    String url = itemClick.adapter.items.get(itemClick.position).getUrl();
                    String dirPath = itemClick.adapter.downloadDir.getAbsolutePath();

                    // Saves into the same directory and name that were just checked, so a finished
                    // download is found on the next click without downloading again.
                    DownloadRequestBuilder builder = PRDownloader.download(url, dirPath, itemClick.adapter.fileName);

                    DownloadRequest request = builder.build();

                    // The start, pause and cancel listeners are registered but do nothing; only
                    // progress and result callbacks change state.
                    StartListener startListener = new StartListener(this);
                    request.setOnStartOrResumeListener(startListener);

                    PauseListener pauseListener = new PauseListener(this);
                    request.setOnPauseListener(pauseListener);

                    CancelListener cancelListener = new CancelListener(this);
                    request.setOnCancelListener(cancelListener);

                    ProgressListener progressListener = new ProgressListener(this);
                    request.setOnProgressListener(progressListener);

                    // Takes dirPath here and copies fileName in its constructor, so the file
                    // loaded on completion is fixed when the request starts.
                    DownloadResultListener downloadResultListener = new DownloadResultListener(this, dirPath);

                    request.start(downloadResultListener);
                } else {
                    // Same steps as DownloadResultListener.onDownloadComplete, except that here
                    // loadEffects runs before showPreview, while after a download showPreview runs
                    // first.
                    PrefsHelper.saveString(itemClick.adapter.context, "effect_new_path_tmp",
                            itemClick.adapter.items.get(itemClick.position).getPath());
                    IOSDiyActivity.instance.runOnUiThread(new RefreshRunnable(this));

                    String dirPath = itemClick.adapter.downloadDir.getAbsolutePath();
                    itemClick.adapter.loadEffects(dirPath, itemClick.adapter.fileName);
                    ((IOSDiyActivity) itemClick.adapter.context).showPreview();
                }
            }

            @Override
            public void onResult(boolean granted) {

            }

            private static class ProgressListener implements OnProgressListener {

                private final PermissionCallback permissionCallback;

                public ProgressListener(final PermissionCallback permissionCallback) {
                    this.permissionCallback = permissionCallback;
                }

                @Override
                public void onProgress(Progress progress) {
                    // Percent is computed with whole-number division before the float conversion;
                    // 512 of 2048 bytes gives 51200 / 2048 = 25, and 1023 of 2048 gives 49, not
                    // 49.95.
                    float progressPercent = (progress.currentBytes * 100) / progress.totalBytes;
                    permissionCallback.itemClick.holder.progressBar.setProgress((int) progressPercent);
                }
            }

            private static class RefreshRunnable implements Runnable {

                private final PermissionCallback permissionCallback;

                public RefreshRunnable(final PermissionCallback permissionCallback) {
                    this.permissionCallback = permissionCallback;
                }

                @Override
                public void run() {
                    permissionCallback.itemClick.adapter.notifyDataSetChanged();
                }
            }

            private static class DownloadResultListener implements OnDownloadListener {

                private final PermissionCallback permissionCallback;
                private final String path;
                private final String name;

                public DownloadResultListener(final PermissionCallback permissionCallback, final String path) {
                    this.permissionCallback = permissionCallback;
                    this.path = path;
                    // Copied now rather than read on completion, because another click may
                    // overwrite adapter.fileName while this download runs.
                    this.name = permissionCallback.itemClick.adapter.fileName;
                }

                @Override
                public void onDownloadComplete() {
                    permissionCallback.itemClick.holder.progressBar.setVisibility(View.GONE);
                    PrefsHelper.saveString(permissionCallback.itemClick.adapter.context,
                            "effect_new_path_tmp",
                            permissionCallback.itemClick.adapter.items.get(permissionCallback.itemClick.position).getPath());

                    IOSDiyActivity.instance.runOnUiThread(new NotifyRunnable(this));

                    ((IOSDiyActivity) permissionCallback.itemClick.adapter.context).showPreview();

                    // The file name is captured when the download starts, so a click on another
                    // item in between does not change which file gets loaded.
                    permissionCallback.itemClick.adapter.loadEffects(path, name);
                }

                @Override
                public void onError(com.downloader.Error downloadError) {
                    // No preference is written on failure, so after the next refresh the check
                    // mark stays on the previously chosen row.
                    permissionCallback.itemClick.holder.progressBar.setVisibility(View.GONE);
                    Toast.makeText(permissionCallback.itemClick.adapter.context, permissionCallback.itemClick.adapter.context.getResources().getString(R.string.something_went_wrong_please_download_again), Toast.LENGTH_SHORT).show();
                }

                private static class NotifyRunnable implements Runnable {

                    private final DownloadResultListener resultListener;

                    public NotifyRunnable(final DownloadResultListener resultListener) {
                        this.resultListener = resultListener;
                    }

                    @Override
                    public void run() {
                        resultListener.permissionCallback.itemClick.adapter.notifyDataSetChanged();
                    }
                }
            }

            /**
             * Its constructor ignores the callback it is given, and onCancel is empty.
             */
            private static class CancelListener implements OnCancelListener {

                public CancelListener(final PermissionCallback permissionCallback) {
                }

                @Override
                public void onCancel() {

                }
            }

            private static class PauseListener implements OnPauseListener {

                public PauseListener(final PermissionCallback permissionCallback) {
                }

                @Override
                public void onPause() {

                }
            }

            private static class StartListener implements OnStartOrResumeListener {

                public StartListener(final PermissionCallback permissionCallback) {
                }

                @Override
                public void onStartOrResume() {

                }
            }
        }
    }

    // Reads the effect JSON array from the file and hands each entry to the DIY screen
    public void loadEffects(String path, String name) {
        // Stays empty if reading fails, and nothing is handed over in that case.
        String jsonText = "";
        File file = new File(path, name);

        try {
            FileInputStream is = new FileInputStream(file);
            FileChannel fc = is.getChannel();
            // Maps the whole file read-only in one piece, from offset 0 to its current size.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            // Uses the platform default charset, which on Android is UTF-8.
            Charset cs = Charset.defaultCharset();
            CharBuffer cb = cs.decode(bb);
            jsonText = cb.toString();
            is.close();

            // The file must hold a top-level JSON array; a top-level object or malformed text
            // throws and ends up in the catch block.
            JSONArray arr = new JSONArray(jsonText);

            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);

                ColorListener cl = new ColorListener();
                cl.setJson(json.toString());
                // optInt yields 0 when "h" or "w" is missing or not a number, so such entries get
                // zero size rather than failing.
                cl.setHeight(json.optInt("h"));
                cl.setWidth(json.optInt("w"));

                // Called once per array entry in array order, so an empty array makes no call and
                // the "none" branch's null listener stays in place.
                IOSDiyActivity.instance.setColorListener(cl);
            }
        } catch (Exception e) {

        }
    }
}
