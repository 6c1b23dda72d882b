// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator, not served by
// the registry): a rounded line under the titles that slides (and blends its colour) from the current
// title to the next as the pager moves. Implements the tree's listener.PageSelectionListener (the
// library's IPagerIndicator; onPagesUpdated = onPositionDataProvide) and reads models.PageModel (the
// library's PositionData). See CommonNavigator for the mapping.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageSelectionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.PageModel;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements PageSelectionListener {
    /** The line spans the whole title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the fixed width set by setLineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;


    private int mode;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<PageModel> positions;
    private List<Integer> colors;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = (int) (3 * density + 0.5f);
        lineWidth = (int) (10 * density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) return;
        if (colors != null && !colors.isEmpty()) {
            int current = colors.get(Math.abs(position) % colors.size());
            int next = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor(blend(positionOffset, current, next));
        }
        PageModel current = at(position);
        PageModel next = at(position + 1);
        float left, nextLeft, right, nextRight;
        if (mode == MODE_MATCH_EDGE) {
            left = current.mLeft;
            nextLeft = next.mLeft;
            right = current.mRight;
            nextRight = next.mRight;
        } else if (mode == MODE_WRAP_CONTENT) {
            left = current.mContentLeft;
            nextLeft = next.mContentLeft;
            right = current.mContentRight;
            nextRight = next.mContentRight;
        } else {
            left = current.mLeft + (current.mRight - current.mLeft - lineWidth) / 2;
            nextLeft = next.mLeft + (next.mRight - next.mLeft - lineWidth) / 2;
            right = current.mLeft + (current.mRight - current.mLeft + lineWidth) / 2;
            nextRight = next.mLeft + (next.mRight - next.mLeft + lineWidth) / 2;
        }
        lineRect.left = left + (nextLeft - left) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = right + (nextRight - right) * endInterpolator.getInterpolation(positionOffset);
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    /** The title's place, or one imagined beyond either end (same width) so the line can slide off. */
    private PageModel at(int index) {
        if (index >= 0 && index < positions.size()) return positions.get(index);
        PageModel ref;
        int offset;
        if (index < 0) {
            offset = index;
            ref = positions.get(0);
        } else {
            offset = index - positions.size() + 1;
            ref = positions.get(positions.size() - 1);
        }
        int shift = offset * (ref.mRight - ref.mLeft);
        PageModel result = new PageModel();
        result.mLeft = ref.mLeft + shift;
        result.mTop = ref.mTop;
        result.mRight = ref.mRight + shift;
        result.mBottom = ref.mBottom;
        result.mContentLeft = ref.mContentLeft + shift;
        result.mContentTop = ref.mContentTop;
        result.mContentRight = ref.mContentRight + shift;
        result.mContentBottom = ref.mContentBottom;
        return result;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPagesUpdated(List<PageModel> pages) {
        positions = pages;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    /** One colour per title; the line blends between them while sliding. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /** Used in MODE_EXACTLY. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /** Paces the line's left end. */
    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    /** Paces the line's right end. */
    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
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
