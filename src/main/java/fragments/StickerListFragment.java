/*
 * Reads one pack's image file names from a JSON file by matching it line by line, reverses them
 * and shows them in a four-column grid of square cells. refreshStickers fills the shared stickers
 * list that the adapter reads, so it must run again after the file changes. A long press opens a
 * confirm dialog that hands the pack id, file name and current adapter position to the hosting
 * activity.
 */
package fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSGalleryStickerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Grid of the stickers of one pack of the gallery sticker pack file
 * (AppPaths.getStickerPackPath()/contents.json, images in <that folder>/<pack id>/). The grid
 * shows the entries in reverse file order, so position 0 is the pack's last entry, the one without
 * a trailing comma, as IOSGalleryStickerActivity.removeStickerPack expects. A long press asks to
 * delete the sticker.
 */
public class StickerListFragment extends Fragment {
    /**
     * Key under which the pack identifier travels in the arguments bundle, so it survives the
     * fragment being recreated.
     */
    private static final String ARG_PACK = "pack_identifier";
    /**
     * Both patterns take the first quoted value on a line; an identifier may be empty, an
     * image_file must be non-empty.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("\"identifier\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern IMAGE_FILE = Pattern.compile("\"image_file\"\\s*:\\s*\"([^\"]+)\"");

    private final List<String> stickers = new ArrayList<>();
    private StickerGridAdapter adapter;

    /**
     * Required by the framework to recreate the fragment; the pack then comes back from the
     * restored arguments.
     */
    public StickerListFragment() {
    }

    public StickerListFragment(Activity activity, String packIdentifier) {
        Bundle args = new Bundle();
        args.putString(ARG_PACK, packIdentifier);
        setArguments(args);
    }

    private String packIdentifier() {
        return getArguments() == null ? "" : getArguments().getString(ARG_PACK, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Four columns, matching the cells sized to a quarter of the screen width in
        // onCreateViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        adapter = new StickerGridAdapter();
        recyclerView.setAdapter(adapter);
        refreshStickers();
        return recyclerView;
    }

    /** Re-reads the pack from contents.json and redraws the grid. */
    public void refreshStickers() {
        stickers.clear();
        stickers.addAll(readPackImages(packIdentifier()));
        // Example: a pack listing a.png, b.png, c.png shows c.png at position 0 and a.png at
        // position 2.
        Collections.reverse(stickers);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** image_file names listed after the pack's "identifier" line, up to the next pack's. */
    static List<String> readPackImages(String pack) {
        List<String> images = new ArrayList<>();
        File contents = new File(AppPaths.getStickerPackPath(), "contents.json");
        // Tracks whether the lines read so far belong to the requested pack; each identifier line
        // resets it, so the pack's images end at the next identifier.
        boolean inPack = false;
        try (BufferedReader reader = new BufferedReader(new FileReader(contents))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher id = IDENTIFIER.matcher(line);
                if (id.find()) {
                    // The continue keeps a line holding an identifier from also being read as an
                    // image.
                    inPack = pack.equals(id.group(1));
                    continue;
                }
                Matcher image = IMAGE_FILE.matcher(line);
                if (inPack && image.find()) {
                    images.add(image.group(1));
                }
            }
        } catch (IOException e) {
            // no pack file yet: empty grid
        }
        // A missing file returns an empty list; a read failure partway through returns whatever
        // was collected before it.
        return images;
    }

    private void confirmDelete(final String fileName, final int position) {
        final Activity activity = getActivity();
        // Also covers a detached fragment, where getActivity returns null; nothing happens then.
        if (!(activity instanceof IOSGalleryStickerActivity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.gallery_delete_sticker_question)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ((IOSGalleryStickerActivity) activity).removeStickerPack(packIdentifier(), fileName, position))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String fileName = stickers.get(position);
            ImageView image = (ImageView) holder.itemView;
            // Loads the pack folder's pack id subfolder and the file name; Glide.with(image) ties
            // the request to the cell, so a recycled cell's old load is replaced.
            Glide.with(image).load(new File(new File(AppPaths.getStickerPackPath(), packIdentifier()), fileName)).into(image);
            image.setOnLongClickListener(v -> {
                // The position is read at press time, not captured at bind, so it reflects later
                // inserts or removals.
                confirmDelete(fileName, holder.getAdapterPosition());
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }
}
