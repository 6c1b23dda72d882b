/*
 * Opens the screen that builds a sticker pack from photos when the sticker list's header is
 * tapped. It does so only while ActivityUtils.isActivityAlive reports the activity alive, so a
 * late tap starts nothing.
 */
package app.zallerio;

import android.app.Activity;
import android.content.Intent;

import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSGalleryStickerActivity;

/** Navigation taken from list headers. */
public class ActivityHelper {
    /** The sticker list's header tile opens the screen that makes a sticker pack from photos. */
    public static void onHeaderClick(Activity activity) {
        if (ActivityUtils.isActivityAlive(activity)) {
            activity.startActivity(new Intent(activity, IOSGalleryStickerActivity.class));
        }
    }
}
