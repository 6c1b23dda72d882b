/*
 * Reports whether an Activity can still be used, meaning it is non-null, not finishing and not
 * destroyed.
 */
package app.zallerio;

import android.app.Activity;

public class ActivityUtils {
    public static final long DELAY_MS = 2000;

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isNotFinishing = !activity.isFinishing();
        return isNotFinishing && !activity.isDestroyed();
    }
}
