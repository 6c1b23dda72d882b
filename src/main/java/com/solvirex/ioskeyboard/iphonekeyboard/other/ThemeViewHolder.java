/*
 * Caches the child views of one theme tile, so the adapter looks them up once per holder, when the
 * holder is created. The activity is kept alongside for the binding code.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/** A slot tile of the LED theme list (item_installed_theme). */
public class ThemeViewHolder extends RecyclerView.ViewHolder {
    public final Activity activity;
    public final ImageView thumbnail;
    public final ImageView lockBadge;
    public final ImageView selectedCheck;
    public final TextView lockedLabel;
    public final View actionBar;
    public final View shareButton;
    public final View deleteButton;

    public ThemeViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // findViewById returns null for an id the inflated layout lacks, so any of these fields
        // can be null if the holder is built over another layout.
        thumbnail = itemView.findViewById(R.id.installed_theme_thumbnail);
        lockBadge = itemView.findViewById(R.id.installed_theme_lock);
        selectedCheck = itemView.findViewById(R.id.installed_theme_selected);
        lockedLabel = itemView.findViewById(R.id.installed_theme_label);
        actionBar = itemView.findViewById(R.id.installed_theme_actions);
        shareButton = itemView.findViewById(R.id.installed_theme_share);
        deleteButton = itemView.findViewById(R.id.installed_theme_delete);
    }
}
