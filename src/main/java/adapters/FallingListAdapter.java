/*
 * Lets the user choose the falling effect of the current keyboard theme from a grid. Binding reads
 * the theme's stored falling id to decide which row carries the mark. A tap on row 0 clears the
 * choice. A tap on any other row asks for storage permission, then reuses or downloads that row's
 * file. apply is the one place the choice is written; after it the whole grid rebinds and the
 * running keyboard, if there is one, is notified. The static IOSFallingListActivity.isDownloading
 * flag is shared with the screen and allows one download at a time.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSFallingListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.Prefs;

/**
 * Grid of the served falling effects of IOSFallingListActivity. Row 0 is "none"; any other row
 * downloads its falling file into AppPaths.getFallingDir() (once) and makes it the current
 * theme's falling effect: "falling_path" and the per-theme falling id and on/off flag the
 * keyboard's settings page reads, then the keyboard is told.
 */
public class FallingListAdapter extends RecyclerView.Adapter<FallingListAdapter.FallingViewHolder> {
    public final Activity activity;
    public final ArrayList<AnimationItem> items;

    public FallingListAdapter(Activity activity, ArrayList<AnimationItem> items) {
        this.activity = activity;
        this.items = items;
        // The flag is static, so a true value left over from an earlier adapter would otherwise
        // make every tap in this grid show the "download running" toast.
        IOSFallingListActivity.isDownloading = false;
    }

    public static class FallingViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView selectedMark;
        public final CircleProgressBar progressBar;

        public FallingViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.falling_thumbnail);
            selectedMark = itemView.findViewById(R.id.falling_selected_mark);
            progressBar = itemView.findViewById(R.id.falling_progress);
        }
    }

    @NonNull
    @Override
    public FallingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FallingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_falling, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Read fresh on every call, so the binding, the tap and apply all use whichever theme is
     * current at that moment.
     */
    private String themeKey() {
        return MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentKeyboardTheme().getId().toString();
    }

    /** Local file of a served item: its URL's last segment inside the falling folder. */
    private File localFile(AnimationItem item) {
        String url = item.getUrl();
        // The name is the URL's last segment: a URL ending in "/a/b.gif" gives "b.gif" inside the
        // falling folder. A URL without '/' gives lastIndexOf -1, so the whole URL becomes the
        // name.
        return new File(AppPaths.getFallingDir(), url.substring(url.lastIndexOf('/') + 1));
    }

    @Override
    public void onBindViewHolder(@NonNull final FallingViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final AnimationItem item = items.get(position);
        // apply stores either "" or an absolute file path here, which is why row 0 is matched on
        // empty and the other rows on their local file's absolute path.
        String current = Prefs.getFallingId(activity, themeKey());
        boolean selected = position == 0 ? current.isEmpty() : current.equals(localFile(item).getAbsolutePath());
        holder.selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Every bind hides the bar, since a recycled holder may still show another row's progress;
        // apply's full rebind also hides it after a download.
        holder.progressBar.setVisibility(View.GONE);
        if (position == 0) {
            holder.thumbnail.setImageResource(R.drawable.ic_falling_none);
        } else {
            Glide.with(activity).load(item.getThumbnail()).into(holder.thumbnail);
        }
        // An item with an empty name is labelled with the "none" string, and the same text serves
        // as the thumbnail's accessibility description.
        String name = item.getName().isEmpty() ? activity.getString(R.string.media_list_none) : item.getName();
        ((TextView) holder.itemView.findViewById(R.id.falling_name)).setText(name);
        holder.thumbnail.setContentDescription(name);
        holder.thumbnail.setOnClickListener(v -> {
            // Row 0 needs no file or permission; applying "" turns the effect off for the theme.
            if (position == 0) {
                apply("");
                return;
            }
            // The download starts only from onComplete; onResult ignores the outcome, so nothing
            // else happens here whatever the user answers.
            PermissionHelper.requestWithDialog(0, activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onComplete() {
                    download(holder, item);
                }

                @Override
                public void onResult(boolean granted) {
                }
            }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        });
    }

    private void download(final FallingViewHolder holder, AnimationItem item) {
        final File target = localFile(item);
        // An already downloaded file is applied at once, with no network use, even while another
        // download is running.
        if (target.exists()) {
            apply(target.getAbsolutePath());
            return;
        }
        // Only one download runs at a time across the screen; a second tap on a missing file just
        // shows a toast.
        if (IOSFallingListActivity.isDownloading) {
            Toast.makeText(activity, R.string.falling_download_running, Toast.LENGTH_SHORT).show();
            return;
        }
        // The falling folder is created before the download, because the downloader is given this
        // folder to write into.
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Set before the download starts and cleared in both callbacks, so the next download
        // becomes possible once this one ends either way.
        IOSFallingListActivity.isDownloading = true;
        holder.progressBar.setVisibility(View.VISIBLE);
        PRDownloader.download(item.getUrl(), dir.getAbsolutePath(), target.getName()).build()
                .setOnProgressListener(progress -> {
                    // When the total size is unknown or zero the bar is left as it is, which
                    // avoids a division by zero. Example: 250 of 1000 bytes gives 250 * 100 / 1000
                    // = 25.
                    if (progress.totalBytes > 0) {
                        holder.progressBar.setProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        IOSFallingListActivity.isDownloading = false;
                        holder.progressBar.setVisibility(View.GONE);
                        // The finished file becomes the current choice exactly as if it had
                        // already been on disk.
                        apply(target.getAbsolutePath());
                    }

                    @Override
                    public void onError(Error error) {
                        IOSFallingListActivity.isDownloading = false;
                        holder.progressBar.setVisibility(View.GONE);
                        // The partial file is removed so that a later tap's exists() check cannot
                        // treat it as complete and apply it.
                        target.delete();
                        Toast.makeText(activity, R.string.falling_download_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Stores path ("" = none) as the current theme's falling effect and tells the keyboard. */
    private void apply(String path) {
        // The key is taken once, so all three writes below go to the same theme.
        String key = themeKey();
        PrefsHelper.putString(activity, "falling_path", path);
        Prefs.setFallingId(activity, path, key);
        // An empty path means "none", so the on/off flag is false exactly when row 0 was chosen.
        Prefs.setFallingOnOff(activity, !path.isEmpty(), key);
        // The whole grid rebinds, so the mark moves from the old row to the new one.
        notifyDataSetChanged();
        // The keyboard is only told when the static LatinIME.lIme handle is set; otherwise the
        // stored values are all that change.
        if (LatinIME.lIme != null) {
            LatinIME.lIme.notifyFalling();
        }
    }
}
