// Stand-in for CFAlertDialog (com.crowdfire.cfalertdialog), not served by the registry: a plain
// Dialog built from code, centred (ALERT) or docked at the bottom (BOTTOM_SHEET), with an optional
// header view, title, message and full-width coloured buttons.
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CFAlertDialog extends Dialog {
    /**
     * The library also offers a NOTIFICATION style, which this stub does not have.
     */
    public enum CFAlertStyle { ALERT, BOTTOM_SHEET }

    /**
     * The library also has DEFAULT. Here the style only makes POSITIVE button text bold; the
     * colours come from addButton's arguments.
     */
    public enum CFAlertActionStyle { NEGATIVE, POSITIVE }

    /** Only full-width buttons are used by the app. */
    public enum CFAlertActionAlignment { JUSTIFIED }

    private CFAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private static class Action {
        final String text;
        final int textColor;
        final int backgroundColor;
        final CFAlertActionStyle style;
        final DialogInterface.OnClickListener listener;

        Action(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
               DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.style = style;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final Context context;
        private CFAlertStyle dialogStyle = CFAlertStyle.ALERT;
        private View headerView;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private int textGravity = Gravity.START;
        private float cornerRadius = 6;
        private final List<Action> actions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            dialogStyle = style;
            return this;
        }

        public Builder setHeaderView(View view) {
            headerView = view;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            textGravity = gravity;
            return this;
        }

        /** Corner radius in dp. */
        public Builder setCornerRadius(float radius) {
            cornerRadius = radius;
            return this;
        }

        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            // alignment is ignored, so every button is drawn full width whatever is passed.
            actions.add(new Action(text, textColor, backgroundColor, style, listener));
            return this;
        }

        public CFAlertDialog create() {
            final CFAlertDialog dialog = new CFAlertDialog(context);
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * dp);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(pad, pad, pad, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            float r = cornerRadius * dp;
            background.setCornerRadii(dialogStyle == CFAlertStyle.BOTTOM_SHEET
                    ? new float[]{r, r, r, r, 0, 0, 0, 0} : new float[]{r, r, r, r, r, r, r, r});
            body.setBackground(background);
            if (headerView != null) {
                if (headerView.getParent() instanceof ViewGroup) ((ViewGroup) headerView.getParent()).removeView(headerView);
                body.addView(headerView);
            }
            if (title != null) body.addView(text(title, 20, true));
            if (message != null) body.addView(text(message, 15, false));
            for (int i = 0; i < actions.size(); i++) {
                final Action action = actions.get(i);
                final int which = i;
                TextView button = text(action.text, 16, action.style == CFAlertActionStyle.POSITIVE);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(action.textColor);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(action.backgroundColor);
                shape.setCornerRadius(r);
                button.setBackground(shape);
                button.setPadding(pad, pad / 2 + pad / 4, pad, pad / 2 + pad / 4);
                button.setOnClickListener(v -> {
                    if (action.listener != null) action.listener.onClick(dialog, which);
                });
                body.addView(button);
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(body);
            dialog.setContentView(scroll);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (dialogStyle == CFAlertStyle.BOTTOM_SHEET) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            return dialog;
        }

        public CFAlertDialog show() {
            CFAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private TextView text(CharSequence value, int sp, boolean bold) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(sp);
            view.setTextColor(Color.BLACK);
            view.setGravity(textGravity);
            if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(lp);
            return view;
        }
    }
}
