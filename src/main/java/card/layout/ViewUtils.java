/*
 * Static helpers that read, set and animate a view's x/y position, which is its layout position
 * plus translation.
 */
package card.layout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.RectF;
import android.view.View;

public class ViewUtils {
	public static Animator animateTo(View child, float x, float y)
	{
		// The animator is returned unstarted and drives both properties together from their
		// current values to the given ones.
		final PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("x", x);
		final PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("y", y);

		return ObjectAnimator.ofPropertyValuesHolder(child, holder1, holder2);
	}

	public static Animator animatePointTo(View child, MutablePoint position) {
		return animateTo(child, position.x, position.y);
	}

	public static Animator animateX(View child, float x)
	{
		return ObjectAnimator.ofFloat(child, "x", x);
	}

	public static Animator animateY(View child, float y)
	{
		return ObjectAnimator.ofFloat(child, "y", y);
	}

	public static void getBounds(View view, RectF bounds)
	{
		final float x = view.getX();
		final float y = view.getY();

		bounds.set(x, y, x + view.getWidth(), y + view.getHeight());
	}

	public static boolean containsPoint(View view, float x, float y)
	{
		final float left = view.getX();
		final float top = view.getY();
		final float right = left + view.getWidth();
		final float bottom = top + view.getHeight();

		// Left and top edges count as inside, right and bottom do not: a view at x=10 with width
		// 20 contains 10 up to, but not including, 30.
		return x >= left && x < right && y >= top && y < bottom;
	}

	public static void setPosition(View child, float x, float y)
	{
		child.setX(x);
		child.setY(y);
	}

	public static void setPointPosition(View child, MutablePoint position) {
		setPosition(child, position.x, position.y);
	}
}
