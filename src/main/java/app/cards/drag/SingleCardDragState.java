/*
 * Drags one card as a single-card view, hiding its source view while the drag lasts and showing it
 * again when it finishes.
 */
package app.cards.drag;

import android.view.View;

import card.layout.MutablePoint;
import card.layout.cards.CardLayout;

class SingleCardDragState<Card> extends DragState<Card> {
	private final Card card;

	public SingleCardDragState(DragParameters<Card> params, TableProvider callback) {
		super(params, callback);
		// getCard throws if the parameters hold several cards.
		this.card = params.getCard();
	}

	@Override
	protected void restoreViews() {
		View cardView = client.getCardView(card);
		if (cardView != null) {
			cardView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected View createDragView(CardLayout<Card> table, 
			MutablePoint point) {
		SingleCardContainer<Card> container = table.createSingleCard(client, card);
		table.setDragView(container);
		point.set(container.getX(), container.getY());
		// The source view must exist when the drag starts; restoreViews, by contrast, allows it to
		// be missing.
		client.getCardView(card).setVisibility(View.INVISIBLE);
		return container;
	}
}
