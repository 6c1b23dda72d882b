/*
 * Hands out plain ColorDrawable placeholders from one lazily created shared instance. getPreview
 * tells a real ARGB colour from a palette index by its top byte and passes indices on to
 * getPlaceholder.
 */
package app.zallerio;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder previews for themes and sticker tiles while their picture loads: a plain colour,
 * either the colour given or one of a fixed palette picked by position.
 */
public class DefaultPreviewProvider {
    /**
     * Placeholder colours, picked by position modulo the array length of 6.
     */
    private static final int[] PALETTE = {0xFF90CAF9, 0xFFA5D6A7, 0xFFFFCC80, 0xFFCE93D8, 0xFFEF9A9A, 0xFF80CBC4};
    private static DefaultPreviewProvider instance;

    public static synchronized DefaultPreviewProvider getInstance() {
        if (instance == null) {
            instance = new DefaultPreviewProvider();
        }
        return instance;
    }

    /** A colour with an alpha byte is used as it is; a small number picks a palette colour. */
    public Drawable getPreview(Context context, int colorOrIndex) {
        // The unsigned shift isolates the alpha byte. 0xFF90CAF9 shifts to 0xFF and is drawn as
        // is, while 3 shifts to 0 and picks PALETTE[3]. A colour with zero alpha is therefore
        // treated as an index.
        if ((colorOrIndex >>> 24) != 0) {
            return new ColorDrawable(colorOrIndex);
        }
        return getPlaceholder(context, colorOrIndex);
    }

    public Drawable getPlaceholder(Context context, int position) {
        // Math.abs keeps negative positions in range: -7 gives 7 % 6 = 1.
        return new ColorDrawable(PALETTE[Math.abs(position) % PALETTE.length]);
    }
}
