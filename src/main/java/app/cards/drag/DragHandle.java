/*
 * Controls one running drag: its bounds, moving it, and dropping, cancelling or animating it back.
 */
package app.cards.drag;

import android.graphics.RectF;

public interface DragHandle {
	DragClient<?> getClient();
	Object getTag();

	RectF getBounds();

	void animateBack(FinishCallback callback);
	void drop();
	void moveTo(float x, float y);
	void cancel();
}
