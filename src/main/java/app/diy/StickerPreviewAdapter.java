/*
 * Shows a strip of five preview images for one sticker pack, each loaded with Glide from a URL
 * built from the pack's base URL. A white smiley loading view takes the image's place until it
 * loads, and it stays visible if the load fails.
 */
package app.diy;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSSmileyLoadingView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewAdapter.StickerPreviewViewHolder> {

    public StickerItem2 stickerModel;
    public Context context;
    public StickerPreviewAdapter(Context context, StickerItem2 stickerModel) {
        this.context = context;
        this.stickerModel = stickerModel;
    }

    @Override
    public int getItemCount() {
        // Always five previews, whatever the pack holds.
        return 5;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPreviewViewHolder holder, int position) {
        holder.loadingView.setColor(Color.WHITE);

        String baseUrl = stickerModel.getBaseUrl();
        // The base URL is cut at its last "/" and the preview path is appended, so "a/b/cover.png"
        // at position 0 gives "a/b/preview/sticker_1.webp". A base URL with no "/" makes
        // lastIndexOf return -1, and substring then throws.
        int tail = baseUrl.lastIndexOf("/");
        String prefix = baseUrl.substring(0,tail);
        StringBuilder builder = new StringBuilder();
        builder.append(prefix)
                .append("/preview")
                .append("/sticker_")
                .append(position+1)
                .append(".webp");

        String url = builder.toString();
        Glide.with(context).load(url).into(holder.imageView);

        // FitCenter is applied to still images and, through WebpDrawableTransformation, to
        // animated WebP frames.
        FitCenter drawableTransitionOptions = new FitCenter();

        Glide.with(context).load(url).optionalTransform(drawableTransitionOptions).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(drawableTransitionOptions)).apply(MyKeyboardApplication.getStickerRequestOptions(context)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the image is hidden and the loading view is kept in its place.
                holder.imageView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                // On success the loading view is hidden and its animation stopped.
                holder.loadingView.stop();
                return false;
            }
        }).into(holder.imageView);
    }

    @NonNull
    @Override
    public StickerPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerPreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diy_preview_layout, parent,false));
    }

    /**
     * Holds the image and the loading view, which swap visibility once the load resolves.
     */
    public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public IOSSmileyLoadingView loadingView;
        public StickerPreviewViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            loadingView = itemView.findViewById(R.id.iosSLView);
        }
    }
}
