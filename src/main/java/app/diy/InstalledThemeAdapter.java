/*
 * Lists installed keyboard themes in a RecyclerView, with one extra trailing tile for creating a
 * theme, and routes taps to dialogs and to ThemeManager slot operations. Each bound theme row gets
 * a ThemeItemClickListener and a DeleteThemeClickListener. Those listeners call back into
 * applyTheme, openCustomizer and deleteTheme with the holder's current position. selectedView is
 * shared state: it holds the check-mark view of the applied slot, so applyTheme can hide the old
 * mark before it reveals the new one. Both customizer paths start IOSCustomActivity with request
 * code 91 and isFromKb false.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSCustomActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThemeViewHolder;

import java.util.List;

import app.zallerio.ToastUtils;

public class InstalledThemeAdapter extends BaseListAdapter<IOSInstalledThemeDescription> {

    /**
     * Check-mark view of the row that ThemeManager treats as the applied slot. It is set during
     * binding, replaced by applyTheme, and stays null until such a row is bound.
     */
    public View selectedView;
    /**
     * The constructor's activity, kept as an Activity and handed to ThemeViewHolder and
     * ConfirmDialog.
     */
    public Activity activity2;

    public InstalledThemeAdapter(Activity activity, List<IOSInstalledThemeDescription> themes) {
        super(activity, themes);
        this.activity2 = activity;
    }

    @Override
    public int getItemCount() {
        // The extra position is the add-new tile, which onBindViewHolder recognizes as position ==
        // items.size(). For example, when the base count is the three items, positions 0 to 2 are
        // themes and position 3 is the tile.
        return super.getItemCount() + 1;
    }

    @Override
    public androidx.recyclerview.widget.DiffUtil.Callback computeDiff(List<IOSInstalledThemeDescription> oldItems, List<IOSInstalledThemeDescription> newItems) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(baseHolder, position);

        if (baseHolder instanceof ThemeViewHolder) {
            final ThemeViewHolder holder = (ThemeViewHolder) baseHolder;
            // A row is in one of three states: the add tile, a slot that ThemeManager marks as
            // deleted, or an installed theme with a thumbnail, an action bar and share and delete
            // buttons.
            if (position == items.size()) {
                //add new theme item
                holder.thumbnail.setVisibility(View.INVISIBLE);
                holder.lockBadge.setVisibility(View.GONE);
                holder.selectedCheck.setVisibility(View.GONE);
                holder.lockedLabel.setVisibility(View.INVISIBLE);


                holder.actionBar.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCustomizerWithConfirm();
                    }
                });
            } else {
                final IOSInstalledThemeDescription description = items.get(position);
                ThemeManager manager = ThemeManager.getInstance();
                // A deleted slot shows the lock badge and label. Tapping it opens the customizer
                // on that slot instead of the apply dialog.
                if (manager.isSlotDeleted(position)) {
                    //deleted
                    holder.lockBadge.setVisibility(View.VISIBLE);
                    holder.selectedCheck.setVisibility(View.INVISIBLE);
                    holder.thumbnail.setVisibility(View.INVISIBLE);
                    holder.lockedLabel.setVisibility(View.VISIBLE);
                    holder.actionBar.setVisibility(View.INVISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCustomizer(holder.getAdapterPosition());
                        }
                    });
                } else {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    if (description != null) {
                        if (description.getThumbnailUri() != null) {
                            // Invalidating first drops Picasso's cached bitmap for this URI. A
                            // thumbnail rewritten at the same path is then reloaded instead of
                            // being shown from the cache.
                            Picasso.with(activity).invalidate(description.getThumbnailUri());
                            Picasso.with(activity).load(description.getThumbnailUri())
                                    .placeholder(R.color.color_placeholder)
                                    .into(holder.thumbnail);
                        }
                    }
                    holder.lockedLabel.setVisibility(View.INVISIBLE);
                    holder.lockBadge.setVisibility(View.GONE);
                    // isSimpleTheme(position) identifies the applied slot. Only that row shows the
                    // check, and its view becomes selectedView so a later applyTheme can hide it.
                    holder.selectedCheck.setVisibility(manager.isSimpleTheme(position) ? View.VISIBLE : View.INVISIBLE);
                    holder.selectedCheck.setImageResource(R.drawable.ic_selected_check);
                    if (manager.isSimpleTheme(position)) {
                        selectedView = holder.selectedCheck;
                    }
                    holder.itemView.setOnClickListener(new ThemeItemClickListener(this, description, position, holder));
                    holder.actionBar.setVisibility(View.VISIBLE);
                    holder.shareButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);

                    //add handlers
                    holder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sharing needs a thumbnail path, so a row without a description or
                            // URI ignores the tap.
                            if (description == null || description.getThumbnailUri() == null) {
                                return;
                            }
                            new NetworkUtils.ShareTask(activity, description.getThumbnailUri().getPath(), activity.getPackageName(), null).execute();

                        }
                    });

                    holder.deleteButton.setOnClickListener(new DeleteThemeClickListener(this, position, description,
                            holder));
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_installed_theme, parent, false);

        // Every row, including the add tile, uses the same layout and ThemeViewHolder; binding
        // alone decides which parts are visible.
        ThemeViewHolder holder = new ThemeViewHolder(activity2, view);

        return holder;
    }


    @SuppressLint("WrongConstant")
    public void applyTheme(int targetIndex, View v) {
        if (ThemeManager.getInstance().isSimpleTheme(targetIndex)) {
            ToastUtils.showToast(activity, activity.getString(R.string.current_thene));
        } else {

            PrefsHelper.putBoolean(activity, "isSwipeColorExternal", false);
            ThemeManager.getInstance().switchSlot(targetIndex);
            if (selectedView != null) {
                selectedView.setVisibility(View.INVISIBLE);
            }
            selectedView = v;
            ToastUtils.animateReveal(v, null, true, v.getWidth() / 2, v.getHeight() / 2, -1L);
            v.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Makes targetIndex the active slot. The customizer is started only inside the callback, so it
     * launches after ThemeManager has run the switch.
     */
    public void openCustomizer(int targetIndex) {
        ThemeManager.getInstance().switchSlotWithCallback(targetIndex, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity.getBaseContext(), IOSCustomActivity.class);
                intent.putExtra("isFromKb", false);
                activity.startActivityForResult(intent, 91);

            }
        });


    }

    /**
     * Used by the add tile. ThemeManager.runAndReload runs the callback, which starts the
     * customizer and then calls notifyDataSetChanged so every row is rebound.
     */
    public void openCustomizerWithConfirm() {
        ThemeManager.getInstance().runAndReload(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity.getBaseContext(), IOSCustomActivity.class);
                intent.putExtra("isFromKb", false);
                activity.startActivityForResult(intent, 91);
                notifyDataSetChanged();

            }

        });
    }

    /**
     * Replaces the list with CustomThemeManager's current installed descriptions through the base
     * class's updateItems.
     */
    public void refresh2() {
        List<IOSInstalledThemeDescription> items2 = CustomThemeManager.getInstance().getInstalledDescriptions();
        updateItems(items2);

    }

    /**
     * The applied slot cannot be deleted and gets a toast instead. Other slots are removed in
     * ThemeManager; this method itself does not notify the adapter.
     */
    public void deleteTheme(int index) {
        if (ThemeManager.getInstance().isSimpleTheme(index)) {
            ToastUtils.showToast(activity, activity.getString(R.string.cant_delete_set_theme));
        } else {
            ThemeManager.getInstance().deleteSlot(index);

        }

    }

}
