/*
 * Builds and shows a centred confirmation dialog with one or two preview images, a title, a
 * message and two buttons that report back through listener callbacks. The constructor inflates
 * the layout and starts the image loads at once. setMessage stores the text, and showDialog then
 * creates the Dialog, sizes it from the screen metrics and wires the buttons. Whether drawable is
 * null decides both the title and the positive button label. Both listeners must be set before
 * showDialog, since the click handlers and the error path call them directly.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;

import androidx.annotation.Nullable;

import java.io.File;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.target.Target;

public class ConfirmDialog {
    public Activity activity;
    public ConfirmListener confirmListener;
    public ImageView topImage;
    public CancelListener cancelListener;
    /**
     * When true, the constructor loads primaryPath into the top image and secondaryPath into the
     * bottom one, and this is checked before the "apk" case.
     */
    public boolean dualImage;
    /**
     * Image used when primaryPath is "apk"; in showDialog a null value selects the deletion prompt
     * and a non-null one the custom-theme prompt.
     */
    public Drawable drawable;
    public ImageView bottomImage;
    public IOSCustomTextViewMainTitle messageText;
    public String message;
    /**
     * Passed to Glide as the placeholder resource shown while each image loads.
     */
    public int placeholderSize;
    public TextView negativeButton;
    public View rootView;
    public String secondaryPath;
    public String primaryPath;
    public IOSCustomTextViewMainTitle titleText;
    public TextView positiveButton;

    public interface CancelListener {
        void onResult(ConfirmDialog confirmDialog);
    }

    public interface ConfirmListener {
        void onResult(ConfirmDialog confirmDialog);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * All image requests are issued here, before any Dialog exists, into the inflated views that
     * showDialog later attaches; nothing is loaded when primaryPath is null.
     */
    public ConfirmDialog(Activity activity, String primaryPath, String secondaryPath, boolean dualImage, int placeholderSize, Drawable drawable) {
        this.activity = activity;
        this.rootView = View.inflate(activity.getApplicationContext(), R.layout.dialog_confirm, null);
        this.topImage = this.rootView.findViewById(R.id.top_image);
        this.bottomImage = this.rootView.findViewById(R.id.bottom_image);
        this.titleText = this.rootView.findViewById(R.id.title_text);
        this.messageText = this.rootView.findViewById(R.id.message_text);
        this.positiveButton = this.rootView.findViewById(R.id.positive_btn);
        this.negativeButton = this.rootView.findViewById(R.id.close_btn);
        this.primaryPath = primaryPath;
        this.secondaryPath = secondaryPath;
        this.dualImage = dualImage;
        this.placeholderSize = placeholderSize;
        this.drawable = drawable;
        if (primaryPath != null) {
            try {
                // If secondaryPath is null, new File throws and the catch below swallows it, after
                // the top request has already started.
                if (dualImage) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(Uri.fromFile(new File(this.primaryPath))).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false from both callbacks lets Glide go on and set the
                            // result or the error on the target itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.topImage);
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(Uri.fromFile(new File(this.secondaryPath))).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.bottomImage);
                } else if (primaryPath.equals("apk")) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(drawable).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.topImage);
                } else {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(Uri.fromFile(new File(this.primaryPath))).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.topImage);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only stored; the text reaches the view in showDialog, so this must be called first.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Builds a new Dialog around the shared rootView on every call, sizes and shows it, then wires
     * both buttons; any exception on the way is swallowed and reported through the cancel
     * listener.
     */
    public void showDialog() {
        try {
            final Dialog dialog = new Dialog(this.activity);
            dialog.setContentView(this.rootView);
            this.messageText.setText(this.message);
            // This combined title is only a first value: the branch after show() replaces it with
            // one of two fixed titles.
            this.titleText.setText(this.activity.getResources().getString(R.string.ios_keyboard_by) + this.activity.getResources().getString(R.string.ios_keyboard_overseas));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int heightPixels = displayMetrics.heightPixels;
            int widthPixels = displayMetrics.widthPixels;
            // Sized to 70% of screen height and 83% of width, so a 1080 x 2000 display gives an
            // 896 x 1400 dialog, centred.
            attributes.height = (int) (heightPixels * 0.7d);
            attributes.width = (int) (widthPixels * 0.83d);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.bg));
            dialog.show();
            // Touching outside dismisses the dialog without calling either listener.
            dialog.setCanceledOnTouchOutside(true);
            // A null drawable gives the deletion title with the positive button labelled from
            // ios_keyboard_no; otherwise the custom-theme title with ios_keyboard_sure.
            if (this.drawable == null) {
                this.titleText.setText(this.activity.getResources().getString(R.string.ios_keyboard_confirm_deletion));
                this.positiveButton.setText(this.activity.getResources().getString(R.string.ios_keyboard_no));
            } else {
                this.titleText.setText(this.activity.getResources().getString(R.string.ios_keyboard_custom_theme_short));
                this.positiveButton.setText(this.activity.getResources().getString(R.string.ios_keyboard_sure));
            }
            // The positive button reports to cancelListener and the close button to
            // confirmListener; each calls its listener before dismissing, so the callback runs
            // while the dialog is still showing.
            this.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog.this.cancelListener.onResult(ConfirmDialog.this);
                    dialog.dismiss();
                }
            });
            this.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog.this.confirmListener.onResult(ConfirmDialog.this);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ignored) {
            // Reached if any step above throws, even before the dialog appears; cancelListener
            // then receives the same call the positive button would make.
            this.cancelListener.onResult(this);
        }
    }
}
