/*
 * A dialog built with chained setters: the setters only store the icon, background, message type,
 * cancel flag and button listeners. onCreate reads them when the dialog is first shown, so they
 * must be set before show(). The message comes from a string array indexed by type. The positive
 * button calls its listener or simply dismisses. The negative button appears only when a listener
 * was given.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/**
 * The app's small message dialog: an icon on a background, the message of its type (0 information,
 * 1 warning, 2 error, 3 permission request; R.array.custom_dialog_messages), a positive button and an
 * optional negative one with its own label. Built with chained setters, then shown.
 */
public class CustomDialog extends Dialog {
    public interface OnPositiveListener {
        void onClick(CustomDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(CustomDialog dialog);
    }

    /**
     * Zero means none: onCreate then keeps the layout's own background or hides the icon.
     */
    private int iconResource;
    private int backgroundResource;
    /**
     * Index into R.array.custom_dialog_messages; onCreate clamps values that fall outside the
     * array.
     */
    private int type;
    private OnPositiveListener positiveListener;
    private OnNegativeListener negativeListener;
    private String negativeText;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog setIconResource(int iconResource) {
        this.iconResource = iconResource;
        return this;
    }

    public CustomDialog setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }

    public CustomDialog setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Sets back-button cancelling and outside-touch cancelling to the same value.
     */
    public CustomDialog setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public CustomDialog setPositiveListener(OnPositiveListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(String text, OnNegativeListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background keeps the default dialog frame from showing behind
            // the layout's root background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View root = findViewById(R.id.custom_dialog_root);
        if (backgroundResource != 0) {
            root.setBackgroundResource(backgroundResource);
        }
        ImageView icon = findViewById(R.id.custom_dialog_icon);
        if (iconResource != 0) {
            icon.setImageResource(iconResource);
        } else {
            icon.setVisibility(View.GONE);
        }
        String[] messages = getContext().getResources().getStringArray(R.array.custom_dialog_messages);
        ((TextView) findViewById(R.id.custom_dialog_message)).setText(messages[Math.max(0, Math.min(type, messages.length - 1))]);
        findViewById(R.id.custom_dialog_positive).setOnClickListener(v -> {
            // With a positive listener set, the dialog stays open until that listener dismisses
            // it; without one, the button just closes it.
            if (positiveListener != null) {
                positiveListener.onClick(this);
            } else {
                dismiss();
            }
        });
        TextView negative = findViewById(R.id.custom_dialog_negative);
        // Without a listener the button is hidden, so a negative text appears only together with a
        // listener, and that listener must dismiss the dialog itself.
        if (negativeListener == null) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
            negative.setOnClickListener(v -> negativeListener.onClick(this));
        }
    }
}
