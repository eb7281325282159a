/*
 * A single drag in progress, built from the drag parameters: it picks a single-card or multi-card
 * state, attaches it to the table at once and forwards every handle operation to it. It also gives
 * the state the table to release its drag view from, and it keeps the tag from the parameters.
 */
package app.cards.drag;

import android.graphics.RectF;

import card.layout.cards.CardLayout;

public final class DragSession<Card> implements DragHandle, DragState.TableProvider {
	private final DragState<Card> state;
	private final CardLayout<Card> table;
	private final Object tag;

	public DragSession(final CardLayout<Card> tv, DragParameters<Card> params) {
		this.table = tv;
		this.tag = params.getTag();
		// The state gets this session as its table provider, and it is attached immediately, so
		// the drag view exists as soon as the constructor returns.
		this.state = DragState.create(params, this);
		attachState();
	}

	private void attachState() {
		state.attach(table);
		onAttach();
	}

	private void onAttach() {
	}

	private void onDetach() {
	}

	public DragClient<Card> getClient() {
		return state.getClient();
	}

	public RectF getBounds() {
		RectF bounds = new RectF();
		// A new rectangle is filled on each call, so callers may keep or change the result freely.
		state.fillBounds(bounds);
		return bounds;
	}

	public CardLayout<?> getTable() {
		// The state asks for the table when it releases its drag view, so this call marks the
		// detach.
		onDetach();
		return table;
	}

	public void animateBack(FinishCallback callback) {
		state.animateBack(callback);
	}

	public void drop() {
		state.drop();
	}

	public void moveTo(float x, float y) {
		state.moveTo(x, y);
	}

	public void cancel() {
		state.cancel();
	}

	@Override
	public Object getTag() {
		return tag;
	}
}
