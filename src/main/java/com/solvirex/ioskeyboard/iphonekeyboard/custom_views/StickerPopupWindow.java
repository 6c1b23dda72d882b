/*
 * Shows a small horizontal strip of suggested stickers in a popup above the keyboard and sends the
 * tapped one into the current app. show3 stores the anchor, the sticker list and the input
 * objects. It then posts showRunnable, which sizes and places the window, and arms a 5-second
 * auto-dismiss on the same Handler. Scrolling and long presses hold off that dismissal. A tap
 * sends the sticker through MediaSender, removes the typed query from the editor, resets the
 * suggestion strip and closes the popup. StickerAdapter binds each sticker with Glide and fills
 * the static preferences that imageSource reads.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerManager;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ThemeAddOn;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSSmileyLoadingView;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSWrapContentLinearLayoutManager;

import java.util.List;

import app.zallerio.DisplayUtils;
import app.zallerio.KeyboardBackgrounds;
import com.solvirex.ioskeyboard.iphonekeyboard.utils.MediaSender;

import com.bumptech.glide.request.target.Target;

public class StickerPopupWindow extends PopupWindow {
    public Context context;
    public LayoutInflater inflater;
    public RequestManager glideManager;
    public List<ThemeAddOn> stickers;
    public View contentView;
    public RecyclerView recyclerView;
    public StickerAdapter adapter;
    /**
     * Bound to the looper of the thread that builds the popup; showing, dismissing and error
     * toasts all run through it, and its removeCallbacks calls are what cancel pending shows and
     * dismissals.
     */
    public Handler handler = new Handler();

    public View anchorView;
    public LatinIME latinIME;
    /**
     * Static and filled only by the StickerAdapter constructor; imageSource reads it, and
     * setupAdapter creates an adapter before any bind or tap can resolve a server path.
     */
    public static SharedPreferences preferences;
    public RichInputConnection inputConnection;
    public WordComposer wordComposer;
    /**
     * Extra pixels subtracted from the popup's y; unlike bottomOffset it is not converted from dp.
     */
    public int verticalOffset;
    public String query;
    public int index;

    public StickerPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {

            // Only location[1], the anchor's top on screen, is used, as the base for the popup's
            // y.
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int cnt = stickers.size();
            // Each show adds a fresh decoration for the new count, so old ones are removed first;
            // otherwise the spacing would stack up with every show.
            while (recyclerView.getItemDecorationCount() > 0)
                recyclerView.removeItemDecorationAt(0);
            recyclerView.addItemDecoration(new StickerSpacingDecoration(10, cnt));
            setupAdapter();

            // Width in dp: one sticker gives 76, two give 162, and three or more are capped at
            // 210, with the list scrolling horizontally.
            if (cnt <= 2) {
                popupWidth = (cnt * 86) - 10;

            } else {
                popupWidth = 210;
            }
            // From here popupWidth is in pixels, because applyWidth returns the converted value
            // after setting it as the list's width.
            popupWidth = applyWidth(recyclerView, popupWidth);

            int padding = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 15);
            if (cnt <= 2)
                contentView.setPadding(padding, padding, padding, padding);
            else
                contentView.setPadding(padding, padding, (DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 7)), padding);

            // Reset to 106 dp on every show before the per-app addition, so the additions don't
            // build up across shows. With no editor info it stays 106; a package outside the
            // listed ones gets 106 + 70 = 176 dp.
            bottomOffset = 106;
            EditorInfo ei = latinIME.getCurrentInputEditorInfo();
            if (ei != null) {
                if ("com.facebook.katana".equals(ei.packageName))
                    bottomOffset += 60;
                else if ("com.whatsapp".equals(ei.packageName))
                    bottomOffset += 70;
                else if ("com.textu.sms.privacy.messenger".equals(ei.packageName)
                        || "com.textu.sms.privacy.messenger.pro".equals(ei.packageName)
                        || "com.melonsapp.privacymessenger".equals(ei.packageName)
                        || "com.melonsapp.privacymessenger.pro".equals(ei.packageName))
                    bottomOffset += 100;
                else
                    bottomOffset += 70;


            }

            logSessionInfo();

            // The popup is shown only while the anchor still has a window token with a live
            // binder; otherwise the request is dropped without showing.
            if (anchorView != null && anchorView.getWindowToken() != null && anchorView.getWindowToken().isBinderAlive()) {
                // x puts the popup's right edge 30 dp (one or two stickers) or 20 dp (more) from
                // the screen's right edge; y lifts it bottomOffset dp plus verticalOffset px above
                // the anchor's top. Example at density 2 with three stickers on a 1080 px screen:
                // x = 1080 - 420 - 40 = 620.
                showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        (DisplayUtils.getScreenWidth(context) - popupWidth - (DisplayUtils.dpToPx(context, cnt <= 2 ? 30 : 20))),
                        location[1] - DisplayUtils.dpToPx(context, bottomOffset) - verticalOffset);

            }
        }
    };
    /**
     * Posted 5 seconds after each show and after each scroll settles; the isShowing check makes a
     * late or repeated run do nothing.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public int bottomOffset = 106;

    public final void initView(Context context) {
        // The application context from MyKeyboardApplication is used for inflation, Glide and dp
        // conversion; the constructor's argument reaches only the PopupWindow superclass.
        this.context = MyKeyboardApplication.getContext();
        this.glideManager = Glide.with(this.context);
        this.inflater = LayoutInflater.from(this.context);

        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(2131952829);

        contentView = View.inflate(this.context, R.layout.sticker_words_keyboard_view, null);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IOSWrapContentLinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list cancels the pending dismissal, and a settled scroll queues a
                // new 5-second one, so the popup stays open while the user browses.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        handler.removeCallbacks(dismissRunnable);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        handler.postDelayed(dismissRunnable, 5000);
                        break;
                }
            }
        });
        setContentView(contentView);
    }

    /**
     * Must be non-null when a sticker is tapped while an input connection is set, because its
     * length is the number of characters deleted before the cursor.
     */
    public void setQuery(String q) {
        this.query = q;
    }

    public String getQuery() {
        return query;
    }


    public int popupWidth = 0;

    /**
     * Does nothing for a null IME or anchor or an empty list. Otherwise it replaces all state,
     * cancels any pending show and dismissal, and queues a show now plus a dismissal in 5 seconds,
     * so a repeated call restarts the timer instead of stacking runnables.
     */
    public void show3(View showView, int verticalOffset, int index, List<ThemeAddOn> stickers, LatinIME latinIME, RichInputConnection inputConnection, WordComposer wordComposer) {
        if (latinIME == null || showView == null || stickers == null || stickers.size() == 0)
            return;
        this.inputConnection = inputConnection;
        this.latinIME = latinIME;
        this.stickers = stickers;
        this.verticalOffset = verticalOffset;
        this.index = index;
        this.anchorView = showView;
        this.wordComposer = wordComposer;
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(showRunnable);
        handler.post(showRunnable);
        handler.postDelayed(dismissRunnable, 5000);
    }

    /**
     * Removing both runnables first keeps a queued show from reopening the popup after it is
     * closed.
     */
    public void dismissNow() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Adds spacingPx to the right of every item except the last, judged by the count passed in
     * rather than by the adapter's count. With 3 stickers, positions 0 and 1 get a 10 dp gap and
     * position 2 gets none.
     */
    public class StickerSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacingPx;
        public int itemCount;

        public StickerSpacingDecoration(int dp, int all) {
            this.spacingPx = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), dp);
            this.itemCount = all;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            Log.d("SearchStickerView", "itemCount>>" + itemCount + ";Position>>" + position);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position != itemCount - 1) {
                outRect.right = spacingPx;
            } else {
                outRect.right = 0;
            }

        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final IOSSmileyLoadingView loadingView;

        public StickerViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.sticker_image);
            loadingView = view.findViewById(R.id.loading_view);
        }
    }

    /**
     * Example: 210 dp at density 2.0 sets the list 420 px wide and returns 420; a view without
     * layout params gets new RelativeLayout params with its current height.
     */
    public int applyWidth(View itemView, int widthDp) {
        // 获取item宽度，并根据控件宽度设置转化dp为px

        int width = DisplayUtils.dpToPx(this.context, widthDp);

        // 获取控件的布局参数
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

        // 如果为空，则创建一个RelativeLayout布局参数，高度为控件当前高度
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, itemView.getHeight());
        }
        layoutParams.width = width;

        // 为布局设置参数
        itemView.setLayoutParams(layoutParams);

        // 返回计算得到item宽度
        return width;
    }

    public void setupAdapter() {
        adapter = new StickerAdapter(inflater, glideManager, context, stickers);
        recyclerView.setAdapter(adapter);
        // A long press only cancels the pending dismissal and nothing here re-arms it, so the
        // popup then stays until a scroll settles or dismissNow runs.
        adapter.setClickListener(new StickerClickListener() {
            @Override
            public void onStickerLongPress(ThemeAddOn sticker) {
                handler.removeCallbacks(dismissRunnable);
            }

            @Override
            public void onStickerClick(ThemeAddOn sticker) {

                if (latinIME != null) {
                    // The media is sent first; errors come back through the callback and are shown
                    // as a toast posted on the handler.
                    MediaSender.sendMedia("stk", context, glideManager, imageSource(sticker),
                            latinIME.getCurrentInputEditorInfo(), latinIME, new MediaSender.SendCallback() {
                                @Override
                                public void onError(String msg) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, R.string.msg_sticker_not_supported, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                    // After sending, the composer is reset, the typed query is removed from the
                    // editor and the suggestion strip is set to neutral, all before the popup
                    // closes.
                    if (wordComposer != null)
                        wordComposer.resetAndUpdateState();
                    if (inputConnection != null) {
                        // Clears the typed query: its characters before the cursor are deleted and
                        // the composing text is emptied.
                        inputConnection.deleteTextBeforeCursor(query.length());
                        inputConnection.setComposingText("", 1);
                    }
                    if (latinIME != null) {
                        latinIME.setNeutralSuggestionStrip();
                    }
                    logStickerSelected(sticker);
                    dismissNow();
                    StickerManager.getInstance().updateSticker(sticker);
                }
            }
        });
    }


    /**
     * Where a suggested sticker's image is: the file of an installed pack (local_url), else the
     * content base URL joined with the server's path (substring(1) drops the path's leading "/";
     * only stickers with a non-empty path are bound and clickable).
     */
    public static String imageSource(ThemeAddOn sticker) {
        if (!TextUtils.isEmpty(sticker.getLocalUrl())) {
            return sticker.getLocalUrl();
        }
        return preferences.getString(KeyboardBackgrounds.baseUrlKey, "") + sticker.getUrlPath().substring(1);
    }

    public void logStickerSelected(ThemeAddOn data) {
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("sticker", data.getPackName() + "_" + data.getStickerId());
            bundle.putString("description", data.getDescription());
            bundle.putString("session", latinIME.getCurrentInputEditorInfo() != null ? latinIME.getCurrentInputEditorInfo().packageName : null);
            bundle.putString("locale", MyKeyboardApplication.getCurrentLanguage(MyKeyboardApplication.getContext()));

        }
    }

    public void logSessionInfo() {
        String q = (this.getQuery());
        q = (TextUtils.isEmpty(q) ? "" : q);
        Bundle bundle = new Bundle();
        bundle.putString("description", q);
        bundle.putString("session", latinIME.getCurrentInputEditorInfo() != null ? latinIME.getCurrentInputEditorInfo().packageName : null);

    }

    public static class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        public Context context;
        public LayoutInflater inflater;
        public RequestManager glideManager;
        public List<ThemeAddOn> stickers;


        public StickerAdapter(LayoutInflater inflater, RequestManager glideManager, Context context, List<ThemeAddOn> stickers) {
            this.inflater = inflater;
            this.glideManager = glideManager;
            this.context = context;
            this.stickers = stickers;
            // Fills the outer class's static preferences that imageSource reads, using this
            // adapter's context.
            StickerPopupWindow.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        public void setClickListener(StickerClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public StickerClickListener clickListener;

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);

        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(inflater.inflate(R.layout.sticker_words_keyboard_image_view, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            final ThemeAddOn sticker = stickers.get(position);
            // Stickers that are null or have an empty server path are bound with no image request
            // and no click handlers.
            if (sticker != null && !TextUtils.isEmpty(sticker.getUrlPath())) {
                holder.loadingView.startLoading();

                // The request goes through imageSource, so installed pack files load from their
                // local path and the others from the base URL in preferences.
                glideManager.load(imageSource(sticker)).apply(MyKeyboardApplication.getStickerRequestOptions(context)).listener(new RequestListener<Drawable>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the loading view stays visible and the image is hidden, so
                        // the cell shows the loader in place of the image.
                        holder.loadingView.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.INVISIBLE);
                        // Returning false lets Glide carry on with its normal handling of the
                        // target.
                        return false;
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.loadingView.setVisibility(View.INVISIBLE);
                        holder.loadingView.stopLoading();
                        holder.image.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(holder.image);

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (clickListener != null)
                            clickListener.onStickerClick(sticker);
                    }
                });
                holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning false leaves the long press unconsumed, so the platform can
                        // still deliver a click when the finger lifts, and that click would send
                        // the sticker.
                        if (clickListener == null)
                            return false;
                        clickListener.onStickerLongPress(sticker);
                        return false;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (stickers == null || stickers.size() == 0)
                return 0;
            return stickers.size();
        }


    }

    public interface StickerClickListener {
        void onStickerClick(ThemeAddOn sticker);

        void onStickerLongPress(ThemeAddOn sticker);
    }
}
