package app.diy;

import android.content.Context;

import app.diy2.ThemePagerFragment;

import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyLabelColors;

import java.util.List;

/**
 * List of key label colors. It starts with ThemePagerFragment.labelColorSelected selected and tints
 * with each font color.
 */
public class CustomKeyLabelColorsAdapter extends SelectableListAdapter<IOSCustomKeyLabelColors> {

    public CustomKeyLabelColorsAdapter(Context context, List<IOSCustomKeyLabelColors> colors) {
        super(context, colors);
        selectedPosition = ThemePagerFragment.labelColorSelected;
    }

    @Override
    public int colorOf(IOSCustomKeyLabelColors iosThemeColor) {
        return iosThemeColor.baseColor;
    }

    @Override
    public int tintOf(IOSCustomKeyLabelColors iosThemeColor) {
        return iosThemeColor.baseFontColor;
    }
}
