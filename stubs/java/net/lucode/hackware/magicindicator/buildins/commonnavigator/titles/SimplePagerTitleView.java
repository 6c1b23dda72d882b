// Stand-in for MagicIndicator's SimplePagerTitleView (net.lucode.hackware.magicindicator, not served
// by the registry): a centred one-line title that takes the selected colour when its page is selected
// and the normal colour otherwise, and tells the indicator where its text lies. Implements the tree's
// listener.ContentBounds (the library's IMeasurablePagerTitleView; see CommonNavigator for the mapping
// of the listener.SwipeStateListener calls).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.ContentBounds;

public class SimplePagerTitleView extends TextView implements ContentBounds {
    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Selected. */
    @Override
    public void onSwiped(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    /** Deselected. */
    @Override
    public void onMoved(int index, int totalCount) {
        setTextColor(normalColor);
    }

    /** Entering: the page comes into view by enterPercent (0..1). */
    @Override
    public void onSwipeProgress(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /** Leaving: the page goes out of view by leavePercent (0..1). */
    @Override
    public void onMoveProgress(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    private int textWidth() {
        Rect bound = new Rect();
        String longest = "";
        for (String line : getText().toString().split("\n")) {
            if (line.length() > longest.length()) longest = line;
        }
        getPaint().getTextBounds(longest, 0, longest.length(), bound);
        return bound.width();
    }

    private float textHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return metrics.bottom - metrics.top;
    }

    @Override
    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        return (int) (getHeight() / 2 - textHeight() / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        return (int) (getHeight() / 2 + textHeight() / 2);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
}
