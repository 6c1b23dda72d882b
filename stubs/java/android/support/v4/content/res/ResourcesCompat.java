// Stand-in for the one member of the old support library's ResourcesCompat (com.android.support:
// support-compat, refused here) that the served ShowcaseView 5.4.3 calls: its tutorial drawer loads
// its drawable through it.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
