/*
 * Binding compares each item's local path with the stored PREF_EFFECT value to place the mark. A
 * tap calls select, which applies a file already on disk at once or downloads it with PRDownloader
 * and applies it afterwards. apply writes the shared preference and the current theme's id and
 * switch, then rebinds the grid. "No effect" is recognised by an empty getPath, while row 0 only
 * decides which thumbnail is shown.
 */
package app.diy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EffectItem;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.Prefs;

/**
 * Grid of the served tap effects of the effects screen. Position 0 is "no effect". Tapping an
 * effect downloads its json file into the effects folder (once) and makes it the keyboard's tap
 * effect ("effect_new_path" = the downloaded file, and the current theme's new-effect id and
 * switch); the current one carries the selection mark.
 */
public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {
    /**
     * Holds the effect file's path, or "" for no effect.
     */
    public static final String PREF_EFFECT = "effect_new_path";

    public final Activity activity;
    public final ArrayList<EffectItem> items;

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView selectedMark;
        public final ProgressBar progress;

        public EffectViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.effect_thumbnail);
            selectedMark = itemView.findViewById(R.id.effect_selected);
            progress = itemView.findViewById(R.id.effect_progress);
        }
    }

    public EffectsAdapter(Activity activity, ArrayList<EffectItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(activity).inflate(R.layout.ios_item_new_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final EffectViewHolder holder, int position) {
        final EffectItem item = items.get(position);
        // The default is "", so while nothing is stored the no-effect item, whose local path is
        // also "", carries the mark.
        String current = PrefsHelper.getString(activity, PREF_EFFECT, "");
        holder.selectedMark.setVisibility(localPath(item).equals(current) ? View.VISIBLE : View.GONE);
        holder.progress.setVisibility(View.GONE);
        // Position 0 always shows the built-in "none" icon, whatever that item holds.
        if (position == 0) {
            holder.thumbnail.setImageResource(R.drawable.ic_effect_none);
        } else {
            Glide.with(activity).load(item.getThumbnail()).into(holder.thumbnail);
        }
        ((TextView) holder.itemView.findViewById(R.id.new_effect_name)).setText(item.getName().isEmpty() ? activity.getString(R.string.media_list_none) : item.getName());
        // The whole row takes the tap, and the item is the one bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(item, holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void select(final EffectItem item, final EffectViewHolder holder) {
        // An item with an empty path needs no file, so it is applied as none and its URL is never
        // read.
        if (item.getPath().isEmpty()) {
            apply("");
            return;
        }
        File dir = new File(AppPaths.getEffectsDir());
        String fileName = item.getUrl().substring(item.getUrl().lastIndexOf("/") + 1);
        final String path = localPath(item);
        // A file already in the effects folder is applied without downloading it again.
        if (new File(dir, fileName).exists()) {
            apply(path);
            return;
        }
        // The folder is created before the download, because the downloader writes into it.
        dir.mkdirs();
        holder.progress.setVisibility(View.VISIBLE);
        PRDownloader.download(item.getUrl(), dir.getAbsolutePath(), fileName).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                holder.progress.setVisibility(View.GONE);
                // path was computed before the download and names the same file the downloader
                // writes, so the stored value points at the finished file.
                apply(path);
            }

            @Override
            public void onError(Error error) {
                // On failure nothing is stored, so the previous effect stays current.
                holder.progress.setVisibility(View.GONE);
                Toast.makeText(activity, R.string.failed_to_download, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Where the item's json file is stored ("" for the "no effect" item). */
    private String localPath(EffectItem item) {
        if (item.getPath().isEmpty()) {
            return "";
        }
        return new File(AppPaths.getEffectsDir(), item.getUrl().substring(item.getUrl().lastIndexOf("/") + 1)).getPath();
    }

    /** The effect (its file, "" for none) becomes the current theme's new tap effect. */
    private void apply(String path) {
        PrefsHelper.putString(activity, PREF_EFFECT, path);
        // The theme is read when apply runs, so the id and switch go to whichever theme is current
        // then.
        String theme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentTheme().getId().toString();
        Prefs.setClickNewEffectId(activity, path, theme);
        // The switch is off exactly when path is "", so choosing no effect turns it off.
        Prefs.setNewEffectOnOff(activity, !path.isEmpty(), theme);
        // A full rebind moves the mark to the new choice and hides any progress bar.
        notifyDataSetChanged();
    }
}
