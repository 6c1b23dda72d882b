/*
 * Shows themes as cards with a thumbnail, a shortened title, a count and, for some users, a
 * subtitle. Each card is sized from a screen width saved in preferences. Tapping a card opens a
 * ThemeDialog preview for that theme when LocaleHelper allows a dialog. The item list is a static
 * field, so every instance reads the list passed to the most recent constructor. Click handlers
 * look items up again by position when tapped.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.LocaleHelper;
import app.dialog.ThemeDialog;
import com.bumptech.glide.Glide;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemDetails;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {

    /**
     * Static accessor used by the inner holder and click listener to reach the owning adapter's
     * activity.
     */
    public static Activity getActivity(ThemeListAdapter themeListAdapter) {
        return themeListAdapter.activity;
    }
    public Activity activity;
    /**
     * Static, so constructing another adapter replaces the list seen by all instances.
     */
    public static ArrayList<ItemDetails> items;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public AdManager activityHelper;
    public AppPreferences networkHelper;

    public ThemeListAdapter(Activity activity, ArrayList<ItemDetails> itemDetails) {
        this.activity = activity;
        this.items = itemDetails;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor = prefs.edit();
        activityHelper = new AdManager(activity);
        networkHelper = new AppPreferences(activity);
    }

    public long lastClickTime = 0;
    /**
     * Overwritten on every bind and every tap, so it holds whichever theme was handled last.
     */
    public String url;

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public TextView count, title, subtitle;
        public ImageView thumbnail;
        public RelativeLayout container;
        public RelativeLayout card;
        public View itemView;

        public ThemeViewHolder(View view) {
            super(view);
            itemView = view;
            container = view.findViewById(R.id.container);
            card = itemView.findViewById(R.id.card);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
            subtitle = itemView.findViewById(R.id.subtitle);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // Falls back to 720 when no width was saved.
            final double screenWidth = PrefsHelper.getInt(getActivity(ThemeListAdapter.this), "screenWidth", 720);
            // With 720, the card is 720 / 2.5 = 288 pixels wide minus 2 dp converted to pixels,
            // e.g. 284 at a density of 2.
            int margin = (int) (screenWidth / 2.5) - NetworkUtils.dpToPx(getActivity(ThemeListAdapter.this), 2.0F);
            // Height is screenWidth / 3.5, truncated; 720 gives 205.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin, (int) (screenWidth / 3.5));
            layoutParams.setMargins(5, 5, 5, 5);
            this.card.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(ThemeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            final ItemDetails theme = items.get(position);

            // The thumbnail is loaded from whatever getEmail returns for this theme.
            url = theme.getEmail();

            Glide.with(activity).load(url).placeholder(R.drawable.rainbow_bg).into(holder.thumbnail);

            // The subtitle text is set only when isPremiumConcept is true and isRemoveAds is
            // false; otherwise the view is hidden.
            if (networkHelper.isPremiumConcept() && !networkHelper.isRemoveAds()) {
                holder.subtitle.setText(theme.getIconUrl());
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
            // Titles longer than 20 characters are cut to their first 19 plus "...", e.g. a
            // 25-character title becomes 22 characters.
            if (theme.getSubtitle().length() > 20) {
                holder.title.setText(theme.getSubtitle().substring(0, 19) + "...");
            } else {
                holder.title.setText(theme.getSubtitle());
            }
            // getLink must hold an integer. A positive value such as "150" shows as "150+", and
            // zero or below shows as given. A non-numeric value throws here, and the catch below
            // ends the bind, so later steps, including the click listener, are skipped for that
            // row.
            if (Integer.parseInt(theme.getLink()) > 0) {
                holder.count.setText(theme.getLink() + "+");
            } else {
                holder.count.setText("" + theme.getLink());
            }
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens only when LocaleHelper.canShowDialog returns true for the
                    // activity.
                    if (LocaleHelper.canShowDialog(getActivity(ThemeListAdapter.this))) {
                        // The theme is read again at tap time from the static list, using the
                        // position captured at bind.
                        ItemDetails theme = items.get(position);
                        ThemeListAdapter.this.url = theme.getEmail();
                        // The same getEmail value is passed for both URL arguments.
                        ThemeDialog dialog = new ThemeDialog(getActivity(ThemeListAdapter.this), theme, ThemeListAdapter.this.url, ThemeListAdapter.this.url, R.drawable.rainbow_bg);
                        dialog.setTitle(theme.getSubtitle());
                        dialog.showPreviewDialog();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_list, parent, false));
    }
}
