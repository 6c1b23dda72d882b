/*
 * Displays a list of art items as cards, filling each card with a Glide-loaded thumbnail, a
 * shortened title, a count label and, in some premium states, an author line. The constructor
 * stores the list in a static field, so every instance and every click handler reads the list most
 * recently passed in. Tapping a card opens a ThemeDialog preview for the item at that position
 * when LocaleHelper.isReady allows it, passing the item's email value as both image URLs.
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

public class ArtListAdapter extends RecyclerView.Adapter<ArtListAdapter.ArtHolder> {
    public Activity activity;
    /**
     * Static, so each new adapter replaces the list that all instances see; getItemCount treats
     * null as an empty list.
     */
    public static ArrayList<ItemDetails> items;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager appSettings;
    public long lastClickTime = 0L;


    public AppPreferences premiumHelper;

    /**
     * Scratch holder for the last image URL. Every bind and every click overwrites it, so it is
     * not per-item state.
     */
    public String imageUrl;

    public ArtListAdapter(Activity activity, ArrayList<ItemDetails> arrayList) {
        this.activity = activity;
        this.items = arrayList;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();
        appSettings = new AdManager(activity);
        premiumHelper = new AppPreferences(activity);
    }

    @Override
    public ArtHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_art_item, parent, false);
        return new ArtHolder(view);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(ArtHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Any exception thrown while binding is swallowed, for example a non-numeric link value in
        // parseInt. That leaves the rest of this holder's binding undone, including its click
        // listener.
        try {
            ItemDetails item = items.get(position);
            // The item's email field holds the thumbnail URL that goes to Glide and to the preview
            // dialog.
            imageUrl = item.getEmail();
            // The author line is set only when the premium concept is on and ads have not been
            // removed; both other combinations hide it.
            if (!premiumHelper.isPremiumConcept()) {
                holder.authorText.setVisibility(View.GONE);
            }else if (premiumHelper.isRemoveAds()) {
                holder.authorText.setVisibility(View.GONE);
            }else {
                holder.authorText.setText(item.getIconUrl());
            }
            Glide.with(activity)
                    .load(imageUrl)
                    .placeholder(R.color.bg_image)
                    .into(holder.thumbnail);
            // Titles longer than 20 characters are cut to 19 characters plus an ellipsis, so a
            // 25-character subtitle shows as 22 characters. A title of exactly 20 characters is
            // shown whole.
            if (item.getSubtitle().length() > 20) {
                String text = item.getSubtitle().substring(0, 19) + "...";
                holder.titleText.setText(text);
            } else {
                holder.titleText.setText(item.getSubtitle());
            }
            // A positive link count gets a plus suffix, so "12" shows as "12+"; zero and negative
            // values show unchanged.
            if (Integer.parseInt(item.getLink()) > 0) {
                holder.countText.setText(item.getLink() + "+");
            } else {
                holder.countText.setText("" + item.getLink());
            }
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LocaleHelper.isReady(getActivity(ArtListAdapter.this))) {
                        // Looks the item up again at click time, using the position captured at
                        // bind time, so the dialog reflects the list contents when the card is
                        // tapped.
                        ItemDetails item = items.get(position);
                        imageUrl = item.getEmail();
                        ThemeDialog previewDialog = new ThemeDialog(getActivity(ArtListAdapter.this), item, imageUrl, imageUrl, R.color.bg_image);
                        previewDialog.setTitle(item.getSubtitle());
                        previewDialog.showPreviewDialog();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Static accessor that the anonymous listener and the inner holder use to reach the owning
     * activity.
     */
    public static Activity getActivity(ArtListAdapter adapter) {
        return adapter.activity;
    }


    @Override
    public int getItemCount() {
        if(items!=null){
            return items.size();
        }else {
            return 0;
        }
    }

    /**
     * Inner (non-static) class so its constructor can reach the adapter's activity for sizing.
     */
    public class ArtHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public RelativeLayout outerLayout, cardLayout;
        public TextView titleText, countText, authorText;
        public ImageView  thumbnail;

        public ArtHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.outerLayout = itemView.findViewById(R.id.adContainerLayout);
            cardLayout = itemView.findViewById(R.id.artCardLayout);
            titleText = itemView.findViewById(R.id.artTitle);
            countText = itemView.findViewById(R.id.artCount);
            authorText = itemView.findViewById(R.id.artAuthor);
            thumbnail = itemView.findViewById(R.id.artImage);

            // Card size comes from the stored screen width, 720 by default. The width is 720 / 2.5
            // = 288 minus 2 dp in pixels, and the height is 720 / 3.5 truncated to 205. Each side
            // gets a 5-pixel margin.
            double screenWidth = PrefsHelper.getInt(getActivity(ArtListAdapter.this), "screenWidth", 720);
            double width = screenWidth / 2.5;
            double height = screenWidth / 3.5;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width - NetworkUtils.dpToPx(getActivity(ArtListAdapter.this), 2.0F), (int) height);
            params.setMargins(5, 5, 5, 5);
            cardLayout.setLayoutParams(params);
        }
    }
}
