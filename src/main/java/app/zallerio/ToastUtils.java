/*
 * Shows short toasts only while LocaleHelper.isActivityValid accepts the activity, and runs a
 * circular reveal or hide on a view; a view not attached to a window just gets its final
 * visibility.
 */
package app.zallerio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Toast;

/** Short messages and the circular reveal used on theme tiles. */
public class ToastUtils {
    public static void showToast(Activity activity, String message) {
        if (LocaleHelper.isActivityValid(activity)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to showToast, so the same activity check applies.
     */
    public static void show(Activity activity, String message) {
        showToast(activity, message);
    }

    /**
     * Reveals (show=true) or hides the view with a circle centred at (cx, cy). A negative duration
     * keeps the platform default. The listener, when given, hears the animation's end.
     */
    public static void animateReveal(final View view, Animator.AnimatorListener listener, final boolean show, int cx, int cy, long duration) {
        // The radius is the view's diagonal, so a circle centred anywhere inside the view covers
        // all of it. For example, a 300x400 view gives a radius of 500.
        float radius = (float) Math.hypot(view.getWidth(), view.getHeight());
        // The platform will not start a circular reveal on a detached view. So the end visibility
        // is set at once, and the listener is never called on this path.
        if (!view.isAttachedToWindow()) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, show ? 0f : radius, show ? radius : 0f);
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        // The view is made visible before the start so the growing circle can be seen. Hiding
        // waits for the end, or the shrinking circle would never show.
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
