/*
 * Drags several cards together as one stack view, hiding each card's source view while the drag
 * lasts and showing the views again when it finishes.
 */
package app.cards.drag;

import android.view.View;

import card.layout.MutablePoint;
import card.layout.cards.CardLayout;

final class MultiCardDragState<Card> extends DragState<Card> {
	private final Card[] cards;

	public MultiCardDragState(DragParameters<Card> params,
			TableProvider callback) {
		super(params, callback);
		// getCards returns a copy, so changes to the parameters' array do not reach this state.
		this.cards = params.getCards();
	}

	@Override
	protected void restoreViews() {
		for (Card card : cards) {
			View cardView = client.getCardView(card);
			// A card the client has no view for any more is skipped.
			if (cardView != null) {
				cardView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected View createDragView(CardLayout<Card> table, 
			MutablePoint point) {
		CardContainer<Card> container = table.createCardStack(client, cards);
		table.setDragView(container);
		point.set(container.getX(), container.getY());
		for (Card card : cards) {
			// The client must return a view for every card here; a null view stops the drag from
			// starting.
			client.getCardView(card).setVisibility(View.INVISIBLE);
		}
		return container;
	}
}
