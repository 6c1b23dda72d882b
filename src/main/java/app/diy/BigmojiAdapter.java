/*
 * Shows a grid of emoji inside the keyboard and gives each cell three gestures: a tap inserts the
 * emoji as text through the input method, a long press opens an enlarged popup that grows and
 * shakes while a sound plays, and a release (or the hold timer running out) renders the emoji as a
 * sticker and sends it. The popup, its text view, the four MediaPlayer objects, the long-press
 * flag and the step counter are fields shared by every cell, so all cells drive one popup and one
 * counter. Sending runs in an AsyncTask that either sends a stored sticker file or renders, saves
 * and sends a new PNG, then plays a send sound.
 */
package app.diy;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build.VERSION_CODES;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.DisplayUtils;
import app.zallerio.StickerSender;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.EmojiStickerDbHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EmojiAssets;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiItem;

import androidx.emoji.text.EmojiCompat;

import java.io.File;
import java.util.List;

public class BigmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<EmojiItem> items;
    public Context context;
    /**
     * Side of one square cell in pixels: the screen width minus 16dp, split into eight columns. It
     * is applied in onCreateViewHolder, and half of it becomes the emoji text size.
     */
    public int itemSize;
    public LayoutInflater inflater;
    public LatinIME ime;
    public EmojiTextView emojiText;
    /**
     * Popup content inflated once in the constructor. Every long press wraps this same view in a
     * new PopupWindow, and emojiText inside it is the view the animations move.
     */
    public View inflatedView;
    public EmojiStickerDbHelper emojiRepository;
    /**
     * Plays the sound file named by the emoji's database record when a long press starts.
     */
    public MediaPlayer emojiSoundPlayer;
    /**
     * Prepared at long press with the record's send sound, and started only by BigmojiSoundTask
     * after a stored file has been sent.
     */
    public MediaPlayer pendingSoundPlayer;
    /**
     * Fallback long-press sound from the app assets, prepared once in the constructor so it can
     * start without another prepare.
     */
    public MediaPlayer defaultSoundPlayer;
    /**
     * Played after a newly rendered image has been sent.
     */
    public MediaPlayer sendSoundPlayer;
    /**
     * Record found at the last long press; when it is null, generateBigmoji renders a new image.
     */
    public EmojiAssets currentEmoji = null;
    /**
     * Counts timer ticks since the last reset and is passed to the bitmap renderer, so the length
     * of the hold changes the image; resetAnimation sets it back to 1.
     */
    public int animationStep = 1;
    public String lastBigmojiPath;
    public long pressStartTime = 0;
    /**
     * Length of one timer tick. With repeatFactor 3 a full hold lasts 300 * 3 = 900 ms, which is
     * also the length of the grow animation.
     */
    public int frameDurationMs = 300;
    /**
     * True from a long press until resetAnimation runs. The touch listener sends on release only
     * while this is set, so a release after the timer has already sent does nothing more.
     */
    public boolean longPressed = false;
    public float baseTranslationX = Float.intBitsToFloat(1);
    public PopupWindow popup;
    /**
     * Number of ticks in one hold, also passed to the renderer; when it is -1 the touch listener
     * lets every event through untouched.
     */
    public int repeatFactor = 3;
    /**
     * Pixel side of the square sticker image; imageQuality is passed to the renderer with it.
     */
    public int imageSize = 512;
    public int imageQuality = 100;
    /**
     * Finger positions of the last up and down events, in the cell's own coordinates.
     */
    public Point upPoint = new Point(0, 0);
    public Point downPoint = new Point(0, 0);

    /**
     * Needs API level N or later. The keyboard service is read from LatinIME.lIme here, so an
     * adapter built while that is null can still show and animate emoji, but a tap inserts
     * nothing.
     */
    @RequiresApi(api = VERSION_CODES.N)
    public BigmojiAdapter(Context context, List<EmojiItem> items) {
        this.items = items;
        this.context = context;
        this.ime = LatinIME.lIme;
        this.inflater = LayoutInflater.from(context);

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: a 1080 px wide screen at density 3 gives (1080 - 48) / 8 = 129 px per cell.
        this.itemSize = (metrics.widthPixels - DisplayUtils.dpToPx(context, 16.0f)) / 8;

        // Initialize emoji support with a loader that loads nothing
        EmojiCompat.init(new EmojiCompat.Config(new EmojiCompat.MetadataRepoLoader() {
            @Override
            public void load(@NonNull EmojiCompat.MetadataRepoLoaderCallback callback) {}
        }) {});

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the view is handed to a PopupWindow rather than added to
        // a layout.
        this.inflatedView = inflater.inflate(R.layout.popup_bigmoji, null);

        this.emojiText = inflatedView.findViewById(R.id.emojiText);

        // Database of stored emoji stickers, used to find a record by its unicode text and to
        // count the stored stickers.
        emojiRepository = new EmojiStickerDbHelper(context);

        emojiSoundPlayer = new MediaPlayer();
        pendingSoundPlayer = new MediaPlayer();
        defaultSoundPlayer = new MediaPlayer();
        sendSoundPlayer = new MediaPlayer();

        // Only the two default players are prepared here; the per-emoji players get their data
        // source on each long press. Any failure here is caught and dropped, and the later start
        // calls sit in their own try blocks.
        try {
            defaultSoundPlayer.reset();
            sendSoundPlayer.reset();
            defaultSoundPlayer.setDataSource(context.getAssets().openFd("bigmoji_sounds/default_sound.mp3"));
            sendSoundPlayer.setDataSource(context.getAssets().openFd("bigmoji_sounds/default_send.mp3"));
            defaultSoundPlayer.prepare();
            sendSoundPlayer.prepare();
        } catch (Exception ignored) {}
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Advances the step counter by one and returns the new value; it is called on timer ticks.
     */
    public int nextAnimationStep() {
        animationStep += 1;

        return animationStep;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BigmojiViewHolder) {
            BigmojiViewHolder viewHolder = (BigmojiViewHolder) holder;
            EmojiItem item = items.get(position);

            // The text size is half the cell side converted from pixels to sp; for example, a 129
            // px cell gives 129 / 2 = 64 px.
            viewHolder.textView.setTextSize(DisplayUtils.pxToSp(context, itemSize / 2));
            viewHolder.textView.setText(item.getEmoji());

            // One timer per bound cell, captured by both listeners below. It ticks every
            // frameDurationMs for frameDurationMs * repeatFactor ms, and the touch listener also
            // calls its onFinish directly on release, so both paths send the sticker the same way.
            CountDownTimer timer = new CountDownTimer(frameDurationMs * repeatFactor, frameDurationMs) {
                @Override
                public void onFinish() {
                    try {
                        // Sends first and resets second, because generateBigmoji reads
                        // animationStep and resetAnimation sets it back to 1.
                        generateBigmoji(item.getEmoji().toString());
                        resetAnimation(emojiText);
                    } catch (Exception ignored) {}
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished != 1) {
                        nextAnimationStep();
                    }
                }
            };

            viewHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        // Looks up the stored record for this emoji, plays its sound and preloads
                        // its send sound. If the lookup gives null, the next call throws and the
                        // catch skips the rest of this block.
                        currentEmoji = emojiRepository.findStickerByUnicode(item.getEmoji().toString());

                        emojiSoundPlayer.reset();
                        emojiSoundPlayer.setDataSource(AppPaths.getBigmojiDirPath() + currentEmoji.getSoundFile());
                        emojiSoundPlayer.prepare();
                        emojiSoundPlayer.start();

                        pendingSoundPlayer.reset();
                        pendingSoundPlayer.setDataSource(AppPaths.getBigmojiDirPath() + currentEmoji.getSendSoundFile());
                        pendingSoundPlayer.prepare();
                    } catch (Exception ignored) {}

                    try {
                        // Falls back to the bundled sound when no record was found or its sound
                        // file is not on disk.
                        if (currentEmoji == null || !new File(AppPaths.getBigmojiDirPath() + currentEmoji.getSoundFile()).exists()) {
                            defaultSoundPlayer.start();
                        }
                    } catch (Exception ignored) {}

                    pressStartTime = SystemClock.elapsedRealtime();

                    // Clears the state of an earlier press, including a popup that is still
                    // showing, before a new popup opens.
                    resetAnimation(emojiText);

                    longPressed = true;

                    emojiText.setText(item.getEmoji().toString());

                    Rect locationOnScreen = new Rect();
                    view.getGlobalVisibleRect(locationOnScreen);

                    // The popup is three cells wide, nine cells tall and not focusable; for
                    // example, a 129 px cell gives 387 x 1161 px.
                    popup = new PopupWindow(inflatedView, view.getWidth() * 3,  view.getHeight() * 3 * 3, 	false);

                    popup.setAnimationStyle(R.style.BigmojiAnimation);

                    // Placed one cell to the left of the pressed cell and 5.5 cell heights above
                    // its top. For example, a 129 px cell with its top at 800 px gives y =
                    // (int)(800 - 709.5) = 90.
                    popup.showAtLocation(view, Gravity.TOP | Gravity.START, locationOnScreen.left - view.getWidth(), (int)(locationOnScreen.top - view.getHeight() * 5.5));

                    // The timer and the grow animation start together, so the hold and the
                    // scale-up share the same frameDurationMs * repeatFactor length.
                    timer.start();

                    startAnimation(emojiText);

                    // Returning true consumes the long press, so the click listener does not also
                    // insert the emoji as text.
                    return true;
                }
            });

            viewHolder.textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every branch returns false, so the view still receives these events for its
                    // long-click and click handling.
                    if (repeatFactor == -1)
                        return false;
                    else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downPoint = new Point((int) event.getX(), (int) event.getY());
                        return false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        upPoint = new Point((int) event.getX(), (int) event.getY());

                        // Stops further ticks, so the step reached so far is the one rendered.
                        timer.cancel();

                        double distance =
                                Math.sqrt(Math.pow(downPoint.x - upPoint.x, 2) + Math.pow(downPoint.y - upPoint.y, 2));

                        // After a short tap, or when the timer already finished and reset
                        // longPressed, a release sends nothing.
                        if (!longPressed) {
                            return false;
                        }

                        // Calling onFinish directly sends the sticker at once with the step
                        // reached during the hold and closes the popup.
                        timer.onFinish();

                        return false;
                    } else {
                        return false;
                    }
                }
            });

            // A short tap inserts the emoji as plain text through the input method.
            viewHolder.textView.setOnClickListener(new BigmojiClickListener(item));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bigmoji_item, parent, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces each cell to the square size computed in the constructor, whatever size the
        // layout file gives.
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        view.setLayoutParams(layoutParams);

        return new BigmojiViewHolder(view);
    }

    /**
     * Does nothing when no popup is open. Clearing the field lets the next long press build a
     * fresh window.
     */
    private void dismissPopup() {
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    /**
     * Snaps the popup text back to normal scale and position with zero-length animators, closes
     * the popup, ends the long-press state and restarts the step count at 1.
     */
    public void resetAnimation(TextView targetView) {
        targetView.clearAnimation(); // Stop the animation

        dismissPopup();

        longPressed = false;

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 1F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 1F);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(targetView, "translationY", 0);

        scaleXAnimator.setDuration(0);
        scaleYAnimator.setDuration(0);
        translateYAnimator.setDuration(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translateYAnimator);
        animatorSet.start();

        animationStep = 1;
    }

    /**
     * Grows the popup emoji to four times its size and lifts it 194 px over one hold. At the same
     * time translationX runs through the listed keyframes every 50 ms, reversing each time for 50
     * repeats, so the emoji shakes sideways.
     */
    public void startAnimation(TextView targetView) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 4);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 4);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(targetView, "translationY", -194);
        ObjectAnimator moveLeftRight = ObjectAnimator.ofFloat(targetView, "translationX",
                baseTranslationX, 3.0f, 5.0f, 3.0f,
                baseTranslationX, -3.0f, -5.0f, -3.0f,
                baseTranslationX);

        scaleXAnimator.setDuration(frameDurationMs * repeatFactor);
        scaleYAnimator.setDuration(frameDurationMs * repeatFactor);
        translateYAnimator.setDuration(frameDurationMs * repeatFactor);
        moveLeftRight.setRepeatCount(50);
        moveLeftRight.setRepeatMode(ValueAnimator.REVERSE);
        moveLeftRight.setDuration(50);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translateYAnimator).with(moveLeftRight);
        animatorSet.start();
    }

    /**
     * Holds the bound item so that a tap inserts that cell's emoji.
     */
    public final class BigmojiClickListener implements View.OnClickListener {
        public final EmojiItem item;

        public BigmojiClickListener(EmojiItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            commitText(item);
        }
    }

    /**
     * Does nothing when no keyboard service was captured at construction.
     */
    public final void commitText(EmojiItem item) {
        if (ime != null) {
            ime.onTextInput(item.getEmoji().toString());
        }
    }

    /**
     * Chooses how to send. With no stored stickers, no matching record, no file at the record's
     * sticker path, or any exception, BigmojiImageTask sends a newly rendered PNG. Only when the
     * record's sticker file exists does BigmojiSoundTask send that file instead. The bitmap is
     * rendered before this choice is made.
     */
    public void generateBigmoji(String imageName) {
        Bitmap bitmap = StickerSender.renderTextBitmap(
                imageName, animationStep, imageSize, imageQuality, repeatFactor);

        BigmojiImageTask imageTask;
        BigmojiSoundTask soundTask;

        try {
            if (emojiRepository.countStickers() == 0) {
                imageTask = new BigmojiImageTask(bitmap);

                imageTask.execute();
            } else {
                if (currentEmoji != null) {
                    String audioPath = AppPaths.getBigmojiDirPath() + currentEmoji.getStickerFile();

                    if (new File(audioPath).exists()) {
                        soundTask = new BigmojiSoundTask(audioPath);
                        soundTask.execute();
                    } else {
                        imageTask = new BigmojiImageTask(bitmap);

                        imageTask.execute();
                    }
                } else {
                    imageTask = new BigmojiImageTask(bitmap);

                    imageTask.execute();
                }
            }
        } catch (Exception ignored) {
            imageTask = new BigmojiImageTask(bitmap);

            imageTask.execute();
        }
    }

    public static class BigmojiViewHolder extends RecyclerView.ViewHolder {
        public IOSCustomTextViewSubTitle textView;

        public BigmojiViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Sends an existing sticker file off the main thread, then stops the long-press sound and
     * plays the send sound prepared at long press.
     */
    public class BigmojiSoundTask extends AsyncTask<Void, Void, Void> {
        public String mediaPath;

        public BigmojiSoundTask(String mediaPath) {
            this.mediaPath = mediaPath;
        }

        @Override
        public Void doInBackground(Void... full_job) {
            StickerSender.sendStickers(context, mediaPath, null);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (emojiSoundPlayer.isPlaying()) {
                    emojiSoundPlayer.stop();
                }

                // pendingSoundPlayer was prepared in the long-press handler, so it can start here
                // without another prepare.
                pendingSoundPlayer.start();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Renders the final sticker image in the background, then sends it and plays the send sound in
     * onPostExecute.
     */
    public class BigmojiImageTask extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap;
        public String packageName;

        public BigmojiImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
            // The target app's package name is read when the task is built, on the calling thread,
            // and is later passed to saveStickerPng.
            this.packageName = LatinIME.lIme.getCurrentInputEditorInfo().packageName;
        }

        @Override
        public Void doInBackground(Void... full_job) {
            // A settings flag chooses between framing the image with the app logo and centering it
            // plainly on an imageSize square.
            if (Settings.getInstance().getCurrent().isShowBigmojiWatermark()) {
                // The saved path goes into the shared field lastBigmojiPath, which onPostExecute
                // then sends.
                lastBigmojiPath = StickerSender.saveStickerPng(
                        StickerSender.frameWithLogo(bitmap, imageSize,
                                context), packageName);
            } else {
                lastBigmojiPath = StickerSender.saveStickerPng(
                        StickerSender.centerOnSquare(bitmap, imageSize), packageName);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            StickerSender.sendStickers(context, lastBigmojiPath, null);

            try {
                if (defaultSoundPlayer.isPlaying()) {
                    // A stopped MediaPlayer must be prepared again before it can start, so this
                    // keeps the default sound ready for the next press.
                    defaultSoundPlayer.stop();
                    defaultSoundPlayer.prepare();
                }

                sendSoundPlayer.start();

            } catch (Exception ignored) {}
        }
    }
}
