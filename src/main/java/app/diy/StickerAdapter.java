/*
 * Feeds the keyboard's sticker panel: each ThemeData item picks its own cell type through
 * orderIndex. The cell types are an image sticker, a text label, a gallery text button or a
 * gallery camera icon. Image stickers load through Glide, with animated WebP support, into square
 * cells sized from the screen width and span. Tapping a sticker sends it on a ThreadManager pool
 * thread while a keyboard is attached. Both gallery cells open IOSGalleryStickerActivity.
 */
package app.diy;

import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSGalleryStickerActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThemeData;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThreadManager;

import app.zallerio.DisplayUtils;
import app.zallerio.StickerSender;

import androidx.core.content.ContextCompat;



import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values expected in ThemeData.orderIndex; any other value gets the gallery icon cell.
     */
    private static final int VIEWTYPE_IMAGE = 0;
    private static final int VIEWTYPE_TEXT = 1;
    private static final int VIEWTYPE_GALLERY = 2;

    public int itemSize;
    public Context context;
    public  LatinIME keyboard;
    public LayoutInflater inflater;
    public List<ThemeData> stickers;
    public int textColor;

    /**
     * Static accessors let the nested static listener and task classes reach the adapter's handler
     * and keyboard.
     */
    public static Handler getMainHandler(StickerAdapter stickerAdapter) {
        return stickerAdapter.mainHandler;
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public StickerAdapter(Context context, List<ThemeData> data, LatinIME inputMethodService, int themeTextColor, int span) {
        this.context = context;
        this.stickers = data;
        this.keyboard = inputMethodService;
        this.textColor = themeTextColor;
        this.inflater = LayoutInflater.from(context);
        // Cells are square with side widthPixels / span: a 1080-pixel-wide screen with span 4
        // gives 270-pixel cells.
        itemSize = context.getResources().getDisplayMetrics().widthPixels / span;
    }

    public static LatinIME getKeyboard(StickerAdapter adapter) {
        return adapter.keyboard;
    }

    @Override
    public int getItemViewType(int i) {
            // The item's orderIndex is used directly as the view type that onCreateViewHolder
            // switches on.
            return stickers.get(i).orderIndex;
    }

    @Override
    public int getItemCount() {
        if (stickers == null) {
            return 0;
        }
        return stickers.size();
    }

    /**
     * The current list is cleared before the reference is swapped, so updatedStickers must not be
     * that same list object, or it ends up empty; the list first passed to the constructor is
     * emptied too.
     */
    public void updateStickers(List<ThemeData> updatedStickers) {
        this.stickers.clear();
        this.stickers = updatedStickers;
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof StickerImageViewHolder) {
            StickerImageViewHolder gifViewHolder = (StickerImageViewHolder) viewHolder;
            ThemeData theme = stickers.get(i);

            if (theme != null) {
                gifViewHolder.loading.setVisibility(View.VISIBLE);
                // The cover color shows behind the spinner until the image is ready.
                gifViewHolder.image.setBackgroundColor(context.getResources().getColor(R.color.imageview_cover));

                String path = theme.path;
                // The same CenterInside fit is applied to still images and, through
                // WebpDrawableTransformation, to animated WebP frames; the image is sized to the
                // cell minus 10dp.
                CenterInside bitmapTransformation = new CenterInside();
                // a path may hold two parts separated by '*'; the second one is the image URL
                String imageUrl = path;
                // A path of the form "x*y" loads its image from "y"; a path without '*' is used
                // whole as the image address.
                if (path.contains("*")) {
                    imageUrl = path.split("\\*")[1];
                }

                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                        .load(imageUrl).optionalTransform(bitmapTransformation)).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(bitmapTransformation))).override(itemSize - DisplayUtils.dpToPx(context, 10.0f)))
                        .apply(MyKeyboardApplication.getStickerRequestOptions(context))
                        .listener(new RequestListener<Drawable>() {

                            // Returning false from both listener methods lets Glide go on with its
                            // normal handling; they only hide the spinner.
                            @Override
                            public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> worker, boolean z) {
                                gifViewHolder.loading.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> worker, DataSource dataSource, boolean z) {
                                gifViewHolder.loading.setVisibility(View.GONE);
                                // On success the cover color is replaced with another color
                                // resource.
                                gifViewHolder.image.setBackgroundColor(context.getResources().getColor(2131100522));
                                return false;
                            }
                        }).into(gifViewHolder.image);

                // The raw path, including any '*' prefix, goes to the click listener, which splits
                // it again when sending.
                gifViewHolder.image.setOnClickListener((View.OnClickListener) new StickerClickListener(StickerAdapter.this, path, theme));
            }


        } else if (viewHolder instanceof StickerTextViewHolder) {
            ((StickerTextViewHolder) viewHolder).label.setText(stickers.get(i).path);
            ((StickerTextViewHolder) viewHolder).label.setTextColor(textColor);


        } else if (viewHolder instanceof GalleryTextViewHolder) {
            GalleryTextViewHolder galleryTextViewHolder = (GalleryTextViewHolder) viewHolder;
            // Both gallery cells draw a stroked outline and a camera icon in the theme text color,
            // so they match the keyboard theme.
            GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.ios_pb_bg);
            background.setStroke(context.getResources().getDimensionPixelSize(R.dimen._2sdp), textColor);
            galleryTextViewHolder.label.setBackground(background);
            Drawable drawable = context.getResources().getDrawable(R.drawable.ios_camera);
            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            galleryTextViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
            galleryTextViewHolder.label.setTextColor(textColor);


            galleryTextViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, IOSGalleryStickerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity,
                    // for example when the adapter is built with the keyboard service.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });
        } else {
            GalleryIconViewHolder iconViewHolder = (GalleryIconViewHolder) viewHolder;
            GradientDrawable frameDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.ios_pb_bg);
            frameDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen._2sdp), textColor);
            iconViewHolder.icon.setBackground(frameDrawable);
            Drawable cameraIconDrawable = context.getResources().getDrawable(R.drawable.ios_camera1);
            cameraIconDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            iconViewHolder.icon.setImageDrawable(cameraIconDrawable);

            iconViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, IOSGalleryStickerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }


            });
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Image and icon cells get a square size of itemSize; text and gallery-text cells keep
        // their layout's own size.
        if (viewType == VIEWTYPE_IMAGE) {
            View view = inflater.inflate(R.layout.item_sticker_list,viewGroup,false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = layoutParams.width = itemSize;
            view.setLayoutParams(layoutParams);
            return new StickerImageViewHolder(view);
        } else if (viewType == VIEWTYPE_TEXT) {
            return new StickerTextViewHolder(inflater.inflate(R.layout.item_sticker_list_text, viewGroup, false));
        } else if (viewType == VIEWTYPE_GALLERY) {
            return new GalleryTextViewHolder(inflater.inflate(R.layout.item_gallery_text, viewGroup, false));
        } else {
            View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_icon, viewGroup, false);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = layoutParams.width = itemSize;
            layout.setLayoutParams(layoutParams);
            return new GalleryIconViewHolder(layout);
        }
    }


    /**
     * Holds the sticker's raw path and theme; the send itself is handed to a background task.
     */
    private static class StickerClickListener implements View.OnClickListener {
        final StickerAdapter adapter;
        final String stickerName;
        final ThemeData theme;

        private StickerClickListener(StickerAdapter adapter, String stickerName, ThemeData theme) {
            this.adapter = adapter;
            this.stickerName = stickerName;
            this.theme = theme;
        }

        /**
         * Runs on a pool thread, so any UI feedback must be posted through the adapter's
         * main-thread handler.
         */
        private static class StickerClickTask implements Runnable {
            final StickerClickListener listener;

            private static class StickerToastTask implements Runnable {
                final StickerClickTask task;

                private StickerToastTask(StickerClickTask task) {
                    this.task = task;
                }

                @Override
                public void run() {
                    Toast.makeText(task.listener.adapter.context, R.string.error_check_internet, Toast.LENGTH_SHORT).show();
                }
            }

            private StickerClickTask(StickerClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                StickerClickListener stickerClickListener = listener;
                String str = stickerClickListener.stickerName;
                // For "x*y", StickerSender gets "y" as the sticker and "x" as its second argument;
                // without '*', it gets the whole name and null.
                if (str != null) {
                    if (str.contains("*")) {
                        StickerSender.sendStickers(stickerClickListener.adapter.context, str.split("\\*")[1], str.split("\\*")[0]);
                    } else {
                        StickerSender.sendStickers(stickerClickListener.adapter.context, str.split("\\*")[0], null);
                    }
                } else{
                    // With no name to send, an internet-check toast is shown on the main thread.
                    StickerAdapter.getMainHandler(stickerClickListener.adapter).post(new StickerToastTask(this));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Taps do nothing while no keyboard service is attached.
            if (getKeyboard(adapter) == null) {
            } else {
                ThreadManager.getInstance().getSinglePool().execute(new StickerClickTask(this));
                // The bundle holds the sticker id as themeId_title and, when an editor is active,
                // the package name of the app being typed into.
                Bundle q = new Bundle();
                q.putString("name", this.theme.themeId + "_" + this.theme.title);
                q.putString("session", getKeyboard(this.adapter).getCurrentInputEditorInfo() != null ? getKeyboard(this.adapter).getCurrentInputEditorInfo().packageName : null);
            }
        }
    }



    public static class GalleryIconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public GalleryIconViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id._lblBack);
        }
    }

    public static class GalleryTextViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public GalleryTextViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.label);
        }
    }

    public static class StickerTextViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public StickerTextViewHolder(View view) {
            super(view);
            this.label = view.findViewById(2131429271);
        }

    }

    public static class StickerImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar loading;

        public StickerImageViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.image);
            this.loading = view.findViewById(R.id.loading);
        }
    }

}
