package app.diy;

import android.content.Context;

import app.diy2.ThemePagerFragment;

import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyColors;

import java.util.List;

/**
 * List of key colors. It starts with ThemePagerFragment.lineShapeSelected selected and shows each
 * base color with its font color as tint.
 */
public class CustomKeyColorsAdapter extends SelectableListAdapter<IOSCustomKeyColors> {

    public CustomKeyColorsAdapter(Context context, List<IOSCustomKeyColors> colors) {
        super(context, colors);
        selectedPosition = ThemePagerFragment.lineShapeSelected;
    }

    @Override
    public int colorOf(IOSCustomKeyColors iosThemeColor) {
        return iosThemeColor.baseColor;
    }

    @Override
    public int tintOf(IOSCustomKeyColors iosThemeColor) {
        return iosThemeColor.baseFontColor;
    }
}
