package card.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A special case of ViewGroup that allows to quickly find a child View that matches a specific
 * criteria using the fact that the views are correctly ordered: bottom-most first, top-most last.
 */
public abstract class FilteringViewGroup extends ViewGroup {
	/**
	 * Children are kept in drawing order, bottom-most first, so index 0 is the card drawn
	 * underneath all others.
	 */
	public FilteringViewGroup(Context context) {
		super(context);
	}

	/**
	 * Find the first child, in drawing order, matching the specified filter.
	 */
	private View findFirstChild(ViewFilter filter)
	{
		// Scans bottom to top and returns the bottom-most match, or null when there are no
		// children or nothing matches.
		final int n = getChildCount();
		for (int i = 0; i < n; i++) {
			final View view = getChildAt(i);
			if (filter.accepts(view)) {
				return view;
			}
		}

		return null;
	}

	/**
	 * Find the last child, in drawing order, matching the filter.
	 */
	private View findLastChild(ViewFilter filter)
	{
		// Scans top to bottom, so the first hit is the view drawn on top of all other matches.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View view = getChildAt(i);
			if (filter.accepts(view)) {
				return view;
			}
		}

		return null;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * Look for the last child of this group, in drawing order (bottom to top), whose rectangle
	 * contains the specified coordinates and matching the filter.
	 *
	 * @param x coordinate of the point you're looking for a child at
	 * @param y coordinate of the point you're looking for a child at
	 * @param filter additional criteria for the child
	 * @return the child view matching the criteria, or null if not found
	 */
	protected View findChildAt(float x, float y, ViewFilter filter)
	{
		// The point test runs before the caller's filter, so the caller's filter only sees views
		// under the point. The filter must not be null once a view passes the point test.
		final BaseViewFilter pointFilter = new PointFilter(x, y);
		// Searching from the top returns the view the user actually sees at the point when several
		// overlap.
		return findLastChild(pointFilter.and(filter));
	}

	/**
	 * Look for the first child of this group, in drawing order (bottom to top), whose rectangle
	 * intersects the specified rectangle and matching the filter.
	 */
	protected View findChildIn(RectF bounds, ViewFilter filter)
	{
		final BaseViewFilter rectFilter = new RectFilter(bounds);
		// Unlike findChildAt, this returns the bottom-most intersecting child.
		return findFirstChild(rectFilter.and(filter));
	}

	public FilteringViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilteringViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private static class RectFilter extends BaseViewFilter
	{
		/**
		 * RectF.intersect overwrites the rectangle it is called on, so the provider's rect is
		 * written into this scratch copy. A new filter is built per search, so the copy is never
		 * shared between searches.
		 */
		private final RectF tmpRect = new RectF();
		private final RectF bounds;

		RectFilter(RectF bounds) {
			this.bounds = bounds;
		}

		@Override
		public boolean accepts(View view) {
			final RectF rect = tmpRect;
			// Views that don't implement RectProvider never match, whatever their position.
			if (view instanceof RectProvider) {
				((RectProvider) view).fillRect(rect);
				// Rectangles that only touch along an edge do not count as intersecting.
				if (rect.intersect(bounds)) {
					return true;
				}
			}
			return false;
		}
	}

	private static class PointFilter extends BaseViewFilter
	{
		private final float x;
		private final float y;

		PointFilter(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public boolean accepts(View view) {
			return ViewUtils.containsPoint(view, x, y);
		}
	}
}
