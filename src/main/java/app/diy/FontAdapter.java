/*
 * Lists fonts in a RecyclerView and marks the row whose name matches the font saved under
 * "font_path_tmp" in default shared preferences. Each bound row's container gets a
 * FontClickListener holding this adapter, the position and the holder. That listener and the
 * callbacks it starts store the new choice, apply it on the activity and call
 * notifyDataSetChanged. onBindViewHolder then rereads the preference and moves the marker. Row 0
 * stands for the default font and shows a fixed local icon instead of a preview.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem2;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public ArrayList<FontItem2> items;

    public FontAdapter(Context context, ArrayList<FontItem2> items) {
        this.context = context;
        this.items = items;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefsEditor = prefs.edit();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public ImageView selected;
        public ImageView preview;
        public RelativeLayout container;
        public CircleProgressBar progress;

        public FontViewHolder(View v) {
            super(v);
            preview = v.findViewById(R.id.v_font);
            container = v.findViewById(R.id.v_container);
            selected = v.findViewById(R.id.v_selected);
            progress = v.findViewById(R.id.progress);
        }
    }

    @NonNull
    @Override
    public FontAdapter.FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull FontAdapter.FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // "Default" is used when nothing has been stored yet.
        String headerFontPath = prefs.getString("font_path_tmp", "Default");
        // The stored value is either "Default" or a font file path; compare by file name without extension
        String headerFontTitle = "";
        // Takes the text between the last slash and the last dot, e.g. "/storage/fonts/Roboto.ttf"
        // gives "Roboto".
        if (headerFontPath.contains("/") && headerFontPath.contains(".")) {
            headerFontTitle = headerFontPath.substring(headerFontPath.lastIndexOf("/") + 1, headerFontPath.lastIndexOf("."));
        } else {
            // A value without both a slash and a dot, such as "Default", is compared as it is.
            headerFontTitle = headerFontPath;
        }

        // Matching uses the exact, case-sensitive name, so only the item whose getName equals the
        // derived title is marked; with "Default" stored, that is the item named "Default".
        if (items.get(position).getName().equals(headerFontTitle)) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        // Row 0 always shows the placeholder icon rather than a downloaded preview.
        if (position == 0) {
            Glide
                    .with(context)
                    .load(R.drawable.placehold_ic)
                    .placeholder(R.drawable.placeholder_background)
                    .into(holder.preview);
        } else {
            Glide
                    .with(context)
                    .load(items.get(position).getPreview())
                    .placeholder(R.drawable.placeholder_background)
                    .into(holder.preview);
        }

        // The listener captures this bind's position and holder, which the permission, progress
        // and download callbacks reach through it.
        holder.container.setOnClickListener(new FontClickListener(this, position, holder));
    }

}
