/*
 * Adapts IOSCustomBackground items for SelectableListAdapter. Each item's baseColor is reported as
 * its color and its baseFontColor as its tint. The starting selection depends on whatever that
 * static value holds when the adapter is built.
 */
package app.diy;

import android.content.Context;

import app.diy2.ThemePagerFragment;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomBackground;

import java.util.List;

public class CustomBackgroundAdapter extends SelectableListAdapter<IOSCustomBackground> {

    public CustomBackgroundAdapter(Context context, List<IOSCustomBackground> iosCustomBackgroundItems) {
        super(context, iosCustomBackgroundItems);
        // The initial selection is taken from ThemePagerFragment.paintTypeSelected and used as a list
        // position.
        selectedPosition = ThemePagerFragment.paintTypeSelected;
    }

    @Override
    public int colorOf(IOSCustomBackground iosCustomBackgroundItem) {
        return iosCustomBackgroundItem.baseColor;
    }

    @Override
    public int tintOf(IOSCustomBackground iosCustomBackgroundItem) {
        return iosCustomBackgroundItem.baseFontColor;
    }
}
