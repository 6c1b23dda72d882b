/*
 * Feeds SelectableListAdapter with function-key label colour entries, using each entry's baseColor
 * as its colour and 0 as the tint for every entry.
 */
package app.diy;

import android.content.Context;

import app.diy2.ThemePagerFragment;

import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSCustomFuncKeyLabelColors;

import java.util.List;

/**
 * List of function-key label colors. It starts with ThemePagerFragment.propertySelected selected.
 */
public class CustomFuncKeyLabelColorsAdapter extends SelectableListAdapter<IOSCustomFuncKeyLabelColors> {

    public CustomFuncKeyLabelColorsAdapter(Context context, List<IOSCustomFuncKeyLabelColors> colors) {
        super(context, colors);
        // The starting selection is read once here, so later changes to propertySelected don't
        // move it.
        selectedPosition = ThemePagerFragment.propertySelected;
    }

    @Override
    public int colorOf(IOSCustomFuncKeyLabelColors iosThemeColor) {
        return iosThemeColor.baseColor;
    }

    @Override
    public int tintOf(IOSCustomFuncKeyLabelColors iosThemeColor) {
        return 0;
    }
}
