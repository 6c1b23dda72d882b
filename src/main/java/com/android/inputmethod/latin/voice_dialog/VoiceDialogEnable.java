/*
 * Shows a borderless, full-width dialog at the bottom of the screen, built from one fixed layout,
 * that closes on any touch. The enter and exit animations are built in the constructor. onCreate
 * inflates the layout, finds the animated view and attaches the exit listener. When animation is
 * enabled, onStart plays the enter animation and dismiss() plays the exit animation, whose end
 * posts callDismiss to close the dialog through Dialog.dismiss.
 */
package com.android.inputmethod.latin.voice_dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.android.inputmethod.latin.utils.AnimationUtils;
import com.android.inputmethod.latin.utils.ScreenUtils;

public class VoiceDialogEnable extends Dialog {
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    /**
     * Read in onStart and dismiss, so it must be set before show() for the entry to animate.
     */
    private boolean mIsShowAnim;
    public View mDialogView;
    private int mIcon;

    public interface OnNegativeListener {
        void onClick(VoiceDialogEnable aMIUINormalActionDialog);
    }

    public interface OnPositiveListener {
        void onClick(VoiceDialogEnable aMIUINormalActionDialog);
    }

    public VoiceDialogEnable(Context context) {
        super(context, 2131952796);
        init();
    }

    private void init() {
        this.mAnimIn = AnimationUtils.createInAnimation(getContext());
        this.mAnimOut = AnimationUtils.createOutAnimation(getContext());
    }

    @SuppressLint({"ResourceType"})
    private void initView() {
        View inflate = View.inflate(getContext(), 2131624112, (ViewGroup) null);
        setContentView(inflate);
        resizeDialog();
        // Looked up after setContentView, since the lookup needs the attached layout; an animated
        // dismiss depends on this view.
        mDialogView = getWindow().getDecorView().findViewById(16908290);
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Calls the overridden dismiss, so with animation on a touch starts the exit
                // animation rather than closing immediately.
                dismiss();
                return false;
            }
        });
    }

    // Really dismisses the dialog once the exit animation has finished
    private void initAnimListener() {
        mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves callDismiss out of the animation callback onto a later turn of the
                // view's message queue.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        callDismiss();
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
        if (z) {
            mDialogView.startAnimation(mAnimOut);
        } else {
            // With animation off, the dialog closes immediately through Dialog.dismiss.
            super.dismiss();
        }
    }

    private void startWithAnimation(boolean z) {
        if (z) {
            mDialogView.startAnimation(mAnimIn);
        }
    }

    private void resizeDialog() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The width is the screen's x size truncated to int, so a 1080 px screen gives 1080.
        attributes.width = (int) (((double) ScreenUtils.getScreenSize(getContext()).x) * 1.0d);
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
    }

    public void callDismiss() {
        // Bypasses the dismiss override, which would otherwise restart the exit animation instead
        // of closing.
        super.dismiss();
    }

    @Override
    public void dismiss() {
        dismissWithAnimation(mIsShowAnim);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before initView, because window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        startWithAnimation(mIsShowAnim);
    }

    private void initListener() {
        initAnimListener();
    }

    public VoiceDialogEnable setAnimationEnable(boolean z) {
        this.mIsShowAnim = z;
        return this;
    }

    public VoiceDialogEnable setIcon(int i) {
        this.mIcon = i;
        return this;
    }
}
