/*
 * Lays children out at fixed offsets from its own top-left corner. A subclass calls positionChild
 * to store a child's left/top in its PositionParams and measure it exactly; the next onLayout pass
 * then places each non-GONE child at that stored offset with its measured size. Every child ends
 * up with a fresh PositionParams, because any other params type is rejected and replaced.
 */
package card.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that places children views at the specified position relative to its own top-left
 * (0,0) corner.
 */
public abstract class PositionLayout extends FilteringViewGroup {

	public PositionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only the exact PositionParams class passes, so addView replaces anything else with a new
		// PositionParams and the casts in onLayout and positionChild hold.
		return (p.getClass() == PositionParams.class);
	}

	@Override
	protected final PositionParams generateDefaultLayoutParams() {
		return new PositionParams();
	}

	@Override
	public final PositionParams generateLayoutParams(AttributeSet attributeSet) {
		return new PositionParams();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int n = getChildCount();
		for (int i = 0; i < n; i++) {
			final View view = getChildAt(i);
			// GONE children get no layout; INVISIBLE ones are still placed.
			if (view.getVisibility() != GONE) {
				final PositionParams layoutParams = (PositionParams) view.getLayoutParams();
				final int left = layoutParams.left;
				final int top = layoutParams.top;
				view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
			}
		}
	}

	@Override
	protected final PositionParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
		return new PositionParams();
	}

	protected final void positionChild(View child, int x, int y, int width, int height) {
		final PositionParams params = (PositionParams) child.getLayoutParams();
		params.left = x;
		params.top = y;
		// The spec is passed as the parent spec, so with MATCH_PARENT params and no padding a
		// width of 100 becomes an EXACTLY 100 child width. The stored position only takes effect
		// at the next layout pass.
		measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					 MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	public PositionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	static final class PositionParams extends ViewGroup.LayoutParams {
		int top, left;

		public PositionParams() {
			super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

}
