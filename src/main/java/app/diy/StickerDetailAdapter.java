/*
 * Fills a sticker list for one pack when the adapter is built, either copied from the pack or made
 * up as five preview items derived from the pack's base URL. Each cell loads its sticker from the
 * local path when there is one, else from the URL. A tap opens the share screen with that same
 * source, then tells the optional callback.
 */
package app.diy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerShareActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker grid of a pack's detail screen. It shows the pack's stickers when the pack lists
 * them, otherwise the five preview stickers served next to the pack (".../preview/sticker_N.webp",
 * as the store's preview rows show them). Tapping a sticker opens the share screen for it and
 * reports the share to the callback, which logs it.
 */
public class StickerDetailAdapter extends RecyclerView.Adapter<StickerDetailAdapter.StickerViewHolder> {
    /**
     * Number of preview items made up when the pack lists no stickers; they are numbered 1 to this
     * value.
     */
    public static final int PREVIEW_COUNT = 5;

    public interface Callback {
        void onShareSticker(StickerItem sticker, String eventName, String value);
    }

    public final Activity activity;
    public final RequestManager glide;
    public final StickerItem2 pack;
    public final int stickerFrom;
    public final List<StickerItem> stickers = new ArrayList<>();
    /**
     * Optional; when null, taps still open the share screen but nothing is reported.
     */
    public Callback callback;

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_detail_image);
        }
    }

    public StickerDetailAdapter(Activity activity, RequestManager glide, StickerItem2 pack, int stickerFrom) {
        this.activity = activity;
        this.glide = glide;
        this.pack = pack;
        this.stickerFrom = stickerFrom;
        // pack must not be null. Its own stickers are copied into this adapter's list, so later
        // changes to the pack's list do not show here.
        if (pack.getStickers() != null && !pack.getStickers().isEmpty()) {
            stickers.addAll(pack.getStickers());
        } else {
            String base = pack.getBaseUrl();
            // The prefix is everything before the last slash: a base of "a/b/tray.png" gives
            // "a/b", and the items become "a/b/preview/sticker_1.webp" through "sticker_5.webp".
            int slash = base == null ? -1 : base.lastIndexOf('/');
            // A null base URL or one without a slash leaves the list empty, so the grid shows
            // nothing.
            if (slash >= 0) {
                String prefix = base.substring(0, slash);
                for (int i = 1; i <= PREVIEW_COUNT; i++) {
                    StickerItem item = new StickerItem();
                    item.setId(i);
                    item.setName("sticker_" + i);
                    item.setUrl(prefix + "/preview/sticker_" + i + ".webp");
                    // Each made-up item carries the pack's identifier, like the pack's own
                    // stickers.
                    item.setPackIdentifier(pack.getIdentifier());
                    stickers.add(item);
                }
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(activity).inflate(R.layout.ios_item_sticker_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        final StickerItem sticker = stickers.get(position);
        // The chosen source is reused in the click handler, so the share screen gets the same file
        // or URL the cell shows.
        final String source = sticker.getLocalPath() != null ? sticker.getLocalPath() : sticker.getUrl();
        glide.load(source).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share screen gets no second source and an empty Bundle of extras.
                IOSStickerShareActivity.start(activity, source, null, new Bundle());
                if (callback != null) {
                    // The origin code is reported as text, e.g. a stickerFrom of 2 becomes "2".
                    callback.onShareSticker(sticker, "DetailShareSticker", String.valueOf(stickerFrom));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
