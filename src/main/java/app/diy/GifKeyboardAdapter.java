/*
 * Builds the keyboard's GIF grid from either a list of search media or the GIF history. The
 * constructor fills three parallel lists: the preview URL, the URL to send, and the height/width
 * ratio. All three share one index per cell. Binding sizes each cell to half the screen width
 * times its ratio and loads the preview through the Glide RequestManager. A tap calls sendGif,
 * which records the URL in the history and downloads the GIF. It then copies the file into the
 * sticker cache under a stable name and hands that path to StickerSender.
 */
package app.diy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Media;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.GifHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.zallerio.StickerSender;

/**
 * The GIF grid of the keyboard's GIF pages and GIF search: the GIPHY results given, or with no
 * results the recently sent GIFs (newest first). A tap puts the GIF in the recent list, fetches
 * it and sends it to the editor the way stickers go (StickerSender: committed as image/gif where
 * the editor takes it, else shared to the editor's app).
 */
public class GifKeyboardAdapter extends RecyclerView.Adapter<GifKeyboardAdapter.GifHolder> {
    /**
     * Used to inflate cells and passed on to StickerSender when a GIF is sent.
     */
    public final Context context;
    /**
     * The three lists are always appended together, so they have equal sizes and index i in each
     * describes the same cell; getItemCount reads only this one.
     */
    public final List<String> previewUrls = new ArrayList<>();
    public final List<String> sendUrls = new ArrayList<>();
    public final List<Float> aspectRatios = new ArrayList<>();
    public final LatinIME latinIme;
    public final EditorInfo editorInfo;
    public final GifHistory history;
    public final ColorScheme colorScheme;
    public final RequestManager requestManager;

    public GifKeyboardAdapter(Context context, List<Media> data, LatinIME latinIme, EditorInfo editorInfo,
                              GifHistory history, ColorScheme colorScheme, RequestManager requestManager) {
        this.context = context;
        this.latinIme = latinIme;
        this.editorInfo = editorInfo;
        this.history = history;
        this.colorScheme = colorScheme;
        this.requestManager = requestManager;
        // A non-null data list wins even when it is empty: the loop then adds nothing and the
        // history branch is skipped, leaving an empty grid.
        if (data != null) {
            for (Media media : data) {
                // The preview prefers the fixed-width downsampled rendition; the sent GIF prefers
                // the downsized one and falls back to the original below.
                Image shown = media.getImages() == null ? null : media.getImages().getFixedWidthDownsampled();
                Image sent = media.getImages() == null ? null : media.getImages().getDownsized();
                if (sent == null || sent.getGifUrl() == null) {
                    sent = media.getImages() == null ? null : media.getImages().getOriginal();
                }
                // With no usable preview rendition, the cell previews the same rendition it will
                // send.
                if (shown == null || shown.getGifUrl() == null) {
                    shown = sent;
                }
                // Media with neither rendition is skipped entirely, so no list gets an entry and
                // the indexes stay aligned.
                if (shown == null || shown.getGifUrl() == null) {
                    continue;
                }
                previewUrls.add(shown.getGifUrl());
                // The sent URL falls back to the preview URL, so a cell never has a null send URL.
                sendUrls.add(sent == null || sent.getGifUrl() == null ? shown.getGifUrl() : sent.getGifUrl());
                // The ratio is height/width of the preview: 200 wide by 150 high gives 0.75. A
                // missing or zero dimension gives 1, a square cell.
                aspectRatios.add(shown.getWidth() > 0 && shown.getHeight() > 0 ? (float) shown.getHeight() / shown.getWidth() : 1f);
            }
        } else if (history != null) {
            List<String> recent = history.getHistory();
            // Walks the stored list backwards, so its last entry becomes the first cell; history
            // entries carry no sizes, so every cell is square.
            for (int i = recent.size() - 1; i >= 0; i--) {
                previewUrls.add(recent.get(i));
                sendUrls.add(recent.get(i));
                aspectRatios.add(1f);
            }
        }
    }

    @Override
    public int getItemCount() {
        return previewUrls.size();
    }

    @NonNull
    @Override
    public GifHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GifHolder(LayoutInflater.from(context).inflate(R.layout.item_keyboard_gif, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GifHolder holder, int position) {
        // Each cell is half the display width: on a 1080 px wide screen that is 540, and a ratio
        // of 0.75 makes the height round(405.0) = 405.
        int width = holder.itemView.getResources().getDisplayMetrics().widthPixels / 2;
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = Math.round(width * aspectRatios.get(position));
        holder.image.setLayoutParams(params);
        // Without a colour scheme the placeholder is a faint translucent black.
        int placeholder = colorScheme != null ? colorScheme.backgroundColor : 0x22000000;
        requestManager.asGif().load(previewUrls.get(position)).placeholder(new ColorDrawable(placeholder)).into(holder.image);
        // The listener captures the send URL, not the preview URL that was loaded into the cell.
        final String url = sendUrls.get(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGif(url);
            }
        });
    }

    /** Remembers the GIF, fetches it into the sticker cache as "gif_&lt;hash&gt;.gif" and sends it. */
    public void sendGif(final String url) {
        // The URL enters the history before the download starts, so it is recorded even if the
        // fetch later fails.
        if (history != null) {
            history.addEntry(url);
        }
        // downloadOnly yields the file Glide fetched into its own cache; copying it out gives it a
        // fixed name and place for StickerSender.
        requestManager.downloadOnly().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // The name comes from the URL's hashCode in hex, so the same URL always maps to
                // the same file and overwrites it. A negative hash prints unsigned, e.g. -1 gives
                // "gif_ffffffff.gif".
                File out = new File(AppPaths.getStickerCacheDir(), "gif_" + Integer.toHexString(url.hashCode()) + ".gif");
                // Sends only when the copy succeeded and the static LatinIME.lIme is set.
                if (copy(resource, out) && LatinIME.lIme != null) {
                    StickerSender.sendStickers(context, null, out.getAbsolutePath());
                }
            }

            // Nothing here keeps the file in a view, so there is nothing to release when the load
            // is cleared.
            @Override
            public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    /**
     * Returns false if the target's folder cannot be created or any read or write throws.
     * Try-with-resources closes both streams either way, and a partly written target can remain
     * after a failure.
     */
    private static boolean copy(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Caches the cell's ImageView so binding does not look it up each time.
     */
    public static class GifHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public GifHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gif_image);
        }
    }
}
