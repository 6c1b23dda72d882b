/*
 * Binds a list of sticker packs into a RecyclerView. Each row shows a title, a subtitle, a
 * horizontal strip of preview stickers, and an icon whose state reflects the pack's install status
 * from StickerStorage. Taps on the row or on the strip go to the ThemeClickListener with the bound
 * position and item. Taps on the icon must pass a network check and a global download-in-progress
 * check, then reach the ItemActionListener through handleItemClick and notifyItemClick with a
 * freshly read status. refreshItemAt and refreshOnUiThread post their updates to the UI thread, so
 * they can be called from any thread.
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
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerHomeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeClickListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;

import app.zallerio.ActivityHelper;
import app.zallerio.StickerStorage;

import java.util.ArrayList;
import java.util.List;

public class StickerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public List<StickerItem2> getItems() {
        return items;
    }

    /**
     * Backing list read by getItemCount and onBindViewHolder. The constructor replaces it with the
     * caller's list object, so appendItems grows that same list rather than a copy.
     */
    public ArrayList<StickerItem2> items = new ArrayList<>();

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AppPreferences stickerSettings;
    public AdManager recentStore;

    public LayoutInflater inflater;
    public Activity activity;
    public int spanCount;
    public ThemeClickListener clickListener;

    /**
     * Preferences, AdManager and AppPreferences are built once from the activity; stickerSettings
     * is then consulted on every bind to decide whether the title is shown.
     */
    public StickerPackAdapter(Activity activity, ArrayList<StickerItem2> data, com.bumptech.glide.RequestManager requestManager,
                              ThemeClickListener clickListener, int spanCount) {

        this.activity = activity;
        this.items = data;
        this.inflater = LayoutInflater.from(activity);
        this.clickListener = clickListener;
        this.spanCount = spanCount;
        this.prefs=PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor=prefs.edit();
        recentStore=new AdManager(activity);
        stickerSettings=new AppPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackViewHolder(inflater.inflate(R.layout.item_sticker_preview, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each bind attaches fresh listeners that capture this position. appendItems only adds at the
     * end, so the positions of existing rows stay the same.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityHelper.onHeaderClick(activity);
                }
            });
        } else if (holder instanceof PackViewHolder) {
            PackViewHolder holderData = (PackViewHolder) holder;
            final StickerItem2 themeData = items.get(position);

            holderData.loadingContainer.setVisibility(View.VISIBLE);
            // The title is set only when the premium concept flag is on and ads are not removed;
            // in every other combination the title view is hidden.
            if (stickerSettings.isPremiumConcept() && !stickerSettings.isRemoveAds()) {
                holderData.titleText.setText(themeData.getTitle());
            } else {
                holderData.titleText.setVisibility(View.GONE);
            }
            // A one-span horizontal GridLayoutManager lays the previews out as a single scrolling
            // row. A new manager and a new StickerPreviewAdapter are made on each bind because a
            // recycled row may now show a different pack.
            GridLayoutManager manager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
            holderData.previewList.setLayoutManager(manager);
            holderData.previewList.setAdapter(new StickerPreviewAdapter(activity, themeData));
            holderData.previewList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check lets rows be tapped before setClickListener is called; such
                    // taps are ignored.
                    if (getClickListener(StickerPackAdapter.this) != null) {
                        getClickListener(StickerPackAdapter.this).onThemeClick(view, position, items.get(position), getSpanCount(StickerPackAdapter.this));
                    }
                }
            });
            holderData.actionContainer.setOnClickListener(new PositionClickListener(position));
            // The status is read once at bind time and chooses the icon state; notifyItemClick
            // reads it again when the icon is tapped.
            final int installStatus = StickerStorage.getInstallStatus(themeData);
            holderData.subtitleText.setText(themeData.getSubTitle());
            // The bind-time status goes into the listener's groupPosition slot, and the row
            // position goes into itemPosition.
            holderData.iconView.setOnClickListener(new DownloadClickListener(holderData,themeData,installStatus,position));
            // statuses 1, 2 and 3 show the download icon, 4 the progress bar, 0 neither
            if (installStatus == 2 || installStatus == 1 || installStatus == 3) {
                showDownloadable(holderData);
            } else if(installStatus == 4){
                showInstalled(holderData);
            }else if(installStatus == 0){
                showPlain(holderData);
            }

        }
    }
    @Override
    public void onClick(View view) {
    }

    /**
     * Gate for the icon tap. With no network, or while IOSStickerHomeActivity.isDownloading is
     * set, the tap only shows a short toast. Otherwise it reaches notifyItemClick through
     * handleItemClick.
     */
    public final class DownloadClickListener implements View.OnClickListener {
        public final PackViewHolder holder;
        public final StickerItem2 sticker;
        public final int groupPosition;
        public final int itemPosition;
        public DownloadClickListener(PackViewHolder holder, StickerItem2 sticker, int groupPosition, int itemPosition) {
            this.holder = holder;
            this.sticker = sticker;
            this.groupPosition = groupPosition;
            this.itemPosition = itemPosition;
        }
        @Override
        public void onClick(View v) {
            if(NetworkUtils.isNetworkAvailable(activity)){
                if(!IOSStickerHomeActivity.isDownloading)
                handleItemClick(StickerPackAdapter.this,holder,sticker,groupPosition,itemPosition);
                else
                    Toast.makeText(activity,activity.getResources().getString(R.string.txt_download_progress),Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up every child view once, when the holder is created, so binds avoid repeated
     * findViewById calls. iconView is the view with id description and carries the
     * DownloadClickListener.
     */
    public static class PackViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout actionContainer;
        public RelativeLayout loadingContainer;
        public RecyclerView previewList;


        public PackViewHolder(View itemView) {
            super(itemView);
            actionContainer = itemView.findViewById(R.id.action_container);
            loadingContainer = itemView.findViewById(R.id.loading_container);
            previewList = itemView.findViewById(R.id.preview_list);

            iconView = itemView.findViewById(R.id.description);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.sub_title);
            progressBar = itemView.findViewById(R.id.progress_loader);
        }

        public ImageView iconView;
        public TextView titleText;
        public TextView subtitleText;
        public CircleProgressBar progressBar;
    }

    /**
     * Wraps the view with id gif_preview_layout; onBindViewHolder gives it a click that calls
     * ActivityHelper.onHeaderClick with the activity.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public HeaderViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.gif_preview_layout);
        }
    }


    /**
     * Receives icon taps after DownloadClickListener's checks pass. It stays null until
     * setCallback is called, and while it is null those taps do nothing.
     */
    public ItemActionListener callback;

    public interface ItemActionListener {
        public void onItemAction(PackViewHolder holder, StickerItem2 item, int status, int position);
    }

    /**
     * The old size is read and the new stickers are added under one lock on items, so the start
     * index matches the list at the moment of insertion. For example, 10 existing items plus 5 new
     * ones give notifyItemRangeInserted(10, 5). The notification is made outside the lock and,
     * like any RecyclerView adapter update, belongs on the UI thread.
     */
    public void appendItems(List<StickerItem2> stickers) {
        int size;
        synchronized (items){
            size=items.size();
            items.addAll(stickers);
        }
        notifyItemRangeInserted(size,stickers.size());
    }

    public void setClickListener(ThemeClickListener listener) {this.clickListener = listener;
    }

    /**
     * Looks the item up at click time using the bound position, so it reports whatever item sits
     * at that index when tapped.
     */
    public final class PositionClickListener implements View.OnClickListener {
        public final int position;
        public PositionClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if (getClickListener(StickerPackAdapter.this) != null) {
                getClickListener(StickerPackAdapter.this).onThemeClick(v, position, items.get(position), getSpanCount(StickerPackAdapter.this));
            }
        }
    }

    /**
     * Static accessor that the inner listener classes use to read the adapter's span count.
     */
    public static int getSpanCount(StickerPackAdapter stickerPackAdapter) {
        return stickerPackAdapter.spanCount;
    }

    /**
     * Static accessor that the inner listener classes use to read the adapter's click listener.
     */
    public static ThemeClickListener getClickListener(StickerPackAdapter stickerPackAdapter) {
        return stickerPackAdapter.clickListener;
    }

    /**
     * Static entry point that forwards to notifyItemClick on the given adapter.
     */
    public static void handleItemClick(StickerPackAdapter stickerPackAdapter, PackViewHolder holder, StickerItem2 stickerItem, int groupPosition, int itemPosition) {
        stickerPackAdapter.notifyItemClick(holder, stickerItem, groupPosition, itemPosition);
    }

    /**
     * Re-reads the install status so the callback gets the state at tap time, which can differ
     * from the status that chose the icon at bind time. groupPosition is not passed on.
     */
    public final void notifyItemClick(PackViewHolder holder, StickerItem2 item, int groupPosition, int position) {
        int status = StickerStorage.getInstallStatus(item);
        if (callback != null) {
            callback.onItemAction(holder, item, status, position);
        }
    }


    /**
     * Posts a full notifyDataSetChanged to the UI thread, so every visible row rebinds and rereads
     * its install status.
     */
    public void refreshOnUiThread(int status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    notifyDataSetChanged();
            }
        });
    }

    /**
     * Statuses 1 and 2 switch the row to the progress-bar state; any other status leaves the views
     * as they are.
     */
    public void updateRowVisibility(int status, PackViewHolder holder) {
        if (status == 2 || status == 1) {
            showInstalled(holder);
        }
    }

    public void clearHolder(PackViewHolder holder) {

    }

    /**
     * These three helpers set the icon and the progress bar as a pair. showPlain hides both,
     * showInstalled shows only the progress bar, and showDownloadable shows only the icon.
     */
    public void showPlain(PackViewHolder holder) {
        holder.iconView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
    }

    public final void showInstalled(PackViewHolder holder) {
        holder.iconView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
    }

    public final void showDownloadable(PackViewHolder holder) {
        holder.iconView.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Posts a single-row refresh to the UI thread. A position of -1 is ignored rather than passed
     * to notifyItemChanged.
     */
    public void refreshItemAt( final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(position!=-1)
                notifyItemChanged(position);
            }
        });
    }

    public void setCallback(ItemActionListener callback) {
        this.callback = callback;
    }

}
