/*
 * Shows a grid of theme cards from a static item list. Each card has a thumbnail loaded from the
 * item's email field, a subtitle shortened to fit, an optional description and a count. Tapping a
 * card opens a ThemeDialog preview for that item, and taps that come within 700 ms of the last
 * accepted one are ignored. The view holder computes the card size from the stored screen width,
 * so every card gets the same size.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemDetails;

import app.dialog.ThemeDialog;

import java.util.ArrayList;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {
    /**
     * Static, so each new adapter replaces the list that all instances read.
     */
    public static ArrayList<ItemDetails> items;
    public Activity activity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    public AppPreferences appState;
    /**
     * Overwritten by both bind and click, so it holds the URL of whichever item was handled last.
     */
    public String currentImageUrl;
    /**
     * Time of the last accepted tap on the elapsedRealtime clock, so changes to the wall clock do
     * not affect the 700 ms check.
     */
    public long lastClickTime = 0;

    public ItemListAdapter(Activity activity,ArrayList<ItemDetails> items) {
        this.activity = activity;
        ItemListAdapter.items = items;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor = prefs.edit();
        this.adManager = new AdManager(activity);
        this.appState = new AppPreferences(activity);
    }

    public static Activity getActivity(ItemListAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public int getItemCount() {
        if(items != null){
            return items.size();
        }else {
            return 0;
        }

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
       // Any exception, such as a link value that is not numeric, abandons the rest of this row's
       // bind, including the click listener.
       try {
           ItemDetails item = items.get(position);
           this.currentImageUrl = item.getEmail();
           Glide.with(this.activity)
                   .load(this.currentImageUrl)
                   .placeholder(2131100394)
                   .into(holder.thumbnailImage);
           // Subtitles longer than 20 characters become their first 19 characters plus "...". A
           // 25-character subtitle therefore shows as 22 characters, while a subtitle of exactly
           // 20 is shown whole.
           if (item.getSubtitle().length() > 20) {
               String shortText = item.getSubtitle().substring(0, 19) + "...";
               holder.titleText.setText(shortText);
           } else {
               holder.titleText.setText(item.getSubtitle());
           }
           // The description is shown only when the premium flag is on and ads are not removed;
           // otherwise it is hidden.
           if (this.appState.isPremiumConcept() && !this.appState.isRemoveAds()) {
               holder.descriptionText.setText(item.getIconUrl());
           } else {
               holder.descriptionText.setVisibility(View.GONE);
           }
           // The link field holds a count: a value above 0 gets a "+" suffix, so "12" shows as
           // "12+", while 0 or a negative value is shown as it is.
           if (Integer.parseInt(item.getLink()) > 0) {
               holder.countText.setText(item.getLink() + "+");
           } else {
               holder.countText.setText("" + item.getLink());
           }
           holder.cardLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // ignore clicks within 700 ms of the previous one
                   long elapsedRealtime = SystemClock.elapsedRealtime();
                   if (elapsedRealtime - lastClickTime < 700) return;
                   lastClickTime = SystemClock.elapsedRealtime();
                   // Reads the item again at tap time from the static list, using the position
                   // captured at bind.
                   ItemDetails item = items.get(position);
                   currentImageUrl = item.getEmail();
                   // The same URL is passed for both image arguments of the dialog.
                   ThemeDialog dialog = new ThemeDialog(getActivity(ItemListAdapter.this), item, currentImageUrl, currentImageUrl, 2131100394);
                   dialog.setTitle(item.getSubtitle());
                   dialog.showPreviewDialog();
               }
           });
       }catch (Exception e){}
    }

    @Override
    public ItemListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemListAdapter.ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item, viewGroup, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout wrapperLayout;
        public RelativeLayout cardLayout;
        public TextView titleText;
        public TextView descriptionText;
        public TextView countText;
        public ImageView thumbnailImage;
        public View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.wrapperLayout = itemView.findViewById(R.id.wrapper_layout);
            this.cardLayout = this.rootView.findViewById(R.id.card_layout);
            this.titleText = this.rootView.findViewById(R.id.txt1);
            this.countText = this.rootView.findViewById(R.id.txt_count);
            this.thumbnailImage = this.rootView.findViewById(R.id.img);
            this.descriptionText = this.rootView.findViewById(R.id.txt2);
            // Example with the default width of 720: the base is 360, the height is 360 / 1.90 =
            // 189 after truncation plus 30 dp, and the width is 360 minus 2 dp. The margins are 5
            // raw pixels.
            int mArHeight =  PrefsHelper.getInt(getActivity(ItemListAdapter.this),"screenWidth",720)/2;
            int height = (int) (mArHeight / 1.90) + NetworkUtils.dpToPx(getActivity(ItemListAdapter.this),30.0F);
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(mArHeight - NetworkUtils.dpToPx(getActivity(ItemListAdapter.this), 2.0F), height);
            params.setMargins(5, 5, 5, 5);
            this.cardLayout.setLayoutParams(params);
        }
    }
}
