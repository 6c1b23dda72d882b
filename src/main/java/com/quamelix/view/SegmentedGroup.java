/*
 * Turns a RadioGroup of Button children into joined segments. updateSegments runs after inflation
 * and on every color change. It gives each child a text ColorStateList and a checked/unchecked
 * background drawn with a tint stroke and corner radii chosen by the child's position. Every child
 * except the last gets a negative margin equal to the stroke width, so neighbouring borders
 * overlap. CornerRadiusHelper picks the radii from the child count, the index and the orientation,
 * and caches the last count and position it saw.
 */
package com.quamelix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeAttrs;

public class SegmentedGroup extends RadioGroup {

	/**
	 * These start from resource defaults; the two-argument constructor then replaces them with any
	 * XML attributes.
	 */
	public int tintColor;
	public int textColor = Color.WHITE;
	public int strokeWidth;

	public Resources resources;
	public CornerRadiusHelper cornerRadiusHelper;
	/**
	 * Read before the helper is built. The helper's radii arrays are fixed in its constructor, so
	 * later changes to this field do not reach them.
	 */
	public Float cornerRadius;

	public SegmentedGroup(Context context) {
		super(context);
		resources = getResources();
		tintColor = resources.getColor(R.color.sb__segmented_default_tint_color);
		strokeWidth = (int) getResources().getDimension(R.dimen.sb__segmented_default_stroke_size);
		cornerRadius = getResources().getDimension(R.dimen.sb__segmented_corner_radius);
		cornerRadiusHelper = new CornerRadiusHelper(cornerRadius);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = getResources();
		tintColor = resources.getColor(R.color.sb__segmented_default_tint_color);
		strokeWidth = (int) getResources().getDimension(R.dimen.sb__segmented_default_stroke_size);
		cornerRadius = getResources().getDimension(R.dimen.sb__segmented_corner_radius);

		readAttributes(attrs);
		cornerRadiusHelper = new CornerRadiusHelper(cornerRadius);
	}

	@SuppressLint("ResourceType")
	public final void readAttributes(AttributeSet attrs) {
		// Indexes into the segmentedGroup attribute array: 0 is the stroke width, 1 the text
		// color, 2 the corner radius and 3 the tint. Missing attributes fall back to the resource
		// defaults, or white for the text. The finally block recycles the array even if a read
		// throws.
		TypedArray attrArray = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrs.StyleableAttrs.segmentedGroup, 0, 0);

		try {
			strokeWidth = (int) attrArray.getDimension(0, getResources().getDimension(R.dimen.sb__segmented_default_stroke_size));
			cornerRadius = attrArray.getDimension(2, getResources().getDimension(R.dimen.sb__segmented_corner_radius));
			tintColor = attrArray.getColor(3, getResources().getColor(R.color.sb__segmented_default_tint_color));
			textColor = attrArray.getColor(1, getResources().getColor(android.R.color.white));
		} finally {
			attrArray.recycle();
		}
	}

	/**
	 * Restyles the current children at once; children added later keep their old look until
	 * updateSegments runs again.
	 */
	public void setColors(int tintColor, int textColor) {
		this.tintColor = tintColor;
		this.textColor = textColor;
		updateSegments();
	}


	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		updateSegments();
	}

	public void updateSegments() {
		final int childCount = super.getChildCount();

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			styleButton(child);

			// The last child is styled but keeps its own layout params, since nothing follows it
			// to overlap.
			if (i == childCount - 1) {
				break;
			}

			final LayoutParams layout = (RadioGroup.LayoutParams) child.getLayoutParams();
			// The new params copy only the width, height and weight. With a 2 px stroke, each
			// segment overlaps the next by 2 px, so the shared border appears as a single line.
			final ViewGroup.MarginLayoutParams params = new RadioGroup.LayoutParams(
					layout.width,
					layout.height,
					layout.weight);
			if (getOrientation() == HORIZONTAL) {
				params.setMargins(0, 0, -strokeWidth, 0);
			} else {
				params.setMargins(0, 0, 0, -strokeWidth);
			}

			child.setLayoutParams(params);
		}

	}

	public final void styleButton(View child) {
		final int selectedBackground = cornerRadiusHelper.getSelectedBackground();
		final int unselectedBackground = cornerRadiusHelper.getUnselectedBackground();

		// States are matched in order: pressed text is gray, unpressed and unchecked text uses the
		// tint, and unpressed and checked text uses textColor on the tint-filled background.
		final int[][] states = new int[][]{
				new int[]{
						android.R.attr.state_pressed
				},
				new int[]{
						-android.R.attr.state_pressed,
						-android.R.attr.state_checked
				},
				new int[]{
						-android.R.attr.state_pressed,
						android.R.attr.state_checked
				}
		};

		final int[] colors = new int[]{Color.GRAY, tintColor, textColor};
		final ColorStateList colorStateList = new ColorStateList(states, colors);
		((Button) child).setTextColor(colorStateList);

		// mutate gives each child its own drawable state, so setting colors and radii does not
		// change other users of the same resource.
		final Drawable selected = resources.getDrawable(selectedBackground).mutate();
		final Drawable unselected = resources.getDrawable(unselectedBackground).mutate();

		((GradientDrawable) selected).setColor(tintColor);
		((GradientDrawable) selected).setStroke(strokeWidth, tintColor);
		((GradientDrawable) unselected).setStroke(strokeWidth, tintColor);

		((GradientDrawable) selected).setCornerRadii(cornerRadiusHelper.getCornerRadii(child));
		((GradientDrawable) unselected).setCornerRadii(cornerRadiusHelper.getCornerRadii(child));

		// The unchecked entry is added first; StateListDrawable uses the first entry whose states
		// match.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unselected);
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selected);

		child.setBackground(stateListDrawable);
	}

	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;
		updateSegments();
	}

	public class CornerRadiusHelper {
		public final float density;

		public final float[] leftRadii;
		public final float[] rightRadii;
		public final float[] middleRadii;
		public final float[] allRadii;
		public final float[] topRadii;
		public final float[] bottomRadii;

		public float radius;
		public float[] cornerRadii;

		public final int selectedBackgroundRes = R.drawable.sb__ic_selected_background;
		public final int unselectedBackgroundRes = R.drawable.sb__ic_unselected_background;

		public int position = -1;
		public int count = -1;

		public CornerRadiusHelper(float radius) {
			// 0.1 dp converted to pixels, used as a near-zero radius for the inner corners; for
			// example, 0.3 px at a density of 3.
			density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
			this.radius = radius;
			// Each array holds four x/y pairs for the top-left, top-right, bottom-right and
			// bottom-left corners, the order GradientDrawable.setCornerRadii uses. leftRadii
			// rounds only the top-left and bottom-left corners.
			leftRadii = new float[]{radius, radius, density, density, density, density, radius, radius};
			rightRadii = new float[]{density, density, radius, radius, radius, radius, density, density};
			middleRadii = new float[]{density, density, density, density, density, density, density, density};
			allRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
			topRadii = new float[]{radius, radius, radius, radius, density, density, density, density};
			bottomRadii = new float[]{density, density, density, density, radius, radius, radius, radius};
		}

		public final int getChildCount() {
			return SegmentedGroup.this.getChildCount();
		}

		public final int indexOfChildView(View view) {
			return indexOfChild(view);
		}

		/**
		 * Returns one of the shared arrays rather than a copy, so the selected and unselected
		 * drawables get the same instance.
		 */
		public float[] getCornerRadii(View view) {
			int count = getChildCount();
			int position = indexOfChildView(view);
			updateRadii(count, position);
			return this.cornerRadii;
		}

		public final void updateRadii(int count, int position) {
			// The -1 starting values force a computation on the first call; after that, the same
			// count and position reuse the previous choice.
			if (this.count == count && this.position == position) {
				return;
			}

			this.count = count;
			this.position = position;

			// For example, with three horizontal children, index 0 gets leftRadii, index 1
			// middleRadii and index 2 rightRadii; a single child is rounded on all corners.
			if (count == 1) // only one child
			{
				cornerRadii = allRadii;
			} else if (position == 0) //first child
			{
				cornerRadii = getOrientation() == HORIZONTAL ? leftRadii : topRadii;
			} else if (position == count - 1)  //last child
			{
				cornerRadii = getOrientation() == HORIZONTAL ? rightRadii : bottomRadii;
			} else {
				cornerRadii = middleRadii;
			}
		}

		public int getSelectedBackground() {
			return selectedBackgroundRes;
		}

		public int getUnselectedBackground() {
			return unselectedBackgroundRes;
		}
	}
}
