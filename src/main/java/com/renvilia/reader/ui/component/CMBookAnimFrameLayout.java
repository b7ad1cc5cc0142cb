/*
 * Frame layout that ignores its own padding: each child is measured against the full parent spec
 * minus only its own margins, the layout takes the spec sizes as its own, and onLayout places
 * children by their horizontal and vertical gravity inside its bounds.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CMBookAnimFrameLayout extends FrameLayout {

	private int frameWidth;
	private int frameHeight;

	public CMBookAnimFrameLayout(Context context) {
		super(context);
	}

	public CMBookAnimFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void measureChildWithMargins(View child,
			int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// The cast requires MarginLayoutParams; unlike FrameLayout's own version, padding is not
		// added to the used space.
		final MarginLayoutParams lp = (MarginLayoutParams) child
				.getLayoutParams();

		final int childWidthMeasureSpec = getChildMeasureSpec(
				parentWidthMeasureSpec, lp.leftMargin + lp.rightMargin
						+ widthUsed, lp.width);
		final int childHeightMeasureSpec = getChildMeasureSpec(
				parentHeightMeasureSpec, lp.topMargin + lp.bottomMargin
						+ heightUsed, lp.height);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final int count = getChildCount();

		// Offsets start at 0 and span the full width and height, so padding never shifts a child.
		final int parentLeft = 0;
		final int parentRight = right - left;
		final int parentTop = 0;
		final int parentBottom = bottom - top;

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {

				final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child
						.getLayoutParams();

				final int width = child.getMeasuredWidth();
				final int height = child.getMeasuredHeight();

				int childLeft;
				int childTop;

				int gravity = lp.gravity;
				// children without an explicit gravity are not laid out
				if (gravity != -1) {
					switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.CENTER_HORIZONTAL:
						// Centring adds leftMargin and subtracts rightMargin: in a 720 px frame a
						// 400 px child with leftMargin 10 lands at (720 - 400) / 2 + 10 = 170.
						childLeft = parentLeft + (parentRight - parentLeft - width)
								/ 2 + lp.leftMargin - lp.rightMargin;
						break;
					case Gravity.LEFT:
						childLeft = parentLeft + lp.leftMargin;
						break;
					case Gravity.RIGHT:
						childLeft = parentRight - width - lp.rightMargin;
						break;
					// Gravity values outside the three handled cases fall back to the left edge
					// plus leftMargin, and vertical ones likewise to the top.
					default:
						childLeft = parentLeft + lp.leftMargin;
					}

					switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
					case Gravity.CENTER_VERTICAL:
						childTop = parentTop + (parentBottom - parentTop - height)
								/ 2 + lp.topMargin - lp.bottomMargin;
						break;
					case Gravity.TOP:
						childTop = parentTop + lp.topMargin;
						break;
					case Gravity.BOTTOM:
						childTop = parentBottom - height - lp.bottomMargin;
						break;
					default:
						childTop = parentTop + lp.topMargin;
					}

					child.layout(childLeft, childTop, childLeft + width, childTop
							+ height);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			measureChildWithMargins(child, widthMeasureSpec,0, heightMeasureSpec, 0);
		}
		// The spec size is taken whatever its mode, so under UNSPECIFIED the frame may measure 0
		// and the children's sizes never widen it.
		frameWidth = MeasureSpec.getSize(widthMeasureSpec);
		frameHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(frameWidth, frameHeight);
	}
}
