// Stand-in for MagicIndicator's ColorTransitionPagerTitleView (net.lucode.hackware.magicindicator, not
// served by the registry): a SimplePagerTitleView whose text colour blends between the normal and the
// selected colour as its page comes into or goes out of view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /** Leaving. */
    @Override
    public void onMoveProgress(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(blend(leavePercent, selectedColor, normalColor));
    }

    /** Entering. */
    @Override
    public void onSwipeProgress(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(blend(enterPercent, normalColor, selectedColor));
    }

    /** Selected: the colour is already set by the blending. */
    @Override
    public void onSwiped(int index, int totalCount) {
    }

    /** Deselected. */
    @Override
    public void onMoved(int index, int totalCount) {
    }

    /** Each channel moved by fraction from start to end, in plain (non-linear) sRGB values. */
    private static int blend(float fraction, int start, int end) {
        int a = (start >>> 24) + Math.round(fraction * ((end >>> 24) - (start >>> 24)));
        int r = ((start >> 16) & 0xff) + Math.round(fraction * (((end >> 16) & 0xff) - ((start >> 16) & 0xff)));
        int g = ((start >> 8) & 0xff) + Math.round(fraction * (((end >> 8) & 0xff) - ((start >> 8) & 0xff)));
        int b = (start & 0xff) + Math.round(fraction * ((end & 0xff) - (start & 0xff)));
        return a << 24 | r << 16 | g << 8 | b;
    }
}
