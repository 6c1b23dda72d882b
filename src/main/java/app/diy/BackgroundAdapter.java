/*
 * Lists falling-effect backgrounds in a RecyclerView. Each row shows the item's thumbnail, and a
 * marker appears on the row whose file name matches the path saved under "falling_path_tmp" in
 * default shared preferences. Each bound row gets a BackgroundClickListener holding this adapter,
 * the row position and its holder. That listener and the callbacks it starts commit the new path
 * through the shared editor and call notifyDataSetChanged, so rows rebind and the marker moves.
 * Position 0 is the "none" entry and is drawn from a local drawable instead of a thumbnail.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;

import java.io.File;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    public Context context;
    public SharedPreferences prefs;
    /**
     * Shared editor that the click, permission and download classes use to commit the selected
     * path.
     */
    public SharedPreferences.Editor editor;

    public ArrayList<AnimationItem> items;
    /**
     * Target directory for downloaded background files; BackgroundPermissionCallback creates it
     * with mkdir, which makes only the last level.
     */
    public File dir;

    public BackgroundAdapter(Context context, ArrayList<AnimationItem> items) {
        this.context = context;
        this.items = items;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        dir = new File(AppPaths.getFallingDir() + "/");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {

        public ImageView selected;
        public ImageView image;
        public final CircleProgressBar progress;

        public BackgroundViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.v_background);
            selected = v.findViewById(R.id.v_selected);
            progress = v.findViewById(R.id.progress);
        }
    }

    @NonNull
    @Override
    public BackgroundAdapter.BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_background, parent, false);
        return new BackgroundAdapter.BackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundAdapter.BackgroundViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Both values start empty and stay empty when substring throws, e.g. for a URL with no
        // slash or an empty stored path, where lastIndexOf gives -1 and substring(-1) throws.
        String path = "", tmp = "";
        try {
            path = items.get(position).getUrl().substring(items.get(position).getUrl().lastIndexOf('/'));
        } catch (Exception e) {
        }
        try {
            // A stored path like ".../falling/flake.png" reduces to "/flake.png", so it matches
            // the item URL by file name alone and the directory part is ignored.
            tmp = prefs.getString("falling_path_tmp", "").substring(prefs.getString("falling_path_tmp", "").lastIndexOf('/'));
        } catch (Exception e) {
        }
        // When nothing is stored both sides are empty, so a row whose path could not be derived
        // shows as selected.
        if (path.equals(tmp)) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        // Row 0 has no downloadable image, so its progress ring is hidden because it never
        // downloads.
        if (position == 0) {
            Glide
                    .with(context)
                    .load(R.drawable.ic_none)
                    .placeholder(R.drawable.placeholder_background)
                    .into(holder.image);

            holder.progress.setVisibility(View.GONE);
        } else {
            Glide
                    .with(context)
                    .load(items.get(position).getThumbnail())
                    .placeholder(R.drawable.placeholder_background)
                    .into(holder.image);
        }

        // A new listener per bind captures the current position and holder, which the permission
        // and download callbacks reach through it.
        holder.image.setOnClickListener(new BackgroundClickListener(this, position, holder));
    }

}
