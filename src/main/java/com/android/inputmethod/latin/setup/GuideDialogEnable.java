/*
 * Shows a borderless, full-width dialog at the bottom of the screen that closes when touched,
 * using one of two layouts chosen by the type passed in. With animation enabled, the content view
 * plays the enter animation on each start, and dismiss() plays the exit animation instead of
 * closing. A listener on that exit animation then posts callDismiss, which does the real dismissal
 * through Dialog.dismiss. The animations are built in the constructor, while the views and the
 * listener are set up in onCreate. Because of that split, an animated dismiss() relies on the
 * dialog having been shown first.
 */
package com.android.inputmethod.latin.setup;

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

public class GuideDialogEnable extends Dialog {
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    private boolean mIsShowAnim;
    public View mDialogView;
    private int mIcon;
    /**
     * Set by a cast in the two-argument constructor, so the context passed there must be a
     * GuideActivity or construction throws ClassCastException.
     */
    GuideActivity sAct;
    int d_type = 0;

    public interface OnNegativeListener {
        void onClick(GuideDialogEnable guideDialogEnable);
    }

    public interface OnPositiveListener {
        void onClick(GuideDialogEnable guideDialogEnable);
    }

    /**
     * Passes type 0, which selects the non-100 layout in initView.
     */
    public GuideDialogEnable(Context context) {
        this(context, 0);
    }

    public GuideDialogEnable(Context context, int dtype) {
        super(context, 2131952796);
        this.sAct = (GuideActivity) context;
        this.d_type = dtype;
        init();
    }

    // Really dismisses the dialog once the exit animation has finished
    private void initAnimListener() {
        this.mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is tied to the current mAnimOut object. Posting runs callDismiss on
                // a later turn of the view's message queue instead of inside the animation
                // callback.
                GuideDialogEnable.this.mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        GuideDialogEnable.this.callDismiss();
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
        // When z is false the dialog closes at once through Dialog.dismiss, bypassing this class's
        // override.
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

    private void init() {
        this.mAnimIn = AnimationUtils.createInAnimation(getContext());
        this.mAnimOut = AnimationUtils.createOutAnimation(getContext());
    }

    @SuppressLint({"ResourceType"})
    private void initView() {
        View inflate;
        // Type 100 selects one layout; any other value, including the default 0, selects the
        // other.
        if (d_type == 100) {
            inflate = View.inflate(getContext(), 2131624110, (ViewGroup) null);
        } else {
            inflate = View.inflate(getContext(), 2131624111, (ViewGroup) null);
        }
        setContentView(inflate);
        resizeDialog();
        // The animated view is looked up by a fixed id within the window's decor view, after
        // setContentView has attached the layout.
        this.mDialogView = getWindow().getDecorView().findViewById(16908290);
        // Any touch on the layout dismisses the dialog; returning false leaves the event
        // unconsumed by this listener.
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                GuideDialogEnable.this.dismiss();
                return false;
            }
        });
    }

    private void resizeDialog() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The width equals the screen width truncated to int, so a 1080 px wide screen gives 1080;
        // BOTTOM gravity pins the window to the lower edge.
        attributes.width = (int) (((double) ScreenUtils.getScreenSize(getContext()).x) * 1.0d);
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
    }

    /**
     * Closes without animation. The dismiss override cannot be used here, because with animation
     * on it would start the exit animation again.
     */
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
        // Must run before initView sets the content view, since window features are requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        startWithAnimation(this.mIsShowAnim);
    }

    private void initListener() {
        initAnimListener();
    }

    /**
     * Read in onStart and in dismiss, so it must be set before show() for the entry to animate.
     */
    public GuideDialogEnable setAnimationEnable(boolean z) {
        this.mIsShowAnim = z;
        return this;
    }

    public GuideDialogEnable setIcon(int i) {
        this.mIcon = i;
        return this;
    }
}
