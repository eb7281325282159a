package card.layout;

import android.graphics.RectF;

/**
 * An interface for an object that is capable to set the value
 * for a rectangle object.
 */
public interface RectProvider {
	/**
	 * Fill the specified rectangle with the coordinates for this view.
	 */
	void fillRect(RectF rect);
}
