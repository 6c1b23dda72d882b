/*
 * Shows a popup above the keyboard with a horizontal row of previews of the current text, one per
 * font in fonts, and turns a tapped preview into a sticker that is sent to the host app. show()
 * stores the anchor and IME, then posts showRunnable, which sizes, pads and positions the popup,
 * and it also starts a 5 second auto-dismiss that the scroll listener pauses while the user drags.
 * A tap renders a StickerTextPopup to a bitmap and hands it to SaveStickerTask, which saves it off
 * the main thread, sends it, clears the editor's text and reloads the keyboard. The handler, text,
 * fonts, latinIme, anchorView and stickerPath fields are shared by these steps, so show() must run
 * before any tap can reach latinIme.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.settings.Settings;
import com.quamelix.boilerplate.widgets.textview.MagicTextView;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSTextStkFontsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSWrapContentLinearLayoutManager;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.DisplayUtils;
import app.zallerio.FirstRunHelper;
import app.zallerio.StickerSender;

public class SearchStickerPopup extends PopupWindow {
    public Context context;
    public View contentView;
    public View anchorView;
    public int offsetX, offsetY;
    public int popupWidth = 0;
    /**
     * Base upward shift in dp applied by showRunnable; the per-package extra is added to a local
     * copy, so this field keeps its value of 106.
     */
    public int verticalOffset = 106;
    public ArrayList<FontItem> fonts;
    public String stickerPath;
    public RecyclerView recyclerView;
    public StickerAdapter adapter;
    public LatinIME latinIme;
    public ImageView fontsButton;
    public Handler handler = new Handler();
    /**
     * Posted by show() and by the scroll listener, and removed by hide() and on drag; the
     * isShowing check makes a late run harmless if the popup never appeared or was already closed.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * Shared with the adapter, which rewrites it in normalized form on each bind; the click
     * listener then sends that normalized text.
     */
    public String text;

    public SearchStickerPopup(Context context, String text, ArrayList<FontItem> fonts) {
        super(context);
        this.text = text;
        this.fonts = fonts;
        initViews(context);
    }

    /**
     * Cancels both pending runnables before dismissing, so a show queued just before hide() cannot
     * reopen the popup afterwards.
     */
    public void hide() {
        // Remove any pending callbacks to avoid leaks
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        // Dismiss immediately if still showing
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * The context field is set to the application context, while the fonts button listener uses
     * the context passed in to start the activity.
     */
    public final void initViews(Context context) {
        this.context = MyKeyboardApplication.getContext();
        // Set up the PopupWindow
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background drawable is what lets PopupWindow treat outside touches as a
        // reason to dismiss.
        setBackgroundDrawable(new ColorDrawable());

        setAnimationStyle(R.style.popup_anim_style);
        contentView = View.inflate(this.context, R.layout.ios_popup_sticker_search, null);
        fontsButton = contentView.findViewById(R.id.fontsButton);
        fontsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the keyboard service rather than an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
                Intent i = new Intent(context, IOSTextStkFontsActivity.class);
                i.putExtra("isFromKb", true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                dismiss();
            }
        });
        recyclerView = contentView.findViewById(R.id.rvStickers);
        recyclerView.setLayoutManager(
                new IOSWrapContentLinearLayoutManager(
                        this.context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                )
        );
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle restarts the full 5 second timer and dragging cancels it, so the popup
                // stays open while the user scrolls and closes 5 seconds after scrolling stops;
                // the settling state leaves the timer as it is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Scrolling has stopped, schedule the auto-dismiss again
                        handler.postDelayed(dismissRunnable, 5000);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // User is dragging (touching and scrolling) – remove timer
                        handler.removeCallbacks(dismissRunnable);
                        break;
                }
            }
        });
        setContentView(contentView);
    }

    /**
     * Always returns a 512x512 ARGB bitmap; anything drawn beyond those bounds is clipped by the
     * canvas.
     */
    public Bitmap renderViewToBitmap(View view) {
        // An unmeasured view is measured first, and 512 passed straight to measure() is read as an
        // unspecified-mode spec of size 512; an already measured view is only relaid at its
        // current bounds.
        if (view.getMeasuredHeight() <= 0) {
            int w = 512;
            int h = 512;
            view.measure(w, h);
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
            return b;
        }
        int w = 512;
        int h = 512;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        return b;
    }

    /**
     * The preview popup is shown at the keyboard's input frame 2 dp in from the corner so its
     * content view gets laid out before it is rendered to a bitmap; the host package name then
     * tells SaveStickerTask where the PNG is for.
     */
    public void applyStickerText(String text, FontItem font) {


        StickerTextPopup popup = new StickerTextPopup(context, text, font);
        popup.dismissPopup();
        int paddingLeft = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 2.0f);
        int paddingTop = paddingLeft;
        popup.showAt(IOSKeyboardSwitcher2.getInstance().getInputFrame(), paddingLeft, paddingTop);
        Bitmap bitmap = renderViewToBitmap(popup.contentView);
        String packageName = latinIme.getCurrentInputEditorInfo().packageName;
        new SaveStickerTask(packageName, bitmap).execute();
    }

    /**
     * Adds right-hand spacing between items by adapter position, with no spacing after the
     * position equal to itemCount - 1; for itemCount 3 and 10 dp, positions 0 and 1 get 10 dp on
     * the right and position 2 gets none.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacingPx;
        public int itemCount;

        public ItemSpacingDecoration(int spacingDp, int itemCount) {
            this.spacingPx = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), spacingDp);
            this.itemCount = itemCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            Log.d("SearchStickerView", "itemCount>>" + itemCount + ";Position>>" + position);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            if (position != itemCount - 1) { // all items except last
                outRect.right = spacingPx;
            } else {
                outRect.right = 0; // no spacing on last item
            }
        }
    }

    /**
     * Runs one message-loop pass after show(), reading the anchor's screen position and then
     * building the spacing, adapter, width and padding before placing the popup.
     */
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            int itemCount = fonts.size() + 1;
            recyclerView.addItemDecoration(new ItemSpacingDecoration(10, itemCount));
            updateAdapter();
            // Width is in dp: one or two items give itemCount*86-10, so 2 items give 162 dp, and
            // larger counts are capped at 210 dp with the row scrolling; setViewWidth then turns
            // this into pixels.
            if (itemCount <= 2)
                popupWidth = (itemCount * 86) - 10;
            else
                popupWidth = 210;
            popupWidth = setViewWidth(recyclerView, popupWidth);
            int paddingBottom = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 15.0f);
            int paddingTop = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 10.0f);
            // setPadding takes left, top, right, bottom, so the 10 dp value fills left and top and
            // the 15 dp value fills bottom, while the right side gets 15 dp for small counts or 7
            // dp otherwise.
            if (itemCount <= 2)
                contentView.setPadding(paddingTop, paddingTop, paddingBottom, paddingBottom);
            else
                contentView.setPadding(paddingTop, paddingTop, DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 7.0f), paddingBottom);


            // Raises the popup by an extra amount in dp that depends on the host app's package.
            // The amount is added to a local copy of verticalOffset, so each run starts from it.
            int offsetDp = verticalOffset;
            EditorInfo editorInfo = latinIme.getCurrentInputEditorInfo();
            // With no EditorInfo the offset stays at the base 106 dp; otherwise two named packages
            // add 60 or 70 dp, four messenger packages add 100 dp and any other package adds 70
            // dp, for example 106+70 = 176 dp.
            if (editorInfo != null) {
                String packageName = editorInfo.packageName;
                if ("com.facebook.katana".equals(packageName)) {
                    offsetDp = offsetDp + 60;
                } else if ("com.whatsapp".equals(packageName)) {
                    offsetDp = offsetDp + 70;
                } else if (
                        "com.textu.sms.privacy.messenger".equals(packageName) ||
                                "com.textu.sms.privacy.messenger.pro".equals(packageName) ||
                                "com.melonsapp.privacymessenger".equals(packageName) ||
                                "com.melonsapp.privacymessenger.pro".equals(packageName)
                ) {
                    offsetDp = offsetDp + 100;
                } else
                    offsetDp = offsetDp + 70;
            }

            // Showing needs a live window token from the anchor, so a detached anchor or a dead
            // token ends the run without showing; the pending dismiss then finds nothing to close.
            if (anchorView == null || anchorView.getWindowToken() == null || !anchorView.getWindowToken().isBinderAlive()) {
                return;
            }

            // x right-aligns the popup, leaving a 30 dp margin for small counts and 20 dp
            // otherwise. y is the anchor's top on screen minus offsetDp dp and offsetX.
            showAtLocation(
                    anchorView,
                    Gravity.NO_GRAVITY,
                    DisplayUtils.screenWidth(context) - popupWidth - DisplayUtils.dpToPx(context, itemCount <= 2 ? 30 : 20),
                    // align right
                    location[1] - DisplayUtils.dpToPx(context, offsetDp) - offsetX
            );
        }
    };


    /**
     * Takes a width in dp and returns it in pixels, reusing the view's layout params when present
     * and otherwise creating RelativeLayout params that keep the current height.
     */
    public int setViewWidth(View view, int width) {
        width = DisplayUtils.dpToPx(context, width);
        int height = view.getHeight();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);

        return width;
    }

    /**
     * A new adapter is built on every show, so each run binds the current text and fonts afresh.
     */
    public void updateAdapter() {
        adapter = new StickerAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing without an IME or anchor; clearing both runnables first means repeated calls
     * restart the show and the 5 second timer instead of stacking them.
     */
    public void show(View anchor, int offsetX, int offsetY, LatinIME latinIme) {
        if (latinIme == null || anchor == null) return;
        this.latinIme = latinIme;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        anchorView = anchor;

        // Remove previous callbacks
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(showRunnable);

        // Start showing on the next message loop pass
        handler.post(showRunnable);

        // Schedule auto-dismiss after 5 sec from show attempt
        handler.postDelayed(dismissRunnable, 5000);
    }

    /**
     * Binds one preview per font, drawing the shared text with that font's typeface, color,
     * shadows and stroke, and sends that text and font to applyStickerText on tap.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        public Context context;

        public StickerAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.ios_item_sticker_search, parent, false);
            return new StickerViewHolder(view);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            FontItem font = fonts.get(position);
            holder.textView.setTextColor(Color.parseColor(font.getColor()));
            // The font file is loaded from the app's fonts directory; if that throws, a bundled
            // asset font is used, and if that also fails the view keeps its current typeface.
            try {
                holder.textView.setTypeface(Typeface.createFromFile(new File(AppPaths.getFontsDir(), font.getFontFile())));
            } catch (Exception e) {
                try {
                    holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "TextStickerFonts/font0.ttf"));
                } catch (Exception e1) {

                }
            }
            holder.textView.addOuterShadow(FirstRunHelper.getOuterShadowRadius(), FirstRunHelper.getOuterShadowDx(), FirstRunHelper.getOuterShadowDy(), FirstRunHelper.getOuterShadowColor());
            holder.textView.addInnerShadow(FirstRunHelper.getInnerShadowRadius(), FirstRunHelper.getInnerShadowDx(), FirstRunHelper.getInnerShadowDy(), FirstRunHelper.getInnerShadowColor());
            holder.textView.setStroke(FirstRunHelper.getStrokeWidth(), Color.parseColor(font.color));

            // Newlines become spaces, the text is trimmed and runs of whitespace collapse to one
            // space, so the split below yields plain words.
            text = text.replace('\n', ' ');
            text = text.trim().replaceAll("\\s{2,}", " ");
            String[] split = text.split(" ");

            // The longest word sets the size cap; for example "hello world" gives 5, and an empty
            // text splits into one empty string and gives 0.
            int maxLen = 0;
            if (split.length > 1) {
                for (String s : split) {
                    if (s.length() > maxLen)
                        maxLen = s.length();
                }
            } else
                maxLen = split[0].length();

            // Caps fall from 117 dp for one or two characters down to 13 dp for 20; 0 and anything
            // over 20 use the default of 12.
            int textSize = 32;
            switch (maxLen) {
                case 1:
                case 2:
                    textSize = 117;
                    break;
                case 3:
                    textSize = 85;
                    break;
                case 4:
                    textSize = 66;
                    break;
                case 5:
                    textSize = 52;
                    break;
                case 6:
                    textSize = 46;
                    break;
                case 7:
                    textSize = 40;
                    break;
                case 8:
                    textSize = 36;
                    break;
                case 9:
                    textSize = 32;
                    break;
                case 10:
                    textSize = 29;
                    break;
                case 11:
                    textSize = 26;
                    break;
                case 12:
                    textSize = 25;
                    break;
                case 13:
                    textSize = 23;
                    break;
                case 14:
                    textSize = 21;
                    break;
                case 15:
                    textSize = 20;
                    break;
                case 16:
                    textSize = 18;
                    break;
                case 17:
                    textSize = 17;
                    break;
                case 18:
                    textSize = 15;
                    break;
                case 19:
                    textSize = 14;
                    break;
                case 20:
                    textSize = 13;
                    break;
                default:
                    textSize = 12;
                    break;
            }
            int minTextSize = 4;
            int maxTextSize = textSize;
            int granularity = 1;
            // Uniform autosizing lets the text shrink in 1 px steps from the cap down to 4 dp so
            // that it fits the item.
            holder.textView.setAutoSizeTextTypeUniformWithConfiguration((int) NetworkUtils.dpToPixels((float) minTextSize, context),
                    (int) NetworkUtils.dpToPixels(maxTextSize, context), granularity, TypedValue.COMPLEX_UNIT_PX);
            holder.textView.setText(text);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyStickerText(text, font);
                }
            });
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public MagicTextView textView;
            public View rootView;

            public StickerViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                textView = itemView.findViewById(R.id.magicText);
            }
        }
    }

    /**
     * Saves the rendered sticker on a background thread and then, on the main thread, sends it and
     * clears the editor; it writes the popup's stickerPath field, which onPostExecute reads.
     */
    public class SaveStickerTask extends AsyncTask<Void, Void, Void> {
        public String packageName;
        public Bitmap bitmap;

        public SaveStickerTask(String packageName, Bitmap bitmap) {
            this.packageName = packageName;
            this.bitmap = bitmap;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // With the watermark setting on, the bitmap is framed with a logo at 512 px; otherwise
            // it is centered on a 512 px square, and either result is saved as a PNG for the host
            // package.
            if (Settings.getInstance().getCurrent().isShowBigmojiWatermark()) {
                Bitmap framedBitmap = StickerSender.frameWithLogo(bitmap, 512, context);
                stickerPath = StickerSender.saveStickerPng(framedBitmap, packageName);
            } else {
                stickerPath = StickerSender.saveStickerPng(
                        StickerSender.centerOnSquare(bitmap, 512),
                        packageName
                );
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            StickerSender.sendStickers(context, stickerPath, null);
            // The composer is reset before the connection is cleared so the IME's own state
            // matches the now-empty field.
            WordComposer wc = latinIme.mInputLogic.mWordComposer;
            if (wc != null) {
                wc.resetAndUpdateState();
            }
            RichInputConnection connection = latinIme.mInputLogic.mConnection;
            if (connection != null) {
                // 1. Delete as much text as possible
                connection.deleteTextBeforeCursor(Integer.MAX_VALUE);

                // 2. Clear the composing text
                connection.setComposingText("", 1);
                CharSequence text = "";
                // The remaining field text is fetched to catch text the deletion missed, such as
                // text after the cursor; if the fetch throws, text stays empty and this step is
                // skipped.
                try {
                    text = latinIme.getCurrentInputConnection().getExtractedText(
                            new ExtractedTextRequest(), 0).text;
                } catch (Exception ignored) {
                }
                if (text.length() > 0) {
                    // 3. Select whatever text remains and delete it
                    latinIme.getCurrentInputConnection().setSelection(0, text.length());

                    latinIme.mInputLogic.sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);

                }
                LatinIME ime = latinIme;
                if (ime != null) {
                    // The suggestion strip and keyboard are reset after the field is emptied, and
                    // hide() then closes the popup and cancels its pending runnables.
                    ime.setNeutralSuggestionStrip();
                }
                latinIme.handleTextStkSugg();
                latinIme.loadKeyboard();


            }
            hide();
        }
    }

}
