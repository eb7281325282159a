/*
 * Turns a touch sequence into a drag. A down records the start point, and moves are ignored until
 * they leave the touch slop; then the callback is asked once for a DragHandle that follows later
 * moves. On up, the handle is dropped if the callback accepts its bounds, or sent back with this
 * object as its finish callback. A press that never produced a handle is reported through
 * dropOutside. While a handle is still animating back, new presses are ignored until onFinished
 * clears it.
 */
package card.layout.cards;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.cards.drag.DragClient;
import app.cards.drag.DragHandle;
import app.cards.drag.FinishCallback;

public class TouchDragHandler implements FinishCallback
{
	private final float touchSlop;
	private final DragCallback callback;

	/**
	 * Set once the slop is exceeded, even when beginDrag returns null, so a refused press does not
	 * ask again.
	 */
	private boolean			dragStarted;
	private DragHandle		dragHandler;
	private boolean			pressed;
	private float			downX, downY;

	public TouchDragHandler(Context context, DragCallback callback) {
		this.callback = callback;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private boolean exceedsSlop(final float x, final float y)
	{
		final float dx = Math.abs(downX - x);
		final float dy = Math.abs(downY - y);
		// Movement must exceed touchSlop in either direction. With slop 8, dx=9 or dy=9 triggers.
		return dx > touchSlop || dy > touchSlop;
	}

	private void onDown(float x, float y) {
		// A press is ignored while a handle still exists, for instance during animateBack.
		if (!pressed && dragHandler == null) {
			pressed = true;
			downX = x;
			downY = y;

			dragStarted = false;
			dragHandler = null;
		}
	}

	private void onMove(float x, float y) {
		if (pressed && dragHandler != null) {
			dragHandler.moveTo(x, y);
		} else if (pressed && !dragStarted) {
			if (!exceedsSlop(x, y)) {
				return;
			}

			dragHandler = callback.beginDrag(downX, downY, x, y);
			dragStarted = true;
			if (dragHandler != null) {
				dragHandler.moveTo(x, y);
			}
		}
	}

	private void onUp(final float x, final float y) {
		if (!pressed) {
			return;
		}

		if (dragHandler != null) {
			final DragHandle handle = dragHandler;
			handle.moveTo(x, y);

			if (callback.acceptsDrop(handle.getBounds(), handle.getClient(), handle.getTag())) {
				handle.drop();
				dragHandler = null;
			} else {
				// The handle stays set until onFinished, which blocks new presses in the meantime.
				handle.animateBack(this);
			}
		} else {
			// Reached by taps and by presses whose drag was refused.
			callback.dropOutside(x, y, downX, downY);
		}

		pressed = false;
	}

	@Override
	public void onFinished() {
		dragHandler = null;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				onMove(x, y);
				return true;
			}
			case MotionEvent.ACTION_DOWN: {
				onDown(x, y);
				return true;
			}
			case MotionEvent.ACTION_UP: {
				onUp(x, y);
				return true;
			}
			default: {
				// Any other action, including ACTION_CANCEL, is not consumed and changes no state.
				return false;
			}
		}
	}

	/**
	 * Cancels any active handle and ends the press; unlike onUp, nothing is dropped or reported.
	 */
	public void cancel() {
		if (dragHandler != null) {
			dragHandler.cancel();
			dragHandler = null;
		}
		pressed = false;
	}

	public interface DragCallback {
		boolean acceptsDrop(RectF bounds, DragClient<?> dragView, Object tag);

		DragHandle beginDrag(float x1, float y1, float x2, float y2);

		void dropOutside(final float x, final float y, float downX, float downY);
	}
}
