/*
 * Shared logic for dragging one or several cards: attach creates the drag view on the table and
 * records where it started, moveTo follows the pointer, and the drag ends by drop, cancel or
 * animateBack. Subclasses supply the drag view and restore the source card views they hid. While
 * an animate-back runs, the animator field is non-null and further animate-back requests are
 * ignored; its end listener finishes the drag and clears the field. attach must be called before
 * any other operation, because every operation works on the view it creates.
 */
package app.cards.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import card.layout.MutablePoint;
import card.layout.ViewUtils;
import card.layout.cards.CardContext;
import card.layout.cards.CardLayout;

abstract class DragState<Card> {
	private float x;
	private float y;
	private final float dragOffsetX;
	private final float dragOffsetY;
	private int width;
	private int height;
	protected final DragClient<Card> client;
	private final TableProvider callback;
	private View view;
	private float startX;
	private float startY;
	private Animator animator;
	private DragStateListener listener;

	public DragState(DragParameters<Card> params, TableProvider callback) {
		this.client = params.getClient();
		this.dragOffsetX = params.getDragOffsetX();
		this.dragOffsetY = params.getDragOffsetY();
		this.callback = callback;
	}

	/**
	 * The hidden source card views are made visible again before the drag view is removed.
	 */
	private void finishDrag() {
		restoreViews();
		releaseView();
	}

	public static <Card> DragState<Card> create(DragParameters<Card> params, TableProvider callback) {
		// A single card gets SingleCardDragState, whose getCard call would throw with several
		// cards.
		return params.hasSeveralCards() ? new MultiCardDragState<Card>(params, callback)
				: new SingleCardDragState<Card>(params, callback);
	}
	protected abstract void restoreViews();

	protected abstract View createDragView(CardLayout<Card> table, MutablePoint point);

	private void releaseView() {
		CardLayout<?> tv = callback.getTable();
		// The table comes from the provider, which for a DragSession also marks the detach.
		tv.removeOverlayView(view);
		tv.clearDragView();
		view = null;
	}

	private void animateTo(float x, float y, EndListener listener) {
		// Only one animation at a time: a request made while one is running, including one from
		// inside the finish callback, is ignored.
		if (animator != null) {
			return;
		}
		animator = ViewUtils.animateTo(view, x, y);
		animator.addListener(listener);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(200).start();
	}

	private void moveView() {
		ViewUtils.setPosition(view, x, y);
		if (listener != null) {
			listener.onStateChanged(this);
		}
	}

	public final void animateBack(FinishCallback callback) {
		animateTo(startX, startY, new FinishListener(callback));
	}

	public final void cancel() {
		// Ending a running animation fires its end listener, which finishes the drag; without an
		// animation the drag finishes at once.
		if (animator != null) {
			animator.end();
		} else {
			finishDrag();
		}
	}

	public final void moveTo(float x, float y) {
		// The touch point is turned into the view's corner: a touch at (150, 200) with an offset
		// of (30, 40) places the view at (120, 160).
		this.x = x - dragOffsetX;
		this.y = y - dragOffsetY;
		moveView();
	}

	public final void drop() {
		// Only the drag view is released; the hidden source card views are left as they are.
		releaseView();
	}

	public DragClient<Card> getClient() {
		return client;
	}

	public void fillBounds(RectF bounds) {
		// For a view at (10, 20) with a card size of 60 by 90, the bounds are (10, 20, 70, 110).
		bounds.set(x, y, x + width, y + height);
	}

	public final void attach(CardLayout<Card> table) {
		CardContext<Card> cardContext = table.getCardContext();
		width = cardContext.getCardWidth();
		height = cardContext.getCardHeight();
		MutablePoint point = new MutablePoint();
		// The subclass writes the drag view's starting position into the point; it becomes the
		// target of animateBack.
		view = createDragView(table, point);
		startX = point.x;
		startY = point.y;
	}

	/**
	 * The callback runs after onEnd, and the animator is cleared only after that.
	 */
	abstract class EndListener extends AnimatorListenerAdapter {
		private final FinishCallback callback;

		public EndListener(FinishCallback callback) {
			this.callback = callback;
		}

		protected abstract void onEnd();

		@Override
		public void onAnimationEnd(Animator animation) {
			onEnd();
			callback.onFinished();
			animator = null;
		}
	}

	class FinishListener extends EndListener {
		public FinishListener(FinishCallback callback) {
			super(callback);
		}

		@Override
		protected void onEnd() {
			finishDrag();
		}
	}

	interface DragStateListener {
		void onStateChanged(DragState<?> state);
	}

	public static interface TableProvider {
		CardLayout<?> getTable();
	}
}
