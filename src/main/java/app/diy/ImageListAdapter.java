/*
 * Shows a list of ItemDetails as cards in a RecyclerView, two cards per row. Each bind loads the
 * image from the getEmail() value with Glide, shortens the title, formats a count from getLink(),
 * and shows the subtitle only for one combination of AppPreferences flags. A tap opens a
 * ThemeDialog preview when LocaleHelper.canShowPreview returns true. Each holder sizes its card
 * from the "screenWidth" preference when it is created. The imageUrl field is shared by all rows
 * and always holds the last bound or clicked address.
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

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ItemViewHolder> {

    /**
     * A null list is allowed here and gives an item count of zero.
     */
    public ArrayList<ItemDetails> items;
    public Activity activity;
    public String imageUrl;
    public SharedPreferences.Editor preferencesEditor;
    public SharedPreferences preferences;
    public long clickTime = 0;

    public AdManager storageHelper;
    /**
     * Read during binding to choose between showing and hiding the subtitle.
     */
    public AppPreferences connectionHelper;


    public ImageListAdapter(Activity activity, ArrayList<ItemDetails> items) {
        this.activity = activity;
        this.items = items;

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferencesEditor = preferences.edit();

        storageHelper = new AdManager(activity);
        connectionHelper = new AppPreferences(activity);

    }

    @Override
    public int getItemCount() {
        // Guards against a null list so RecyclerView simply shows nothing.
        if (items != null)
            return items.size();
        else return (0);
    }

    // inflating the layout to the given view
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here, since RecyclerView attaches holders itself.
        View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_theme_list, parent, false);
        return new ItemViewHolder(photoView);
    }

    // binding the data to the each item
    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Every exception thrown while binding is swallowed. A failure partway through leaves the
        // later views of this holder as they were from its last use.
        try {
            final ItemDetails itemDetail = items.get(position);
            imageUrl = itemDetail.getEmail();
            Glide.with(activity)
                    .load(imageUrl)
                    .placeholder(R.color.AppThemeColor)
                    .into(holder.imageView);


            // Text from getIconUrl() appears only if isPremiumConcept() is true and isRemoveAds()
            // is false. Otherwise the subtitle is set to GONE and takes no space.
            if (connectionHelper.isPremiumConcept() && !connectionHelper.isRemoveAds()) {
                holder.subtitleView.setText(itemDetail.getIconUrl());
            } else {
                holder.subtitleView.setVisibility(View.GONE);

            }


            // Only titles longer than 20 characters are cut. A 30-character title shows 19
            // characters followed by "...".
            if (itemDetail.getSubtitle().length() > 20) {
                String str=itemDetail.getSubtitle().substring(0, 19) + "...";
                holder.titleView.setText(str );
            } else
                holder.titleView.setText(itemDetail.getSubtitle());


            // The count is parsed as an int: "12" displays "12+", and "0" displays "0". A
            // non-numeric value throws NumberFormatException, which the catch absorbs, so no click
            // listener is attached for that row.
            if(Integer.parseInt(itemDetail.getLink())>0){
                holder.countView.setText(itemDetail.getLink()+"+");
            } else {
                holder.countView.setText(""+itemDetail.getLink());
            }

            // Each bind installs a fresh listener, replacing the one left from the holder's
            // earlier item.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(LocaleHelper.canShowPreview(activity)) {
                        // Uses the bind-time position captured by the closure to fetch the item
                        // again when clicked.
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
        public RelativeLayout container, cardLayout;
        public View rootView;
        public ImageView imageView;


        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            container =  view.findViewById(R.id.card_image);
            cardLayout = rootView.findViewById(R.id.cardlayout);
            titleView = rootView.findViewById(R.id.title);
            countView = rootView.findViewById(R.id.count);
            subtitleView = rootView.findViewById(R.id.subtitle);
            imageView = rootView.findViewById(R.id.image);

            // two cards per row
            int scrWidth = PrefsHelper.getInt(activity, "screenWidth", 720);
            // Integer division, so an odd width such as 721 also gives 360.
            scrWidth = scrWidth / 2;
            // For 720, half is 360 and 360 / 1.9 = 189.47 truncates to 189. The pixel size of 30dp
            // is then added for the height, and the width is 360 minus the pixel size of 2dp.
            int height = (int) (scrWidth / 1.9) + DimenHelper.dpToPx(activity, 30f);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    scrWidth - DimenHelper.dpToPx(activity, 2f),
                    height
            );
            // Margins are plain pixels, not converted from dp.
            param.setMargins(5, 5, 5, 5);
            cardLayout.setLayoutParams(param);
        }
    }

}
