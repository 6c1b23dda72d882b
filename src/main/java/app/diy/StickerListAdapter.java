/*
 * Shows stickers as square cells in a keyboard grid and loads each image with Glide, from a local
 * file when one exists and from its URL otherwise. Tapping a cell records the sticker in the
 * recent history and asks the pager adapter to refresh. The send is then handed to a background
 * pool, while a restricted editor only gets a toast. The click listeners are inner classes, so
 * they read the adapter's keyboard, context, history and flags directly.
 */
package app.diy;

import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.DisplayUtils;
import app.zallerio.StickerSender;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.StickerHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThreadManager;

import java.io.File;
import java.util.List;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> {

    public LayoutInflater inflater;
    public EditorInfo editorInfo;
    /**
     * Bound to the main looper so that background tasks can post toasts back to the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public StickerPagerAdapter callback;

    public List<StickerItem> stickers;

    public int cellSize;

    public StickerHistory recentStore;
    public LatinIME keyboard;

    public int mode;
    public boolean restricted;

    public StickerListAdapter(StickerPagerAdapter callback, Context context, List<StickerItem> stickers,StickerHistory recentStore,LatinIME keyboard,int mode,boolean restricted,int col) {
        this.callback = callback;
        this.context = context;
        this.stickers = stickers;
        this.inflater = LayoutInflater.from(context);
        this.recentStore = recentStore;
        this.keyboard = keyboard;
        this.mode = mode;
        this.restricted = restricted;

        // Read once, so it reflects the editor that had focus when the adapter was built.
        editorInfo = keyboard.getCurrentInputEditorInfo();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width of one cell: the screen width minus a 16dp margin, divided by the column count
        // with integer division. For example, 1080 pixels with a 48-pixel margin and 4 columns
        // give 1032 / 4 = 258.
        cellSize = (dm.widthPixels - DisplayUtils.dpToPx(context,16.0F))/ col;
    }

    @Override
    public int getItemCount() {
        return stickers == null?0:stickers.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(StickerViewHolder holder, final int pos) {
        StickerItem sticker = stickers.get(pos);

        if(sticker != null) {
            // Every bind shows the spinner and the loading background again, because a recycled
            // holder may still show the previous sticker's finished state.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.stickerImage.setBackgroundColor(context.getResources().getColor(R.color.sticker_bg));

            String path = sticker.getLocalPath();
            String url = sticker.getUrl();
            String prefix = sticker.getPrefix();
            // An existing local file is loaded from disk with the richer request, with the GIF
            // encoder and a size of cellSize minus 10dp; otherwise url is loaded.
            if(!TextUtils.isEmpty(path) && new File(path).exists()){
                CenterInside drawableCrossFadeFactory = new
                        CenterInside();

                // The image is decoded at cellSize minus 10dp and fitted with CenterInside.
                // WebpDrawableTransformation applies the same fit to animated WebP frames.
                Glide.with(context).load(new File(path)).optionalTransform(drawableCrossFadeFactory).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(drawableCrossFadeFactory)).override(cellSize - DisplayUtils.dpToPx(context,10.0F)).apply(MyKeyboardApplication.getStickerRequestOptions(context)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure only the spinner is hidden, and the background keeps the
                        // loading colour. Returning false lets Glide go on with its normal
                        // handling of the target.
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // A successful load switches the cell to the ready background.
                        holder.stickerImage.setBackgroundColor(context.getResources().getColor(R.color.sticker_bg_ready));
                        return false;
                    }
                }).into(holder.stickerImage);
            }else {
                // The URL request uses only the shared sticker options, with no size override or
                // CenterInside transform.
                Glide.with(context).load(url).apply(MyKeyboardApplication.getStickerRequestOptions(context)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.stickerImage.setBackgroundColor(context.getResources().getColor(R.color.sticker_bg_ready));
                        return false;
                    }
                }).into(holder.stickerImage);
            }
            // A new listener is made on each bind and captures this sticker's prefix and url, so a
            // recycled cell sends the sticker it now shows.
            holder.stickerImage.setOnClickListener(new StickerClickListener(this,prefix,url,sticker));
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Inflating against the parent without attaching gives layout params of the parent's type,
        // which are then set to a square of cellSize.
        View v = inflater.inflate(R.layout.sticker_item_view, parent, false);

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = cellSize;
        layoutParams.height = cellSize;
        v.setLayoutParams(layoutParams);
        return new StickerViewHolder(v);
    }


    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;
        public ProgressBar progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.sticker_image);
            progressBar = itemView.findViewById(R.id.sticker_progressbar);
        }
    }

    /**
     * As an inner class, it reads keyboard, restricted, context, recentStore and callback straight
     * from the enclosing adapter.
     */
    private class StickerClickListener implements View.OnClickListener {

        private StickerListAdapter adapter;
        private String prefix;
        private String url;
        private StickerItem sticker;

        public StickerClickListener(StickerListAdapter adapter,final String prefix, String url, StickerItem sticker) {
            this.adapter = adapter;
            this.prefix = prefix;
            this.url = url;
            this.sticker = sticker;
        }

        @Override
        public void onClick(View v) {

            // With no keyboard service there is nowhere to send the sticker, so the tap is
            // ignored.
            if(keyboard == null){
                return;
            }

            // A restricted editor gets a toast, and nothing is recorded or sent.
            if(restricted){
                Toast.makeText(context,R.string.keyboard_not_compatible_with_app,Toast.LENGTH_SHORT).show();
                return;
            }

            String text = prefix;
            // With a prefix, the history key joins prefix and url with "*" (prefix "p" and url "u"
            // give "p*u") and the extra is stored. Without a prefix, the url alone is the key, the
            // resource name is stored, and the url becomes the text. In both cases the pager is
            // refreshed.
            if(prefix != null){

                recentStore.addRecord(prefix + "*" + url,sticker.getId(),sticker.getExtra());
                callback.refreshItems();
            } else {
                text = url;
                recentStore.addRecord(url,sticker.getId(),sticker.getResourceName());
                callback.refreshItems();
            }

            // The send is handed to ThreadManager's single pool rather than done inside the click
            // handler.
            ThreadManager.getInstance().getSinglePool().execute(new StickerCommitTask(this,text));

            Bundle bundle = new Bundle();
            bundle.putString("name",sticker.getId()+"_"+sticker.getResourceName());
            String packageName = null;
            if(keyboard.getCurrentInputEditorInfo() != null){
                packageName = keyboard.getCurrentInputEditorInfo().packageName;
            }
            bundle.putString("session",packageName);
        }


        private class StickerCommitTask implements Runnable{
            private String key;
            private StickerClickListener clickListener;

            public StickerCommitTask(StickerClickListener clickListener,String key) {
                this.clickListener = clickListener;
                this.key = key;
            }

            @Override
            public void run() {
                // key is the prefix, or the url when the prefix is null, so it is null only when
                // both are. In that case a toast is posted instead of a send.
                if(key != null){
                    StickerSender.sendStickers(clickListener.adapter.context,clickListener.url,clickListener.prefix);
                }else {

                    // Posting through the main-looper handler makes the toast show on the UI
                    // thread, whichever thread runs this task.
                    getMainHandler(clickListener.adapter).post(new StickerToastTask(this));
                }
            }

            private class StickerToastTask implements Runnable{
                private StickerCommitTask commitTask;

                public StickerToastTask(StickerCommitTask commitTask) {
                    this.commitTask = commitTask;
                }

                @Override
                public void run() {
                    Toast.makeText(commitTask.clickListener.adapter.context,R.string.sticker_not_support,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static LatinIME getKeyboard(StickerListAdapter adapter){
        return adapter.keyboard;
    }


    public static StickerHistory getRecentStore(StickerListAdapter adapter){
        return adapter.recentStore;
    }

    /**
     * Gives the nested tasks the adapter's main-thread handler.
     */
    public static Handler getMainHandler(StickerListAdapter adapter){
        return adapter.handler;
    }

    public static boolean isRestricted(StickerListAdapter adapter){
        return adapter.restricted;
    }
}
