/*
 * Lists downloadable sparkle items in a RecyclerView. Row 0 is drawn as a fixed "none" choice and
 * the other rows from each item's preview URL. A row is marked selected when the last segment of
 * its URL matches the last segment of the path saved under "sparkle_path_tmp". Tapping a row hands
 * the adapter, position and holder to DiyItemClickListener. Its permission and download callbacks
 * write that preference through this adapter's shared editor and then redraw the whole list.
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

public class DiyAdapter extends RecyclerView.Adapter<DiyAdapter.DiyViewHolder> {


    public Context context;
    public ArrayList<AnimationItem> items;
    public SharedPreferences prefs;
    /**
     * One editor per adapter, shared by the click listener and the download callbacks, which all
     * reach it through this adapter and commit with it.
     */
    public SharedPreferences.Editor prefsEditor;
    public File folder;


    // Constructor
    public DiyAdapter(Context context, ArrayList<AnimationItem> items) {
        this.context = context;
        this.items = items;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        String iconPath = AppPaths.getSparkleDir();
        // Directory that DiyPermissionCallback creates on demand before checking for or
        // downloading a file.
        folder = new File(iconPath + "/");

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DiyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String checkFile = "";
        String originalFile = "";
        try {
            // Keeps the last '/' and what follows, so a URL ending in /star.png gives "/star.png".
            // A URL without '/' makes substring(-1) throw, which leaves checkFile empty.
            checkFile = items.get(position).getUrl().substring(items.get(position).getUrl().lastIndexOf('/'));
        } catch (Exception exception) {
        }
        try {
            // The same cut on the saved path, so a stored path ending in /star.png also gives
            // "/star.png". An empty saved path has no '/', throws, and leaves originalFile empty.
            originalFile = prefs.getString("sparkle_path_tmp", "").substring(prefs.getString("sparkle_path_tmp", "").lastIndexOf('/'));
        } catch (Exception exception) {
        }

        if (checkFile.equals(originalFile)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // Row 0 is the "none" entry: it shows a local icon, and its progress bar is hidden on
        // every bind.
        if (position == 0) {
            Glide.with(context).load(R.drawable.ic_none).placeholder(R.drawable.loading_gif).into(holder.image);
            holder.progressBar.setVisibility(View.GONE);
        } else
            Glide.with(context).load(items.get(position).getPreviewUrl()).placeholder(R.drawable.loading_gif).into(holder.image);

        holder.image.setOnClickListener(new DiyItemClickListener(this, position, holder));
    }

    @NonNull
    @Override
    public DiyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DiyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diy_list_item, parent, false));
    }


    public class DiyViewHolder  extends RecyclerView.ViewHolder {
        public ImageView image, selectedIcon;
        public final CircleProgressBar progressBar;

        public DiyViewHolder(@NonNull View itemView) {
            super(itemView);

            image= itemView.findViewById(R.id.image);
            selectedIcon = itemView.findViewById(R.id.default_seleted_icon);

            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
