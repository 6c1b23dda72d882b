/*
 * Shows a list of ItemDetails as fixed-size cards in a RecyclerView. Each bind loads the item's
 * image with Glide from the value of getEmail(), shortens the title, formats a count from
 * getLink(), and shows or hides a subtitle based on two AppPreferences flags. A card click opens a
 * ThemeDialog preview, but only when LocaleHelper.canShowPreview allows it. Card size is worked
 * out once per holder from a screen width stored in preferences. The imageUrl field is shared and
 * is overwritten on every bind and every click.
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

import com.bumptech.glide.Glide;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.DimenHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemDetails;

import java.util.ArrayList;

import app.dialog.ThemeDialog;
import app.zallerio.LocaleHelper;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ItemViewHolder> {

    /**
     * May be null, in which case the adapter reports zero rows.
     */
    public ArrayList<ItemDetails> items;
    public Activity activity;
    /**
     * Holds only the most recently bound or clicked image address. No row keeps its own copy here.
     */
    public String imageUrl;
    public SharedPreferences.Editor preferencesEditor;
    public SharedPreferences preferences;
    public long clickTime = 0;

    public AdManager storageHelper;
    /**
     * Its isPremiumConcept and isRemoveAds flags decide, on every bind, whether the subtitle line
     * is shown.
     */
    public AppPreferences connectionHelper;


    public ImageGridAdapter(Activity activity, ArrayList<ItemDetails> items) {
        this.activity = activity;
        this.items = items;

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferencesEditor = preferences.edit();

        storageHelper = new AdManager(activity);
        connectionHelper = new AppPreferences(activity);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks to bind a row.
        if (items != null)
            return items.size();
        else return (0);
    }

    // inflating the layout to the given view
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_theme_list, parent, false);
        return new ItemViewHolder(photoView);
    }

    // binding the data to the each item
    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Any exception below silently ends binding for this row. Views already set keep their new
        // values, and views not yet reached keep whatever a recycled holder showed before.
        try {
            final ItemDetails itemDetail = items.get(position);
            imageUrl = itemDetail.getEmail();
            Glide.with(activity)
                    .load(imageUrl)
                    .placeholder(R.color.AppThemeColor)
                    .into(holder.imageView);


            // The subtitle shows getIconUrl() text only when isPremiumConcept() is true and
            // isRemoveAds() is false. In every other case it is removed from layout with GONE.
            if (connectionHelper.isPremiumConcept() && !connectionHelper.isRemoveAds()) {
                holder.subtitleView.setText(itemDetail.getIconUrl());
            } else {
                holder.subtitleView.setVisibility(View.GONE);

            }


            // Titles of up to 20 characters show as they are. A 25-character title becomes its
            // first 19 characters plus "...", which is 22 characters.
            if (itemDetail.getSubtitle().length() > 20) {
                String str=itemDetail.getSubtitle().substring(0, 19) + "...";
                holder.titleView.setText(str );
            } else
                holder.titleView.setText(itemDetail.getSubtitle());


            // getLink() must parse as an int. "5" shows as "5+", while "0" or "-3" show unchanged.
            // Text that is not a number throws and is caught below, so the count and click
            // listener are then left unset for this row.
            if(Integer.parseInt(itemDetail.getLink())>0){
                holder.countView.setText(itemDetail.getLink()+"+");
            } else {
                holder.countView.setText(""+itemDetail.getLink());
            }

            // Setting the listener again on each bind replaces the one from the holder's previous
            // item.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(LocaleHelper.canShowPreview(activity)) {
                        // Reads the item at the position captured when this row was bound, not at
                        // click time.
                        ItemDetails itemDetail = items.get(position);
                        imageUrl = itemDetail.getEmail();

                        ThemeDialog eventDialog = new ThemeDialog(activity, itemDetail, imageUrl, imageUrl, R.color.AppThemeColor);
                        eventDialog.setTitle(itemDetail.getSubtitle());
                        eventDialog.showPreviewDialog();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    // Initializing the Views
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, subtitleView, countView;
        public RelativeLayout headerLayout, cardLayout;
        public View rootView;
        public ImageView imageView;


        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            headerLayout =  view.findViewById(R.id.card_image);
            cardLayout = rootView.findViewById(R.id.cardlayout);
            titleView = rootView.findViewById(R.id.title);
            countView = rootView.findViewById(R.id.count);
            imageView = rootView.findViewById(R.id.image);
            subtitleView = rootView.findViewById(R.id.subtitle);

            // Falls back to 720 when no "screenWidth" value is stored.
            double scrWidth = PrefsHelper.getInt(activity, "screenWidth", 720);
            double aspectRatio = 3.5;
            // With a width of 720, the card is 288 pixels wide minus the pixel size of 2dp, and
            // 720 / 3.5 = 205.7 gives a height of 205.
            int cardWidth = (int) (scrWidth / 2.5) - DimenHelper.dpToPx(activity, 2f);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    cardWidth,
                    (int) (scrWidth / aspectRatio)
            );
            // These margins are raw pixels, not dp.
            param.setMargins(5, 5, 5, 5);
            cardLayout.setLayoutParams(param);
        }
    }

}
