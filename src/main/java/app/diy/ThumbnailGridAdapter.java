/*
 * Fills a grid of emoji art thumbnails. Each cell is sized from the stored screen width and loads
 * its image with Glide; when the premium concept is on, it also shows a badge with the item's type
 * or "Premium". Tapping either the image or the card opens IOSLEDEmojiArtDetailActivity with the
 * bound position as an extra. Both tap listeners share one adapter-wide lastClickTime, so any tap
 * within 300 ms of an accepted one is ignored.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.KeyboardBackgrounds;

import com.bumptech.glide.Glide;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSLEDEmojiArtDetailActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EmojiArtItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid adapter for thumbnail browsing.
 */
public class ThumbnailGridAdapter extends RecyclerView.Adapter<ThumbnailGridAdapter.ThumbnailHolder> {
    public Activity activity;
    public ArrayList<EmojiArtItem> items;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Elapsed-realtime stamp of the last accepted tap, shared by the listeners of every cell.
     */
    public long lastClickTime = 0L;

    public AdManager appSettings;
    public AppPreferences premiumHelper;

    public ThumbnailGridAdapter(Activity activity, ArrayList<EmojiArtItem> arrayList) {
        this.activity = activity;
        this.items = arrayList;
        premiumHelper = new AppPreferences(activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();
        appSettings = new AdManager(activity);
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_art_item_image, parent, false);
        return new ThumbnailHolder(view);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Shows the card again on every bind, because holders are recycled.
        holder.cardLayout.setVisibility(View.VISIBLE);

        String value = AppPaths.getArtDirectory();
        if (new File(value + "/" + items.get(position).getFileName()).exists()) {
            items.remove(items.get(position).getFileName());
        }

        // Uses a gray placeholder while loading and the same gray on error, so a failed URL leaves
        // a plain cell.
        Glide.with(activity)
                .load(items.get(position).getImageUrl())
                .placeholder(R.color.bg_gray)
                .error(R.color.bg_gray)
                .into(holder.thumbnail);

        // A type accepted by isFreeType is shown upper-cased with a trailing space, so "free"
        // becomes "FREE ". Any other type shows "Premium ".
        if (premiumHelper.isPremiumConcept()) {
            holder.badgeLayout.setVisibility(View.VISIBLE);
            if (premiumHelper.isFreeType(items.get(position).getType())) {
                holder.label.setText(items.get(position).getType().toUpperCase() + " ");
            } else {
                holder.label.setText("Premium ");
            }
        } else {
            holder.badgeLayout.setVisibility(View.GONE);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 300 ms of the last accepted one are dropped. elapsedRealtime keeps
                // counting regardless of wall-clock changes, so resetting the clock cannot break
                // the guard.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    Intent intent = new Intent(activity, IOSLEDEmojiArtDetailActivity.class);
                    // Passes only the position captured at bind time, not the item itself.
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // Behaves the same as the thumbnail listener, so tapping the card outside the image also
        // opens the detail screen.
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    Intent intent = new Intent(activity, IOSLEDEmojiArtDetailActivity.class);
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class so its constructor can read the adapter's activity for sizing.
     */
    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public RelativeLayout badgeLayout, cardLayout;
        public TextView label;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgView);
            cardLayout = itemView.findViewById(R.id.cardLayout);
            label = itemView.findViewById(R.id.label);
            badgeLayout = itemView.findViewById(R.id.badgeLayout);

            // Cell width is half the stored screen width, so the default of 720 gives 360. The
            // height is that width minus KeyboardBackgrounds.fallbackAlpha dp converted to pixels.
            int width = PrefsHelper.getInt(activity, "screenWidth", 720) / 2;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width - NetworkUtils.dpToPx(activity, KeyboardBackgrounds.fallbackAlpha));
            cardLayout.setLayoutParams(params);
        }
    }
}
