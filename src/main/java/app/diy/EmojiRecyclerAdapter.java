/*
 * Shows a keyboard emoji grid in which each item becomes a square cell sized for seven columns,
 * either a text cell when it has no icon names or a drawable cell otherwise. A tap commits the
 * emoji through the input service and, in a nonzero keyboard mode, also records it in quick-text
 * prefs. A long press opens a variant popup when the item has variants. For a text emoji without
 * variants, a long press instead starts a hold preview that plays sounds, enlarges the emoji in a
 * popup and, when the timer ends or the finger lifts, renders and shares it as an image. The
 * preview view and popup, the hold state, the chosen sound record and the four MediaPlayers are
 * shared by every cell, so one preview runs at a time. Sharing runs in AsyncTasks whose
 * post-execute steps switch which sound plays.
 */
package app.diy;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;

import app.zallerio.LocaleHelper;
import app.zallerio.StickerSender;
import app.zallerio.DisplayUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.EmojiStickerDbHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.QuickTextPrefs;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EmojiAssets;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.other.Logger;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;

public class EmojiRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "EmojiRecyclerAdapter";
    /**
     * When nonzero, commitEmoji also stores each commit in the quick-text prefs and refreshes the
     * panel's first page.
     */
    public int keyboardMode;
    public EmojiPagerAdapter emojiPanel;
    private final Context context;

    /**
     * Positions passed to the adapter index this list; updateItems swaps the whole reference.
     */
    private List<EmojiItem> emojiItems;
    private final QuickTextPrefs textInserter;
    private final ColorScheme theme;
    private final LatinIME imeService;
    private final Context resourceContext;
    private final ThemeItem.ColorMapper candidateListener;
    /**
     * Side length in pixels of every grid and variant cell, fixed once in the constructor from the
     * screen width.
     */
    private final int itemSize;
    private final LayoutInflater inflater;
    /**
     * Last variant popup opened; null when createVariantPopup found no variants.
     */
    private PopupWindow currentPopup;

    /**
     * Looked up by emoji text on each long press to find per-emoji sound and image file names.
     */
    EmojiStickerDbHelper soundRepository;
    /**
     * Plays the emoji's primary sound at the start of a hold; the share tasks stop it.
     */
    MediaPlayer selectedSoundPlayer;
    /**
     * Prepared with the emoji's secondary sound on long press and started only after a file share
     * finishes.
     */
    MediaPlayer selectedSecondPlayer;
    /**
     * Prepared from assets in the constructor; plays when no per-emoji primary sound file exists.
     */
    MediaPlayer defaultSoundPlayer;
    /**
     * Prepared from assets and started after a bitmap share.
     */
    MediaPlayer sendSoundPlayer;
    /**
     * Set by each long press; if the lookup throws, the value from the previous press remains, and
     * shareEmojiImage reads it later to pick the file to share.
     */
    EmojiAssets selectedSoundInfo = null;
    private EmojiTextView previewText;
    private View previewView;
    private PopupWindow previewPopup;
    /**
     * Size step passed to the bitmap renderer: starts at 1, grows on each hold-timer tick, and
     * resetPreview sets it back to 1.
     */
    private int tickCount = 1;
    private long pressStartTime = 0;
    /**
     * With holdMultiplier 3, the hold timer and the grow animation both last 3 * 300 = 900 ms,
     * with timer ticks every 300 ms.
     */
    private int tickIntervalMs = 300;
    /**
     * True from a preview long press until resetPreview; the touch listeners use it to share as
     * soon as the finger lifts.
     */
    private boolean previewActive = false;
    /**
     * Rest value used as the first, middle and last keyframe of the sideways shake.
     */
    private float baseTranslationX = Float.MIN_VALUE;
    /**
     * Multiplies the timer and animation length, and is passed to the renderer; a value of -1
     * makes the touch listeners ignore events.
     */
    int holdMultiplier = 3;

    /**
     * Square side of the shared image and margin passed to the renderer.
     */
    int bitmapSize = 512;
    int bitmapMargin = 100;
    Point upPoint = new Point(0, 0);
    Point downPoint = new Point(0, 0);
    /**
     * Written by ShareBitmapTask in the background and read in its onPostExecute.
     */
    public String shareFilePath;


    /**
     * Stores the collaborators, derives the cell size, inits EmojiCompat with a config whose
     * loader does nothing in load, inflates the single preview view, and prepares the default and
     * send sounds from assets. Any asset failure is swallowed, leaving those players unprepared;
     * later start calls sit inside try blocks.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public EmojiRecyclerAdapter(
            int keyboardMode,
            EmojiPagerAdapter emojiPanel,
            Context context,
            Context resourceContext,
            List<EmojiItem> emojiItems,
            QuickTextPrefs textInserter,
            ColorScheme theme,
            LatinIME imeService,
            ThemeItem.ColorMapper candidateListener) {

        this.keyboardMode = keyboardMode;
        this.emojiPanel =  emojiPanel;
        this.context = context;  // Store context
        this.emojiItems = emojiItems;
        this.textInserter = textInserter;
        this.theme = theme;
        this.imeService = imeService;
        this.candidateListener = candidateListener;
        this.inflater = LayoutInflater.from(context);  // Use context for LayoutInflater
        this.resourceContext = resourceContext;

        // Example: a 1080 px wide screen with 48 px of padding gives (1080 - 48) / 7 = 147 px per
        // cell, with integer division dropping the fraction.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int emojiPadding = DisplayUtils.dpToPx(context, 16);
        int numColumns = 7;
        itemSize = (screenWidth - emojiPadding) / numColumns;

        EmojiCompat.Config config = new EmojiCompat.Config(new EmojiCompat.MetadataRepoLoader() {
            @Override
            public void load(@NonNull EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            }
        }) {
        };
        EmojiCompat.init(config);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused by every preview popup, from grid cells and variant rows alike.
        previewView = inflater.inflate(R.layout.layout_popup_emoji, null);
        previewText = previewView.findViewById(R.id.tvEmojiPopup);
        soundRepository = new EmojiStickerDbHelper(context);;
        selectedSoundPlayer = new MediaPlayer();
        selectedSecondPlayer = new MediaPlayer();
        defaultSoundPlayer = new MediaPlayer();
        sendSoundPlayer = new MediaPlayer();
        try {
            defaultSoundPlayer.reset();
            sendSoundPlayer.reset();
            defaultSoundPlayer.setDataSource(context.getAssets().openFd("bigmoji_sounds/default_sound.mp3"));
            sendSoundPlayer.setDataSource(context.getAssets().openFd("bigmoji_sounds/default_send.mp3"));
            defaultSoundPlayer.prepare();
            sendSoundPlayer.prepare();
        } catch (Exception ex) {

        }

    }

    @Override
    public int getItemCount() {
        return emojiItems.size();
    }

    /**
     * Type 1 is a text cell with no icon names; type 2 is an icon cell. onCreateViewHolder treats
     * every type other than 1 as an icon.
     */
    @Override
    public int getItemViewType(int position) {
        EmojiItem emoji = emojiItems.get(position);
        if (emoji.getIconNames() == null) {
            // No icon name, it's a TEXT type
            return 1;  // Text type
        } else {
            // Icon name exists, it's an ICON type
            return 2;  // Icon type
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Handle Text emoji view
            View view = inflater.inflate(R.layout.item_emoji_text_simple, parent, false);

            // Set width and height for the text emoji to be square (using calculated itemSize)
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = layoutParams.width = itemSize; // Ensuring the text emoji stays square
            view.setLayoutParams(layoutParams);

            return new TextEmojiViewHolder(view, theme);
        } else {
            // Handle Icon emoji view
            View view = inflater.inflate(R.layout.item_emoji_icon, parent, false);

            // Set width and height for the image emoji to be square (using calculated itemSize)
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = layoutParams.width = itemSize; // Ensuring the image emoji stays square
            view.setLayoutParams(layoutParams);

            // Set padding for image
            view.setPadding(itemSize / 6, itemSize / 6, itemSize / 6, itemSize / 6);

            return new EmojiViewHolder(view);
        }
    }

    // Emoji Data Holder Class
    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public EmojiViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.emojiTextView);
        }
    }

    /**
     * Its icon marks that the emoji has variants; onBindViewHolder hides it when variantCount is
     * 0.
     */
    public static class TextEmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public TextEmojiViewHolder(View view, ColorScheme theme) {
            super(view);
            icon = view.findViewById(R.id.iconImageView);
            label = view.findViewById(R.id.emojiTextView);
            label.setTextColor(theme.textColor);
        }
    }

    /**
     * Public so callers can close an open variant popup; it does nothing when none is showing.
     */
    public void dismissCurrentPopup() {
        if (currentPopup != null && currentPopup.isShowing()) {
            currentPopup.dismiss();
        }
    }

    /**
     * Clearing the field lets the next long press build a fresh popup around the shared preview
     * view.
     */
    private void dismissPreviewPopup() {
        if (previewPopup != null) {
            previewPopup.dismiss();
            previewPopup = null;
        }
    }

    /**
     * Pre-increment, so the first tick after a reset returns 2.
     */
    public int nextTick() {
        return ++tickCount;
    }

    /**
     * Text cells get long-press, touch and click listeners that capture this item and a new hold
     * timer per bind. Icon cells resolve their drawable by name and only get a click and a variant
     * long press.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextEmojiViewHolder) {
            TextEmojiViewHolder textHolder = (TextEmojiViewHolder) holder;
            EmojiItem item = emojiItems.get(position);
            // The text size is half the cell side.
            textHolder.label.setTextSize(DisplayUtils.toTextSize(context, itemSize / 2));
            textHolder.label.setText(item.getLabel());
            if (item.variantCount == 0) {
                textHolder.icon.setVisibility(View.GONE);
            } else {
                textHolder.icon.setVisibility(View.VISIBLE);
            }

            // 900 ms total at 300 ms intervals; each tick raises tickCount so the shared image
            // grows with hold time, and onFinish shares the image and closes the preview,
            // swallowing any error.
            CountDownTimer holdTimer = new CountDownTimer(holdMultiplier * tickIntervalMs, tickIntervalMs) {
                @Override public void onTick(long millisUntilFinished) { if (millisUntilFinished!=1) nextTick(); }
                @Override public void onFinish() {
                    try {
                        shareEmojiImage(item.getLabel().toString());
                        resetPreview(previewText);
                    } catch (Exception ex) {}
                }
            };

            // Without variants, a long press looks up sounds, shows the enlarged preview and
            // starts the timer; with variants, it opens the variant row. Returning true stops a
            // click from also firing.
            textHolder.label.setOnLongClickListener(view -> {
                if (item.variantCount==0) {
                    try {
                        // The label is trimmed before lookup; the variant path looks up the
                        // untrimmed label.
                        selectedSoundInfo = soundRepository.findStickerByUnicode(item.getLabel().toString().trim());
                        selectedSoundPlayer.reset();
                        selectedSoundPlayer.setDataSource(AppPaths.getBaseDir() + selectedSoundInfo.getPrimarySoundFileName());
                        selectedSoundPlayer.prepare();
                        selectedSoundPlayer.start();
                        selectedSecondPlayer.reset();
                        selectedSecondPlayer.setDataSource(AppPaths.getBaseDir() + selectedSoundInfo.getSecondarySoundFileName());
                        selectedSecondPlayer.prepare();
                    } catch (Exception ex) {}

                    // Plays the bundled default when no record was found or its primary sound file
                    // is absent.
                    try { if (selectedSoundInfo == null || !new File(AppPaths.getBaseDir() + selectedSoundInfo.getPrimarySoundFileName()).exists()) {
                        defaultSoundPlayer.start();
                    }
                    } catch (Exception ex) {}

                    pressStartTime = SystemClock.elapsedRealtime();
                    // Resetting first dismisses any leftover preview popup, restores scale and
                    // resets tickCount to 1 before the new hold.
                    resetPreview(previewText);
                    previewActive = true;
                    previewText.setText(item.getLabel().toString());

                    Rect location = new Rect();
                    view.getGlobalVisibleRect(location);
                    // Popup is 3 cells wide and 9 tall, placed one cell to the left and 5.5 cell
                    // heights above the cell's top; for a 147 px cell that is 441 x 1323 px at
                    // (left - 147, top - 808).
                    previewPopup = new PopupWindow(previewView, view.getWidth() * 3, view.getHeight() * 9, false);
                    previewPopup.setAnimationStyle(R.style.EmojiPopupAnimation);
                    previewPopup.showAtLocation(view, Gravity.TOP | Gravity.START,
                            location.left - view.getWidth(),
                            (int) (location.top - (view.getHeight() * 5.5)));
                    // The timer and the grow animation start together and both run 900 ms.
                    holdTimer.start();
                    startShakeAnimation(previewText);
                } else {
                    currentPopup = createVariantPopup(item, textHolder.label);
                }
                return true;
            });

            // Returns false so the view still detects long press and click. On up or cancel the
            // timer stops, and if a preview is open onFinish runs at once, sharing at the current
            // tickCount. After a natural finish, resetPreview has cleared previewActive, so a
            // later lift does not share again.
            textHolder.label.setOnTouchListener((view, event) -> {
                if (holdMultiplier==-1) return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPoint = new Point((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
                    upPoint = new Point((int) event.getX(), (int) event.getY());
                    holdTimer.cancel();
                    double dist = Math.sqrt(Math.pow(downPoint.x-upPoint.x,2.0)+ Math.pow(downPoint.y-upPoint.y,2.0));
                    if (previewActive) holdTimer.onFinish();
                }
                return false;
            });

            // A plain tap commits the emoji.
            textHolder.label.setOnClickListener(new EmojiClickListener(
                    item));
            return;
        }

        EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;
        EmojiItem item = emojiItems.get(position);

        // getIdentifier returns 0 when the name is not found; a null resourceContext also leaves
        // 0, and the cell then shows no image. Only the first icon name is used.
        int iconResId = 0;
        if (resourceContext != null) {
            iconResId = resourceContext.getResources().getIdentifier(
                    item.getIconNames().get(0), "drawable", resourceContext.getPackageName()
            );
        }

        Drawable iconDrawable = null;
        if (iconResId == 0) {
            Logger.e(TAG, "emoji key id s% not found"+item.getIconNames().get(0));
        } else {
            iconDrawable = ContextCompat.getDrawable(resourceContext, iconResId);

        }

        emojiHolder.icon.setImageDrawable(iconDrawable);
        emojiHolder.icon.setOnLongClickListener(view -> {
            // Returning false for icon emoji without variants leaves the press unhandled, so icon
            // cells never start a preview.
            if (item.variantCount==0) { return false; }
            currentPopup = createVariantPopup(item, emojiHolder.icon);
            return true;
        });
        emojiHolder.icon.setOnClickListener(new EmojiClickListener(
                item));
    }

    private void onEmojiClicked(EmojiItem emoji, View view) {
        commitEmoji(emoji);
    }

    /**
     * Commits the variant, then closes its row.
     */
    private void onVariantSelected(EmojiItem emoji, PopupWindow popup, View anchor) {
        commitEmoji(emoji);
        popup.dismiss();
    }

    // Click Listener for Emojis
    private final class EmojiClickListener implements View.OnClickListener {
        private final EmojiItem item;

        EmojiClickListener(EmojiItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            onEmojiClicked(item, view);
        }
    }

    // Click Listener for Variants
    private final class VariantClickListener implements View.OnClickListener {
        private final EmojiItem item;
        private final PopupWindow window;

        VariantClickListener(EmojiItem item, PopupWindow window) {
            this.item = item;
            this.window = window;
        }

        @Override
        public void onClick(View view) {
            onVariantSelected(item, window, view);
        }
    }

    // Create Variant Popup
    private PopupWindow createVariantPopup(EmojiItem emoji, View anchor) {
        List<EmojiItem> variants = EmojiLoader.loadVariants(resourceContext, emoji.getCategory(), candidateListener);
        if (variants.isEmpty()) return null;

        // Step 1: Inflate the popup container without a root
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.variant_popup_layout, null);

        // Step 2: Create PopupWindow AFTER inflation
        PopupWindow popup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // The popup body gets a 1 dp outline in the theme's text color over a fixed fill color.
        GradientDrawable background = (GradientDrawable) context.getResources().getDrawable(R.drawable.popup_background);
        background.setStroke(context.getResources().getDimensionPixelSize(R.dimen.one_dp), theme.textColor);
        background.setColor(context.getResources().getColor(R.color.color00));
        popupLayout.setBackground(background);

        for (EmojiItem variant : variants) {
            if (variant.getIconNames() != null) {
                ImageView iconView = (ImageView) inflater.inflate(R.layout.item_emoji_icon, popupLayout, false);
                // Set width and height for the icon to be square (using calculated itemSize)
                ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                layoutParams.height = layoutParams.width = itemSize; // Ensuring the icon stays square
                iconView.setLayoutParams(layoutParams);

                // Set padding for image
                iconView.setPadding(itemSize / 4, itemSize / 4, itemSize / 4, itemSize / 4);

                // Load the drawable for the icon
                int iconResId = resourceContext.getResources().getIdentifier(
                        variant.getIconNames().get(0), "drawable", resourceContext.getPackageName()
                );

                Drawable iconDrawable = null;
                if (iconResId == 0) {
                    Logger.e(TAG, "emoji key id s% not found");
                } else {
                    iconDrawable = ContextCompat.getDrawable(resourceContext, iconResId);
                }

                iconView.setImageDrawable(iconDrawable); // Set the drawable

                iconView.setOnClickListener(new VariantClickListener(
                        variant, popup));
                popupLayout.addView(iconView); // Add to the popup layout
            } else {
                TextView textView = (TextView) inflater.inflate(R.layout.item_emoji_text, popupLayout, false);

                // Set width and height for the text emoji to be square (using calculated itemSize)
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.height = layoutParams.width = itemSize; // Ensuring the text emoji stays square
                textView.setLayoutParams(layoutParams);
                // Half the converted cell size, matching the grid text cells.
                textView.setTextSize(DisplayUtils.toTextSize(context, itemSize) * 2 / 4);
                textView.setText(variant.getLabel()); // Set the text
                textView.setOnClickListener(new VariantClickListener(
                        variant, popup));


                // One timer per text variant, shared by that variant's long-press and touch
                // listeners.
                CountDownTimer holdTimer = new CountDownTimer(holdMultiplier * tickIntervalMs, tickIntervalMs) {
                    @Override public void onTick(long millisUntilFinished) { if (millisUntilFinished!=1) nextTick(); }
                    @Override public void onFinish() {
                        try {
                            shareEmojiImage(variant.getLabel().toString());
                            resetPreview(previewText);
                        } catch (Exception ex) {}
                    }
                };

                textView.setOnLongClickListener(view -> {
                    try {
                        selectedSoundInfo = soundRepository.findStickerByUnicode(variant.getLabel().toString());
                        selectedSoundPlayer.reset();
                        selectedSoundPlayer.setDataSource(AppPaths.getBaseDir() + selectedSoundInfo.getPrimarySoundFileName());
                        selectedSoundPlayer.prepare();
                        selectedSoundPlayer.start();
                        selectedSecondPlayer.reset();
                        selectedSecondPlayer.setDataSource(AppPaths.getBaseDir() + selectedSoundInfo.getSecondarySoundFileName());
                        selectedSecondPlayer.prepare();
                    } catch (Exception ex) {}
                    try { if (selectedSoundInfo == null || !new File(AppPaths.getBaseDir() + selectedSoundInfo.getPrimarySoundFileName()).exists()) {
                        defaultSoundPlayer.start();
                    }
                    } catch (Exception ex) {}
                    pressStartTime = SystemClock.elapsedRealtime();
                    resetPreview(previewText);
                    previewActive = true;
                    previewText.setText(variant.getLabel().toString());
                    Rect location = new Rect();
                    anchor.getGlobalVisibleRect(location);
                    // Size and position come from the grid cell anchor, not the variant view, so
                    // the preview sits where a grid preview for that cell would.
                    previewPopup = new PopupWindow(previewView, anchor.getWidth() * 3, anchor.getHeight() * 9, false);
                    previewPopup.setAnimationStyle(R.style.EmojiPopupAnimation);
                    // If showing fails, the timer and animation are not started, and previewActive
                    // stays true until the next reset.
                    try {
                        previewPopup.showAtLocation(anchor, Gravity.TOP | Gravity.START,
                                location.left - anchor.getWidth(),
                                (int) (location.top - (anchor.getHeight() * 5.5)));
                        holdTimer.start();
                        startShakeAnimation(previewText);
                    } catch (Exception ex) {}
                    return true;
                });

                // Same lift-to-share logic as the grid cells, applied to this variant's timer.
                textView.setOnTouchListener((view, event) -> {
                    if (holdMultiplier==-1) return false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downPoint = new Point((int) event.getX(), (int) event.getY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
                        upPoint = new Point((int) event.getX(), (int) event.getY());
                        holdTimer.cancel();
                        double dist = Math.sqrt(Math.pow(downPoint.x-upPoint.x,2.0)+ Math.pow(downPoint.y-upPoint.y,2.0));
                        if (previewActive) holdTimer.onFinish();
                    }
                    return false;
                });

                textView.setOnClickListener(new VariantClickListener(
                        variant, popup));
                popupLayout.addView(textView);
            }
        }

        // Step 3: Set the content view after adding items
        popup.setContentView(popupLayout);

        // Apply other settings (outside touch and background)
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.popup_background1));
        LocaleHelper.applyDirection(popup);

        // A drop-down normally hangs below the anchor, so an offset of minus two cell heights
        // (-294 px for 147 px) lifts it to start one cell height above the anchor's top.
        popup.showAsDropDown(anchor, 0,-2* anchor.getHeight());
        return popup;  // Return the configured popup
    }

    /**
     * Clears running animations, closes the preview, and snaps scale back to 1 and vertical offset
     * back to 0 with zero-duration animators, then sets tickCount back to 1.
     */
    public void resetPreview(TextView v) {
        v.clearAnimation();
        dismissPreviewPopup();
        previewActive = false;
        ObjectAnimator resetScaleX = ObjectAnimator.ofFloat(v, "scaleX", 1/1);
        ObjectAnimator resetScaleY = ObjectAnimator.ofFloat(v, "scaleY", 1/1);
        ObjectAnimator resetTranslationY = ObjectAnimator.ofFloat(v, "translationY", 0 / 1);

        resetScaleX.setDuration(0);
        resetScaleY.setDuration(0);
        resetTranslationY.setDuration(0);

        AnimatorSet resetAnimatorSet = new AnimatorSet();
        resetAnimatorSet.play(resetScaleX)
                .with(resetScaleY)
                .with(resetTranslationY);
        resetAnimatorSet.start();
        tickCount = 1;
    }

    /**
     * Over 900 ms the text grows to 4x and rises 194 px. Meanwhile it shakes sideways through the
     * keyframes in 50 ms passes, repeated 50 times with alternating direction, which is 51 passes
     * or about 2.55 s.
     */
    public void startShakeAnimation(TextView v) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 4);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 4);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(v, "translationY", -194); // Move popup up
        ObjectAnimator shakeXAnimator = ObjectAnimator.ofFloat(v, "translationX",
                baseTranslationX, 3, 5, 3, baseTranslationX,
                -3, -5, -3, baseTranslationX);
        scaleX.setDuration(tickIntervalMs * holdMultiplier);
        scaleY.setDuration(tickIntervalMs * holdMultiplier);
        translationY.setDuration(tickIntervalMs * holdMultiplier); // Animate upward movement
        shakeXAnimator.setRepeatCount(50);
        shakeXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        shakeXAnimator.setDuration(50);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(translationY).with(shakeXAnimator);
        animatorSet.start();
    }

    /**
     * Always sends the label to the input service when present. In a nonzero mode it also stores
     * the emoji in quick-text prefs with its first icon name, or " " for a text emoji, and
     * refreshes the panel's first page.
     */
    private void commitEmoji(EmojiItem emoji) {
        if (imeService != null) {
            imeService.onTextInput(emoji.getLabel().toString());
        }

        if (keyboardMode != 0) {
            if (emoji.getIconNames()==null) {
                textInserter.insert(emoji.getLabel().toString(),emoji.getLabel().toString()," ");
            } else {
                textInserter.insert(emoji.getLabel().toString(),emoji.getLabel().toString(),emoji.getIconNames().get(0));
            }
            emojiPanel.refreshFirstPage();
        }
    }

    /**
     * Replaces the list reference and rebinds every visible cell.
     */
    public void updateItems(List<EmojiItem> emojiList) {
        this.emojiItems = emojiList;
        notifyDataSetChanged();
    }

    /**
     * Renders the bitmap at the current tickCount first, then chooses what to send. The stored
     * image file is shared only if stickers exist, a record was found, the file exists and
     * animated sharing is on. Any missing condition or exception sends the rendered bitmap
     * instead. The target package comes from the current editor of the static LatinIME instance.
     */
    public void shareEmojiImage(String emoji) {
        String packageName = LatinIME.lIme.getCurrentInputEditorInfo().packageName;
        Bitmap bitmap = StickerSender.renderTextBitmap(emoji,tickCount,bitmapSize,bitmapMargin,holdMultiplier);
        try {
            if (soundRepository.countStickers()!=0) {
                if (selectedSoundInfo!=null) {
                    String filePath = AppPaths.getBaseDir() + selectedSoundInfo.getImageFileName();
                    // Unless the target editor passes the StickerSender package check or equals
                    // the literal package, the extension is swapped for .png; for example,
                    // .../smile.anim becomes .../smile.png.
                    if ( !StickerSender.isWhatsAppPackage(packageName) && !packageName.equals("com.facebook.orca") ) {
                        filePath = filePath.substring(0,filePath.lastIndexOf(".")) + ".png";
                    }

                    if (new File(filePath).exists()) {
                        if (Settings.getInstance().getCurrent().isAnimEmojiShare()) {
                            new ShareFileTask(filePath).execute();
                        } else {
                            new ShareBitmapTask(bitmap).execute();
                        }
                    } else {
                        new ShareBitmapTask(bitmap).execute();
                    }
                } else {
                    new ShareBitmapTask(bitmap).execute();
                }
            } else {
                new ShareBitmapTask(bitmap).execute();
            }
        } catch (Exception ex) {
            new ShareBitmapTask(bitmap).execute();
        }

    }

    /**
     * Sends the stored file off the main thread, then stops the primary sound and starts the
     * secondary sound prepared during the long press.
     */
    @SuppressLint("StaticFieldLeak")
    public class ShareFileTask extends AsyncTask<Void, Void, Void> {
        String filePath;

        public ShareFileTask(String f) {
            this.filePath = f;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            StickerSender.sendStickers(context,filePath,null);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                if (selectedSoundPlayer.isPlaying()) { selectedSoundPlayer.stop(); }

                selectedSecondPlayer.start();

            } catch (Exception ex) {}
        }
    }

    /**
     * Builds a square PNG from the rendered bitmap in the background, framed with a logo when the
     * watermark setting is on or just centered otherwise. It then sends it on the main thread and
     * plays the send sound.
     */
    @SuppressLint("StaticFieldLeak")
    public class ShareBitmapTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        String packageName;

        public ShareBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
            // Reads the target package when the task is created, not when it runs.
            this.packageName = LatinIME.lIme.getCurrentInputEditorInfo().packageName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Settings.getInstance().getCurrent().isShowBigmojiWatermark()) {
                shareFilePath = StickerSender.saveStickerPng(StickerSender.frameWithLogo(bitmap,bitmapSize,context),packageName);
            } else {
                shareFilePath = StickerSender.saveStickerPng(StickerSender.centerOnSquare(bitmap,bitmapSize),packageName);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            StickerSender.sendStickers(context,shareFilePath,null);
            try {
                // A stopped MediaPlayer must be prepared again before it can restart, so the
                // default sound stays playable on the next press.
                if (defaultSoundPlayer.isPlaying()) { defaultSoundPlayer.stop(); defaultSoundPlayer.prepare(); }
                try {
                    if (selectedSoundPlayer.isPlaying()) { selectedSoundPlayer.stop(); }
                } catch (Exception ex) {}
                sendSoundPlayer.start();
            } catch (Exception ex) {}
        }
    }


}
