/*
 * Shows a borderless, full-width dialog centred on the screen, built from a fixed layout with a
 * positive button and a second view whose click calls AnalyticsInit.init with the owning activity.
 * Chained setters store texts, type, icon, listeners and animations before the dialog is shown.
 * onCreate then inflates the layout and wires the exit-animation listener and the positive button.
 * With animation enabled, onStart plays the enter animation, and dismiss() plays the exit
 * animation, whose end posts callDismiss to close the dialog through Dialog.dismiss.
 */
package com.android.inputmethod.latin.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.TextView;

import analytics.AnalyticsInit;
import com.android.inputmethod.latin.utils.AnimationUtils;
import com.android.inputmethod.latin.utils.ScreenUtils;

public class PromptDialogEnable extends Dialog {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    private CharSequence mBtnText;
    private CharSequence mContent;
    private int mDialogType;
    public View mDialogView;
    private int mIcon;
    private boolean mIsShowAnim;
    private CharSequence mNoBtnTest;
    private OnNegativeListener mOnNegativeListener;
    /**
     * Invoked with this dialog when the positive button is clicked; if it is null the click does
     * nothing.
     */
    public OnPositiveListener mOnPositiveListener;
    private CharSequence mOtherContent;
    private Button mPositiveBtn;
    private CharSequence mTitle;
    /**
     * Set only by the one-argument constructor, which requires an Activity context; this is the
     * value handed to AnalyticsInit.init.
     */
    Activity sAct;

    // Really dismisses the dialog once the exit animation has finished
    private void initAnimListener() {
        this.mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers callDismiss to a later turn of the view's message queue instead
                // of closing inside the animation callback.
                PromptDialogEnable.this.mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        PromptDialogEnable.this.callDismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void dismissWithAnimation(boolean z) {
        // Needs mDialogView, which initView sets during onCreate, so an animated dismiss must
        // follow show().
        if (z) {
            this.mDialogView.startAnimation(this.mAnimOut);
        } else {
            super.dismiss();
        }
    }

    private void startWithAnimation(boolean z) {
        if (z) {
            this.mDialogView.startAnimation(this.mAnimIn);
        }
    }

    public interface OnNegativeListener {
        void onClick(PromptDialogEnable promptDialogEnable);
    }

    public interface OnPositiveListener {
        void onClick(PromptDialogEnable promptDialogEnable);
    }

    public PromptDialogEnable(Context context) {
        // Passes type 0, and the two-argument constructor does not read its type argument;
        // mDialogType changes only through setDialogType.
        this(context, 0);
        this.sAct = (Activity) context;
    }

    public PromptDialogEnable(Context context, int type) {
        super(context, 2131952790);
        // Builds the default animations here, so setAnimationIn and setAnimationOut called before
        // show() replace them.
        init();
    }

    private void init() {
        this.mAnimIn = AnimationUtils.createInAnimation(getContext());
        this.mAnimOut = AnimationUtils.createOutAnimation(getContext());
    }

    @SuppressLint({"ResourceType"})
    private void initView() {
        View mView = View.inflate(getContext(), 2131624165, (ViewGroup) null);
        // The click only passes sAct to AnalyticsInit.init; it leaves the dialog open.
        mView.findViewById(2131429398).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsInit.init(PromptDialogEnable.this.sAct);
            }
        });
        setContentView(mView);
        resizeDialog();
        // mPositiveBtn must be found here, because initListener runs right after initView in
        // onCreate and attaches the click handler to it.
        this.mPositiveBtn = mView.findViewById(2131428170);
        this.mDialogView = getWindow().getDecorView().findViewById(16908290);
    }

    private void resizeDialog() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = (int) (((double) ScreenUtils.getScreenSize(getContext()).x) * 1.0d);
        // The width matches the screen's x size, so a 720 px screen gives 720; unlike the other
        // dialogs it is centred rather than anchored to the bottom.
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }

    public void callDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        dismissWithAnimation(this.mIsShowAnim);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requested before initView, so the window feature is set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mAnimIn is read here, so an animation given to setAnimationIn takes effect on the next
        // start.
        startWithAnimation(this.mIsShowAnim);
    }

    private void initListener() {
        initAnimListener();
        this.mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PromptDialogEnable.this.mOnPositiveListener != null) {
                    PromptDialogEnable.this.mOnPositiveListener.onClick(PromptDialogEnable.this);
                }
            }
        });
    }

    public PromptDialogEnable setAnimationEnable(boolean z) {
        this.mIsShowAnim = z;
        return this;
    }

    public PromptDialogEnable setAnimationIn(AnimationSet animationSet) {
        this.mAnimIn = animationSet;
        return this;
    }

    public PromptDialogEnable setAnimationOut(AnimationSet animationSet) {
        this.mAnimOut = animationSet;
        // The end listener is bound to the animation object. A replacement exit animation needs
        // its own listener, or an animated dismiss would never close the dialog.
        initAnimListener();
        return this;
    }

    public PromptDialogEnable setContentText(CharSequence charSequence) {
        this.mContent = charSequence;
        return this;
    }

    public PromptDialogEnable setDialogType(int i) {
        this.mDialogType = i;
        return this;
    }

    public PromptDialogEnable setIcon(int i) {
        this.mIcon = i;
        return this;
    }

    /**
     * Stores the label in mNoBtnTest and hands the listener to the one-argument overload.
     */
    public PromptDialogEnable setNegativeListener(CharSequence charSequence, OnNegativeListener onNegativeListener) {
        this.mNoBtnTest = charSequence;
        return setNegativeListener(onNegativeListener);
    }

    public PromptDialogEnable setPositiveListener(CharSequence charSequence, OnPositiveListener onPositiveListener) {
        this.mBtnText = charSequence;
        return setPositiveListener(onPositiveListener);
    }

    public PromptDialogEnable setTitleText(CharSequence charSequence) {
        this.mTitle = charSequence;
        return this;
    }

    public PromptDialogEnable setNegativeListener(OnNegativeListener onNegativeListener) {
        this.mOnNegativeListener = onNegativeListener;
        return this;
    }

    /**
     * Resolves the string resource, then takes the same path as the CharSequence overload, which
     * stores the label in mBtnText.
     */
    public PromptDialogEnable setPositiveListener(int i, OnPositiveListener onPositiveListener) {
        return setPositiveListener(getContext().getString(i), onPositiveListener);
    }

    public PromptDialogEnable setPositiveListener(OnPositiveListener onPositiveListener) {
        this.mOnPositiveListener = onPositiveListener;
        return this;
    }

    /**
     * Resolves the resource id with getString; an unknown id throws from the resources lookup.
     */
    public PromptDialogEnable setContentText(int resId) {
        return setContentText(getContext().getString(resId));
    }

    public PromptDialogEnable setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }
}
