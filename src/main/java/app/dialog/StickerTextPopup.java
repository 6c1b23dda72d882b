/*
 * Shows a styled text preview in a popup window. The constructor builds the content once through
 * configure, which normalises the text, picks a font with fallbacks, applies shadows and stroke,
 * and caps the auto-size text size by the length of the longest word. showAt posts a show task on
 * the handler and a dismiss task five seconds later, and dismissPopup cancels both. The show task
 * reads anchorView, so showAt must run before it can fire.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.quamelix.boilerplate.widgets.textview.MagicTextView;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem;

import app.zallerio.DisplayUtils;
import app.zallerio.FirstRunHelper;

import java.io.File;

public class StickerTextPopup extends PopupWindow {
    public View anchorView;
    public int anchorX;
    public int anchorY;
    public View contentView;
    public Context context;
    public Runnable dismissTask;
    /**
     * Created with no looper argument, it binds to the looper of the constructing thread, so the
     * popup must be built on a looper thread such as the main one.
     */
    public Handler handler = new Handler();
    public Runnable showTask = new Runnable() {
        @Override
        public void run() {
            int[] location = {0, 0};
            StickerTextPopup.this.anchorView.getLocationOnScreen(location);
            // Skips showing when the anchor's window token is missing or its binder is dead, since
            // the popup needs a live window to attach to.
            if (StickerTextPopup.this.anchorView == null || StickerTextPopup.this.anchorView.getWindowToken() == null || !StickerTextPopup.this.anchorView.getWindowToken().isBinderAlive()) {
                return;
            }
            StickerTextPopup stickerTextPopup = StickerTextPopup.this;
            // No gravity, with x 50 and y at a quarter of the screen height, so a 2000 px tall
            // screen puts the popup 500 px from the top.
            stickerTextPopup.showAtLocation(stickerTextPopup.anchorView, Gravity.NO_GRAVITY, 50, DisplayUtils.getScreenHeight(StickerTextPopup.this.context) / 4);
        }
    };

    public StickerTextPopup(Context context, String text, FontItem fontItem) {
        super(context);
        // Posted by showAt five seconds after the show task; the isShowing check keeps it harmless
        // if the popup has already closed.
        this.dismissTask = new Runnable() {
            @Override
            public void run() {
                if (StickerTextPopup.this.isShowing()) {
                    StickerTextPopup.this.dismiss();
                }
            }
        };
        configure(context, text, fontItem);
    }

    public void dismissPopup() {
        // Both pending tasks are removed first so a queued show cannot reopen the popup after this
        // dismiss.
        this.handler.removeCallbacks(this.showTask);
        this.handler.removeCallbacks(this.dismissTask);
        if (isShowing()) {
            dismiss();
        }
    }

    @SuppressLint({"RestrictedApi"})
    public final void configure(Context context, String text, FontItem fontItem) {
        this.context = context;
        setTouchable(true);
        setOutsideTouchable(true);
        // A ColorDrawable built with no colour is transparent (colour 0), used as the window
        // background.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.PopupShow);
        this.contentView = View.inflate(this.context, R.layout.popup_sticker_text, null);
        MagicTextView magicTextView = this.contentView.findViewById(R.id.txt);
        // Color.parseColor throws IllegalArgumentException for a text or stroke colour it cannot
        // parse, and that is not caught here.
        magicTextView.setTextColor(Color.parseColor(fontItem.getTextColor()));
        // Tries the item's font file in the fonts directory, then a bundled asset font; if both
        // throw, the view keeps its default typeface.
        try {
            magicTextView.setTypeface(Typeface.createFromFile(new File(AppPaths.getFontsDir(), fontItem.getFontFile())));
        } catch (Exception ignored) {
            try {
                magicTextView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "TextStickerFonts/font0.ttf"));
            } catch (Exception ignoredFallback) {
            }
        }
        magicTextView.addOuterShadow(FirstRunHelper.getOuterShadowRadius(), FirstRunHelper.getOuterShadowDx(), FirstRunHelper.getOuterShadowDy(), FirstRunHelper.getOuterShadowColor());
        magicTextView.addInnerShadow(FirstRunHelper.getInnerShadowRadius(), FirstRunHelper.getInnerShadowDx(), FirstRunHelper.getInnerShadowDy(), FirstRunHelper.getInnerShadowColor());
        int maxSizeDp = 300;
        magicTextView.setStroke(FirstRunHelper.getStrokeWidth(), Color.parseColor(fontItem.getStrokeColor()));
        // Newlines become spaces and runs of two or more whitespace characters collapse to one, so
        // "Hi\n  there " becomes "Hi there".
        String normalized = text.replace('\n', ' ').trim().replaceAll("\\s{2,}", " ");
        String[] words = normalized.split(" ");
        // A single word sets the length directly; empty text splits into one empty word, giving 0,
        // which falls to the default cap of 30 dp.
        int longestWord = words.length > 1 ? 0 : words[0].length();
        if (words.length > 1) {
            for (String word : words) {
                if (word.length() > longestWord) {
                    longestWord = word.length();
                }
            }
        }
        // The shorter the longest word, the larger the maximum auto-size text size
        switch (longestWord) {
            // Lengths 1 and 2 keep the 300 dp cap; for "good morning" the longest word has 7
            // letters, so the cap is 102 dp.
            case 1:
            case 2:
                break;
            case 3:
                maxSizeDp = 218;
                break;
            case 4:
                maxSizeDp = 170;
                break;
            case 5:
                maxSizeDp = 134;
                break;
            case 6:
                maxSizeDp = 118;
                break;
            case 7:
                maxSizeDp = 102;
                break;
            case 8:
                maxSizeDp = 92;
                break;
            case 9:
                maxSizeDp = 84;
                break;
            case 10:
                maxSizeDp = 76;
                break;
            case 11:
                maxSizeDp = 68;
                break;
            case 12:
                maxSizeDp = 64;
                break;
            case 13:
                maxSizeDp = 60;
                break;
            case 14:
                maxSizeDp = 56;
                break;
            case 15:
                maxSizeDp = 52;
                break;
            case 16:
                maxSizeDp = 48;
                break;
            case 17:
                maxSizeDp = 44;
                break;
            case 18:
                maxSizeDp = 40;
                break;
            case 19:
                maxSizeDp = 36;
                break;
            case 20:
                maxSizeDp = 34;
                break;
            default:
                maxSizeDp = 30;
                break;
        }
        // Auto-size runs from 10 dp up to the chosen cap in steps of 1, and unit 0 is
        // TypedValue.COMPLEX_UNIT_PX, matching the pixel values from NetworkUtils.dpToPx.
        magicTextView.setAutoSizeTextTypeUniformWithConfiguration((int) NetworkUtils.dpToPx(10.0f, this.context), (int) NetworkUtils.dpToPx(maxSizeDp, this.context), 1, 0);
        magicTextView.setText(normalized);
        setContentView(this.contentView);
    }

    public void showAt(View anchor, int x, int y) {
        if (anchor != null) {
            this.anchorX = x;
            this.anchorY = y;
            this.anchorView = anchor;
            // Pending tasks are removed before reposting, so calling again restarts the
            // five-second timer instead of adding a second dismissal.
            this.handler.removeCallbacks(this.dismissTask);
            this.handler.removeCallbacks(this.showTask);
            this.handler.post(this.showTask);
            this.handler.postDelayed(this.dismissTask, 5000L);
        }
    }
}
