/*
 * Builds a square, rounded GradientDrawable key preview from two static values. applyScheme stores
 * the scheme and setPreviewMode stores the state to draw; createKeyDrawable reads both at the
 * moment it runs, so they must be set before it is called. With no scheme it draws a white key
 * with a grey edge.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyColors;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomThemeScheme;

/**
 * Draws LED-theme keys for the editor's previews: a rounded key in the scheme's key colours, or
 * an outline only when the scheme's key shape hides the key background. applyScheme chooses the
 * scheme, setPreviewMode the state drawn (0 = up, 1 = pressed).
 */
public class ThemeDrawableHelper {
    private static IOSCustomThemeScheme scheme;
    private static int previewMode;

    public static void applyScheme(IOSCustomThemeScheme themeScheme) {
        scheme = themeScheme;
    }

    public static void setPreviewMode(int mode) {
        previewMode = mode;
    }

    public static Drawable createKeyDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(6 * density);
        IOSCustomKeyColors colors = scheme == null ? null : scheme.keyColor;
        // Any mode other than 1 draws the base colour, so only mode 1 shows the pressed (light)
        // colour.
        int fill = colors == null ? Color.WHITE : (previewMode == 1 ? colors.lightColor : colors.baseColor);
        int edge = colors == null ? Color.GRAY : colors.darkColor;
        boolean visible = scheme == null || scheme.keyShape == null || scheme.keyShape.backgroundVisible;
        drawable.setColor(visible ? fill : Color.TRANSPARENT);
        // The stroke stays even when the fill is transparent, which gives the outline-only key;
        // its width is at least 1 px, e.g. 2 px at density 2.0 and 1 px at density 0.75.
        drawable.setStroke(Math.max(1, Math.round(density)), edge);
        // The key is 40 dp square, e.g. 120 px at density 3.
        int size = Math.round(40 * density);
        drawable.setSize(size, size);
        return drawable;
    }
}
