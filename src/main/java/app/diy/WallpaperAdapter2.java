/*
 * Shows one wallpaper category as a grid of cards whose thumbnails load through Glide. Each holder
 * keeps the adapter's section and the position it was last bound to, and its click listeners read
 * these at click time. Tapping the image opens the preview screen. Tapping the item layout or the
 * anchor starts a download through WallpaperAdapter.currentAdapter, and the preview button opens
 * the preview, both only when DisplayUtils2.canApply allows it. reload shuffles the category and
 * rebinds every card.
 */
package app.diy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.DisplayUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSWallPPreviewImageActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSWallPCategory;

public class WallpaperAdapter2 extends RecyclerView.Adapter<WallpaperAdapter2.WallpaperViewHolder> {
    /**
     * Category supplying item names, overlay flags and the item count.
     */
    public IOSWallPCategory category;
    public Context context;
    public LayoutInflater inflater;
    public SharedPreferences prefs;
    public int section;

    /**
     * Listeners are attached once per holder and read the section and position fields when
     * clicked, so a recycled holder acts on the item it currently shows.
     */
    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView = null;
        public RelativeLayout itemLayout;
        public ImageButton previewButton = null;
        public RelativeLayout cardLayout;
        public final Context context;
        public int position;
        public int section;

        public WallpaperViewHolder(View itemView, Context context, int section) {
            super(itemView);
            this.context = context;
            this.itemLayout = itemView.findViewById(R.id.itemLayout);
            this.cardLayout = itemView.findViewById(R.id.cardLayout);
            this.imageView = itemView.findViewById(R.id.imgItem);
            this.previewButton = itemView.findViewById(R.id.imgPreview);
            this.itemLayout.setOnClickListener(new WallpaperItemClickListener());
            this.previewButton.setOnClickListener(new PreviewButtonClickListener());
            // Card size follows a third of the screen width
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils2.screenWidth / 3 - 50, (DisplayUtils2.screenWidth / 3) + 110);
            // The anchor view triggers the same download action as the item layout.
            View ad = itemView.findViewById(R.id.layoutAnchor);
            ad.setOnClickListener(new WallpaperItemClickListener());
            this.section = section;
            this.cardLayout.setLayoutParams(layoutParams);
            this.imageView.setOnClickListener(new ImageClickListener());
        }

        public RelativeLayout getItemLayout() {
            return this.itemLayout;
        }

        public ImageView getImageView() {
            return this.imageView;
        }

        public ImageButton getPreviewButton() {
            return this.previewButton;
        }

        /**
         * Stores the bound position that the click listeners send with their intents and calls.
         */
        public void setPosition(int section2, int position2) {
            this.position = position2;
        }

        /**
         * Opens the preview with no canApply check, unlike the preview button.
         */
        public class ImageClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IOSWallPPreviewImageActivity.class);
                intent.putExtra("SECTION", section);
                intent.putExtra("POSITION", position);
                context.startActivity(intent);
            }
        }

        public class WallpaperItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Downloads only when applying is allowed, otherwise a toast explains why.
                if (DisplayUtils2.canApply()) {
                    WallpaperAdapter.currentAdapter.startDownload(section, position);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.message_apply_wallpaper), Toast.LENGTH_SHORT).show();
                }
            }
        }

        public class PreviewButtonClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Same preview intent as the image, but gated by canApply.
                if (DisplayUtils2.canApply()) {
                    Intent intent = new Intent(context, IOSWallPPreviewImageActivity.class);
                    intent.putExtra("SECTION", section);
                    intent.putExtra("POSITION", position);
                    context.startActivity(intent);
                    return;
                }
                Toast.makeText(context, context.getResources().getString(R.string.message_apply_wallpaper), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public WallpaperAdapter2(IOSWallPCategory iOSCategory, Context context, SharedPreferences appPreferences, int section) {
        DisplayUtils2.init(context);
        this.category = iOSCategory;
        this.context = context;
        this.prefs = appPreferences;
        DisplayUtils2.init(context);
        this.section = section;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each holder gets the adapter's context and section.
        return new WallpaperViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_item_wallpaper, viewGroup, false), this.context, this.section);
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder wallpaperViewHolder, int position) {

        // Any exception while reading the item or building the URL leaves the card as it was.
        try {
            String fileType = "png";

            wallpaperViewHolder.setPosition(this.category.getPosition(), position);
            // Works out the file type from the extension: "mp4", "gif" and "png" keep their type,
            // and anything else counts as "jpg".
            if (this.category.getItemName(position).endsWith("mp4")) {
                fileType = "mp4";
            } else if (this.category.getItemName(position).endsWith("gif")) {
                fileType = "gif";
            } else if (!this.category.getItemName(position).endsWith("png")) {
                fileType = "jpg";
            }

            // The thumbnail is always a jpg next to the original file
            String imageUrl;
            // Overlay items show the item layout and use the overlay URL, while plain items hide
            // it. Either way the type is swapped for "jpg", so "sea.mp4" loads "sea.jpg".
            if (this.category.getItem(position).hasOverlay()) {
                imageUrl = DisplayUtils2.getOverlayImageUrl(this.category.getItemName(position).replace(fileType, "jpg"), this.prefs);
                wallpaperViewHolder.getItemLayout().setVisibility(View.VISIBLE);
            } else {
                imageUrl = DisplayUtils2.getImageUrl(this.category.getItemName(position).replace(fileType, "jpg"), this.prefs);
                wallpaperViewHolder.getItemLayout().setVisibility(View.GONE);
            }

            // Caches both the source and the resized image on disk, crops to fill the card, and
            // shows a transparent color while loading.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.color.preview_background_transparent);
            Glide.with(this.context).load(imageUrl).apply(options).into(wallpaperViewHolder.getImageView());
        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        // Count comes straight from the category, so it follows any change there after the next
        // notify.
        return this.category.getItemCount();
    }

    public void reload() {
        // Shuffles the category order in place, then rebinds every card so positions match the new
        // order.
        this.category.shuffle();
        notifyDataSetChanged();
    }
}
