/*
 * Shows the sticker packs stored on the device as a list the user can reorder and delete from.
 * Each time the fragment becomes visible, a RefreshTask runs on ThreadManager's single pool and
 * scans the stickers directory into StickerCategory objects. An UpdateTask then takes that list to
 * the UI thread, where setupAdapter builds a fresh StickerAdapter and ItemTouchHelper. The
 * fragment and the adapter share editMode (1 editing, 0 normal), which decides on each bind
 * whether a row shows delete and drag controls or a chevron. Drags swap list entries and save the
 * order, and deletes pass through a confirmation dialog before files and the row are removed.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.DefaultPreviewProvider;
import app.zallerio.DialogUtils;
import app.zallerio.Prefs;
import app.zallerio.StickerStorage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerDetailActivity2;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerHomeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.DragCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.DragStartListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.DraggableViewHolder;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ItemMoveListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.Refreshable;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.StickerClickListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThreadManager;
import com.solvirex.ioskeyboard.iphonekeyboard.services_receivers.IOSDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalStickerFragment extends LazyLoadFragment
        implements StickerClickListener, DragStartListener {
    public static final String TAG = "LocalStickerFragment";
    /**
     * Read back from the arguments in initViews; only the value 1 makes the edit icon clickable
     * and lets updateEmptyState show or hide bottomBar.
     */
    public int from;
    public StickerAdapter adapter;
    public Refreshable emptyStateListener;
    /**
     * 1 means edit mode and 0 means normal. The adapter reads this field on every bind, so a
     * change only reaches visible rows once they are rebound.
     */
    public int editMode;
    public RequestManager requestManager;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public ImageView editIcon;
    /**
     * Replaced on every setupAdapter call; onStartDrag relies on it, so drags only work once a
     * list has loaded.
     */
    public ItemTouchHelper itemTouchHelper;
    public RelativeLayout bottomBar;

    public LocalStickerFragment() {
        from = 0;
        editMode = 0;
    }

    /**
     * Puts from into the arguments bundle rather than a field, so initViews can read it back after
     * the fragment is recreated.
     */
    public static LocalStickerFragment newInstance(int from) {
        LocalStickerFragment fragment = new LocalStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMoreClick() {
        // A long-press on a row only enters edit mode. If the list is already in edit mode it does
        // nothing, so leaving edit mode takes the icon or exitEditModeIfActive.
        if (this.editMode != 0) {
            return;
        }

        this.toggleEditModeAndIcon();
    }

    /**
     * getItems returns the adapter's own list, so the removal changes the adapter's data directly.
     * notifyDataSetChanged rebinds every row, and that is also how an editMode toggle reaches the
     * visible rows. Does nothing before the first adapter exists.
     */
    public void removeMissingStickers() {
        StickerAdapter adapter = this.adapter;
        if (adapter != null) {
            List<StickerCategory> items = adapter.getItems();
            List<StickerCategory> missing = new ArrayList<>();

            // Missing entries are collected first and removed afterwards, because removing from
            // the list inside the for-each loop would throw ConcurrentModificationException.
            for (StickerCategory category : items) {
                if (!new File(category.getPath()).exists()) {
                    missing.add(category);
                }
            }

            items.removeAll(missing);
            this.updateEmptyState();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when it actually switched edit mode off, so callers can tell whether
     * anything changed.
     */
    public boolean exitEditModeIfActive() {
        if (this.editMode != 1) {
            return false;
        }
        this.toggleEditMode();
        this.updateEditIcon();
        return true;
    }

    @SuppressLint("ResourceType")
    public void confirmDelete(int position) {
        // Positions at or past the item count are ignored. The position given to
        // DeleteClickListener is fixed when the dialog is built, so the row deleted is the one
        // that was at that position then.
        if (position < this.adapter.getItemCount()) {
            (new AlertDialog.Builder(this.getActivity()))
                    .setMessage(String.format(this.getString(2131886310),
                            this.getString(2131886196))).setTitle(2131886311)
                    .setNegativeButton(android.R.string.cancel, new LocalStickerFragment.CancelClickListener())
                    .setPositiveButton(android.R.string.ok, new LocalStickerFragment.DeleteClickListener(position))
                    .create().show();
        }
    }

    /**
     * Flips between 1 and 0; any value other than 1 becomes 1. removeMissingStickers then rebinds
     * the rows so they show or hide their edit controls.
     */
    public void toggleEditMode() {
        if (this.editMode == 1) {
            this.editMode = 0;
        } else {
            this.editMode = 1;
        }

        this.removeMissingStickers();
    }

    /**
     * The sort guide is shown only when Prefs.isFirstShowSortGuide returns false and there are at
     * least two stickers. It is then recorded as shown, so it appears once; with zero or one
     * sticker it stays pending.
     */
    public final void updateEditIcon() {
        if (this.editMode == 1) {
            this.editIcon.setImageResource(2131231597);

            if (this.getStickerCount() > 1 && !Prefs.isFirstShowSortGuide(this.getContext())) {
                DialogUtils.showSortGuideDialog(this.getActivity());
                Prefs.setSortGuideShown(this.getContext());
            }
        } else {
            this.editIcon.setImageResource(2131231599);
        }
    }

    @Override
    public void onStickerClick(View view, int position, StickerCategory category) {
        // itemInfo is the StickerItem2 that scanStickerFiles attached to the category.
        IOSStickerDetailActivity2.launch(this.getActivity(), category.getItemInfo(), 0, null);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        this.itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public int getLayoutId() {
        return 2131624096;
    }

    /**
     * Does nothing when the fragment is not attached to an activity. The host activity must
     * implement Refreshable, or the cast below throws ClassCastException.
     */
    @Override
    public void initViews(View view) {
        if (this.getActivity() != null) {

            if (this.getArguments() != null) {
                this.from = this.getArguments().getInt("from");
            }
            this.requestManager = Glide.with(this.getActivity());

            this.recyclerView = view.findViewById(R.id.recyclerView);
            this.emptyView = view.findViewById(R.id.emptyView);
            view.findViewById(R.id.open_sticker_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalStickerFragment.this.openStickerTab();
                }
            });
            this.bottomBar = view.findViewById(R.id.bottom_bar);
            ImageView icon = this.editIcon = view.findViewById(R.id.edit_status_icon);

            // For any other from value the icon gets no listener, so a long-press on a row is the
            // only way into edit mode.
            if (this.from == 1) {
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalStickerFragment.this.toggleEditModeAndIcon();
                    }
                });
            }

            // Asks IOSDownloadService to run with type "sticker_update" each time the views are
            // set up.
            Intent intent = new Intent(this.getActivity(), IOSDownloadService.class);
            intent.putExtra("type", "sticker_update");
            this.getActivity().startService(intent);
            this.emptyStateListener = (Refreshable) this.getActivity();
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        this.exitEditModeIfActive();
        Object service = this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = this.getActivity().getCurrentFocus();
        if (currentFocus != null && service != null) {
            ((InputMethodManager) service).hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
        }

    }

    @Override
    public void onVisible() {
        super.onVisible();
        LocalStickerFragment.RefreshTask task = new LocalStickerFragment.RefreshTask();
        ThreadManager.getInstance().getSinglePool().execute(task);
        this.removeMissingStickers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Switches the home activity's pager to page index 1 through its static homeInstance. Any
     * exception is swallowed, so the button then does nothing.
     */
    public void openStickerTab() {
        try {
            IOSStickerHomeActivity.homeInstance.viewPager.setCurrentItem(1);
        } catch (Exception ex) {
            // ignored
        }
    }

    @SuppressLint("WrongConstant")
    public final void updateEmptyState() {
        if (this.adapter.getItemCount() == 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            Refreshable listener = this.emptyStateListener;
            if (listener != null) {
                listener.refresh();
            }

            if (this.from == 1) {
                this.bottomBar.setVisibility(View.GONE);
            }

        } else {

            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            if (this.from == 1) {
                this.bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every refresh builds a new adapter and a new ItemTouchHelper bound to it. The fragment
     * serves as both drag listener and click listener, and empty-state views are updated straight
     * away.
     */
    public final void setupAdapter(List<StickerCategory> categories) {
        StickerAdapter adapter = new StickerAdapter(this.getActivity(), categories, this);

        this.adapter = adapter;
        this.adapter.setClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(new DragCallback(this.adapter));

        this.itemTouchHelper = touchHelper;
        touchHelper.attachToRecyclerView(this.recyclerView);
        this.updateEmptyState();
    }

    public void toggleEditModeAndIcon() {
        this.toggleEditMode();
        this.updateEditIcon();
    }

    /**
     * Returns 0 while no adapter exists yet, which keeps updateEditIcon and hasStickers usable
     * before the first load.
     */
    public int getStickerCount() {
        return this.adapter != null ? this.adapter.getItemCount() : 0;
    }

    public boolean hasStickers() {
        int count = this.getStickerCount();
        return count > 0;
    }

    /**
     * Each subdirectory of the stickers directory becomes one category. Inside it, icon.png sets
     * the category icon, and every other subdirectory is scanned for stickers, except
     * preview_img.webp and, when the pack has exactly 7 entries, its gif folder. Within a sticker
     * folder, icon.png sets the sub icon and names containing ".json" are skipped.
     */
    public final List<StickerCategory> scanStickerFiles() {
        ArrayList<StickerCategory> categories = new ArrayList<>();
        File[] dirs = new File(StickerStorage.getStickersDir(this.getActivity())).listFiles();
        if (dirs == null) {
            return categories;
        }

        StickerCategory category = new StickerCategory();
        ArrayList<StickerItem> stickers = new ArrayList<>();
        // Ids keep counting across all packs, so the first pack's stickers get 1, 2, 3 and the
        // next pack continues at 4.
        int stickerId = 1;

        for (int index = 0; index < dirs.length; index++) {
            File dir = dirs[index];
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null) {
                    category = new StickerCategory();
                    stickers = new ArrayList<>();
                    // The index is the entry's position in the raw listing, including plain files.
                    // For the listing [a.txt, packA, packB], packA gets 1 and packB gets 2.
                    category.setIndex(index);
                    category.setName(dir.getName());
                    category.setPath(dir.getPath());

                    for (File child : children) {
                        if (child.getName().equals("icon.png")) {
                            category.setIconPath(child.getPath());
                        } else if (!child.getName().equals("preview_img.webp") && child.isDirectory()
                                && (children.length != 7 || !child.getName().equals("gif"))) {
                            // stickers is reassigned for each sticker folder, so itemInfo holds
                            // the stickers of the last such folder listed.
                            stickers = new ArrayList<>();
                            File[] files = child.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].getName().equals("icon.png")) {
                                    category.setSubIconPath(files[i].getPath());
                                } else if (!files[i].getName().contains(".json")) {
                                    String name = files[i].getName();
                                    String path = files[i].getPath();
                                    StickerItem sticker = new StickerItem();
                                    sticker.setId(stickerId);
                                    sticker.setName(name);
                                    sticker.setPath(path);
                                    sticker.setPreviewPath(path);
                                    // A pack with 7 entries keeps an animated copy of each sticker in its "gif" folder
                                    if (children.length == 7) {
                                        // For "smile.webp" in pack directory /s/pack, gifName
                                        // becomes "smile.gif" and gifPath "/s/pack/gif/smile.gif".
                                        String gifName = name.substring(0, name.lastIndexOf(".")) + ".gif";
                                        String gifPath = dir.getPath() + "/gif/" + gifName;
                                        sticker.setGifName(gifName);
                                        sticker.setGifPath(gifPath);
                                        sticker.setAnimPath(gifPath);
                                    }

                                    stickers.add(sticker);
                                    stickerId++;
                                }
                            }
                        }
                    }

                    StickerItem2 itemInfo = new StickerItem2();
                    itemInfo.setIndex(index);
                    itemInfo.setName(dir.getName());
                    itemInfo.setPath(dir.getPath());
                    itemInfo.setStickers(stickers);
                    itemInfo.setIconPath(category.getIconPath());
                    category.setItemInfo(itemInfo);
                }
                categories.add(category);
            }
        }

        // Runs on the background thread, and the scanned list is saved through StickerStorage
        // before it is handed to the UI.
        StickerStorage.saveStickers(this.getActivity(), categories);
        return categories;
    }

    /**
     * Static accessors let the inner task and listener classes reach fragment members through a
     * passed-in reference.
     */
    public static StickerAdapter getAdapter(LocalStickerFragment fragment) {
        return fragment.adapter;
    }

    public static void refreshVisibility(LocalStickerFragment fragment) {
        fragment.updateEmptyState();
    }

    public static List loadStickers(LocalStickerFragment fragment) {
        return fragment.scanStickerFiles();
    }

    /**
     * Caches a row's views once, so binds don't repeat findViewById. The drag start and end
     * callbacks leave the row unchanged.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder implements DraggableViewHolder {

        public TextView titleView;
        public ImageView deleteButton;
        public ImageView dragHandle;
        public ImageView iconView;
        public ImageView chevronView;
        public ProgressBar progressBar;

        public StickerViewHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.sticker_title);
            this.deleteButton = v.findViewById(R.id.action_button);
            this.dragHandle = v.findViewById(R.id.drag_handle);
            this.iconView = v.findViewById(R.id.sticker_icon);
            this.chevronView = v.findViewById(R.id.sticker_chevron);
            this.progressBar = v.findViewById(R.id.progress_bar);
        }

        @Override
        public void onDragStarted() {

        }

        @Override
        public void onDragEnded() {

        }
    }

    /**
     * Scans the files off the UI thread, then posts the result to the activity's UI thread,
     * because setupAdapter touches views.
     */
    public final class RefreshTask implements Runnable {

        public RefreshTask() {
        }

        @Override
        public void run() {
            (LocalStickerFragment.this.getActivity()).runOnUiThread(new UpdateTask(LocalStickerFragment.loadStickers(LocalStickerFragment.this)));
        }
    }

    /**
     * Carries one scan's result to the UI thread and installs it as a new adapter.
     */
    public final class UpdateTask implements Runnable {
        public final List stickers;

        @Override
        public void run() {
            LocalStickerFragment.this.setupAdapter(this.stickers);
        }

        public UpdateTask(List stickers) {
            this.stickers = stickers;
        }
    }

    /**
     * An inner class, so it reads the fragment's editMode and requestManager directly.
     */
    public class StickerAdapter
            extends RecyclerView.Adapter<LocalStickerFragment.StickerViewHolder>
            implements ItemMoveListener {

        public Context context;
        public DragStartListener dragStartListener;
        public StickerClickListener clickListener;
        public List<StickerCategory> items;

        /**
         * clickListener is left unset here; setupAdapter sets it before the adapter is attached,
         * so rows never bind without it.
         */
        public StickerAdapter(Context context, List<StickerCategory> list, DragStartListener dragStartListener) {
            super();
            this.context = context;
            this.dragStartListener = dragStartListener;
            this.items = list;
        }


        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent so it gets RecyclerView layout params, but not attached, as
            // RecyclerView attaches rows itself.
            View view = LayoutInflater.from(LocalStickerFragment.this.getActivity()).inflate(2131624140, parent, false);
            view.setLayoutParams((RecyclerView.LayoutParams) view.getLayoutParams());
            return new LocalStickerFragment.StickerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swaps the two entries and saves the full order after every move, so the stored order
            // matches whatever the drag leaves behind.
            Collections.swap(this.items, fromPosition, toPosition);
            this.notifyItemMoved(fromPosition, toPosition);
            StickerStorage.saveOrder(LocalStickerFragment.this.getActivity(), this.items);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        /**
         * Deletes the pack's files through StickerStorage, then removes the row.
         * notifyItemRangeChanged rebinds the rows that follow, whose positions shifted and which
         * pick their placeholder by position. Removing position 1 of 4 leaves 3 items and rebinds
         * positions 1 to 2.
         */
        public void removeItem(int position) {
            StickerCategory category = this.items.get(position);

            StickerStorage.deleteFiles(category.getItemInfo().getPath(), category.getItemInfo().getFolderPath());
            this.items.remove(position);
            this.notifyItemRemoved(position);
            this.notifyItemRangeChanged(position, this.items.size() - position);
            Bundle bundle = new Bundle();
            bundle.putString("name", (category.getTitle()) + "_" + category.getName());
        }

        public List<StickerCategory> getItems() {
            return this.items;
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
        public void onBindViewHolder(LocalStickerFragment.StickerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            StickerCategory category = items.get(position);
            int POSITION = position;
            holder.titleView.setText(category.getName());

            // Disk caching is off, so the icon is decoded from its file path rather than from
            // Glide's disk cache. The placeholder and the error image both come from
            // DefaultPreviewProvider for this position.
            requestManager.load(category.getIconPath())
                    .apply((new RequestOptions()
                            .placeholder(DefaultPreviewProvider.getInstance().getPlaceholder(context, POSITION))
                            .error(DefaultPreviewProvider.getInstance().getPlaceholder(context, POSITION)))
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.iconView);

            if (editMode == 1) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.chevronView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                // Touch and click listeners are attached only in edit mode. In normal mode the
                // controls are GONE, so any listener left from an earlier bind cannot fire.
                holder.dragHandle.setOnTouchListener(new LocalStickerFragment.StickerAdapter.TouchListener(holder));
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the holder's position at click time, so the dialog targets the
                        // right row even after moves.
                        confirmDelete(holder.getAdapterPosition());
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
                holder.chevronView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
            setupClickListeners(holder, position);
        }

        /**
         * A touch that starts on the drag handle begins the drag at once, with no long-press
         * needed. Returning false leaves the event unconsumed.
         */
        public final boolean onHandleTouch(LocalStickerFragment.StickerViewHolder viewHolder, View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.dragStartListener.onStartDrag(viewHolder);
                return false;
            }
            return false;
        }

        public final void setupClickListeners(StickerViewHolder viewHolder, int position) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the holder's current adapter position, not the position captured at
                    // bind time.
                    int current = viewHolder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    StickerCategory category = items.get(current);
                    clickListener.onStickerClick(v, current, category);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long-press, so the row's click listener does not
                    // also fire.
                    clickListener.onMoreClick();
                    return true;
                }
            });
        }

        public void setClickListener(StickerClickListener listener) {
            this.clickListener = listener;
        }

        public final class TouchListener implements View.OnTouchListener {

            public StickerViewHolder holder;

            public TouchListener(StickerViewHolder holder) {
                super();
                this.holder = holder;
            }

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return onHandleTouch(holder, v, e);
            }
        }
    }

    /**
     * Does nothing; the dialog dismisses itself when the button is pressed, and nothing is
     * deleted.
     */
    public final class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    public final class DeleteClickListener implements DialogInterface.OnClickListener {
        public final int position;

        public DeleteClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Removes the row at the position captured when the dialog was built, then updates the
            // empty view, list and bottom bar.
            getAdapter(LocalStickerFragment.this).removeItem(position);
            refreshVisibility(LocalStickerFragment.this);
        }
    }
}
