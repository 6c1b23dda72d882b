/*
 * Binds the list of keyboard effects to thumbnail cells, marks the one whose position is saved in
 * preferences, and gives each cell its own click listener. Position 0 is the no-effect entry and
 * uses a fixed icon. After a download, applyEffect unpacks the archive, saves the chosen path and
 * position, refreshes the list, and asks the activity to switch the effect and show a preview.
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
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EffectItem;

import app.zallerio.KeyboardBackgrounds;

import zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    public Context context;
    public ArrayList<EffectItem> items;
    public File effectDir;
    public SharedPreferences prefs;
    /**
     * Shared with EffectClickListener, which writes the same preference keys through this editor.
     */
    public SharedPreferences.Editor prefsEditor;

    public EffectAdapter(Context context, ArrayList<EffectItem> items) {
        this.context = context;
        this.items = items;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefsEditor = prefs.edit();

       // Folder that holds the downloaded archives and their unpacked effect folders.
       effectDir = new File(AppPaths.getEffectDirPath() + "/");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The selection tick follows the saved position rather than the tapped cell, so it moves
        // only after the preference is written and the list is refreshed.
        if (position == prefs.getInt("effect_pos_tmp", 0))
            holder.selectedMark.setVisibility(View.VISIBLE);
        else
            holder.selectedMark.setVisibility(View.GONE);

        // Position 0 shows the built-in no-effect icon and hides the progress bar.
        if (position == 0) {
            Glide.with(context).load(R.drawable.theme_no_effect_icon).placeholder(R.drawable.icnsplaceholder).into(holder.thumbnail);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(items.get(position).getThumbnail()).placeholder(R.drawable.icnsplaceholder).into(holder.thumbnail);
        }

        // The listener keeps this holder, so download progress is drawn on this cell's own view.
        holder.thumbnail.setOnClickListener(new EffectClickListener(this, position, holder));
    }

    @NonNull
    @Override
    public EffectAdapter.EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false);

        return new EffectAdapter.EffectViewHolder(v);
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView selectedMark;
        public final CircleProgressBar progressBar;

        public EffectViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            selectedMark = itemView.findViewById(R.id.selectedMark);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Runs once name.zip is in effectDir. It unpacks the archive next to itself, deletes it, and
     * records effectDir/name as the effect path, which is the same folder the click listener
     * checks to decide whether to skip a download.
     */
    public void applyEffect(EffectViewHolder holder, int position) {
        try {
            // Exceptions from unpacking are caught here, so the archive is still deleted and the
            // path is still saved.
            new ZipUtils();
            ZipUtils.unzip(effectDir.getAbsolutePath() +
                            "/" + items.get(position).getName() + ".zip",
                    effectDir.getAbsolutePath() + "", "");
        } catch (Exception e) {}

        String absolutePath;

        File downloadedZip = new File(effectDir.getAbsolutePath() + "/" + items.get(position).getName() + ".zip");

        downloadedZip.delete();

        holder.progressBar.setVisibility(View.GONE);

        absolutePath = effectDir.getAbsolutePath() + "/" + items.get(position).getName();
        prefsEditor.putString("effect_path_tmp", absolutePath);
        prefsEditor.putInt("effect_pos_tmp", position);
        prefsEditor.commit();
        // notifyDataSetChanged is posted to the UI thread so the selection tick is redrawn no
        // matter which thread calls this method.
        IOSDiyActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

        // When the shared keyboard model exists, it receives the effect folder in note and the
        // position in rank.
        if (KeyboardBackgrounds.keyboardModel != null) {
            KeyboardBackgrounds.keyboardModel.favorite = true;
            KeyboardBackgrounds.keyboardModel.note = absolutePath;
            KeyboardBackgrounds.keyboardModel.rank = position;
        }

        IOSDiyActivity.instance.changeEffect();
        ((IOSDiyActivity) context).showPreview();
    }
}
