/*
 * A flippable single-card view that also acts as a drag client for its own card, which can be
 * dragged only while it is face up.
 */
package app.cards.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import card.layout.cards.CardContext;
import card.layout.cards.FlippableCardView;

@SuppressLint("ViewConstructor")
public class SingleCardContainer<Card> extends FlippableCardView<Card> implements DragClient<Card> {

	public SingleCardContainer(Context context, CardContext<Card> cardContext) {
		super(context, cardContext);
	}

	@Override
	public boolean isDraggable(Card card) {
		return isOpen();
	}

	@Override
	public View getCardView(Card card) {
		// The card is compared by identity, so an equal but different card object gets null.
		return card == getCard() ? this : null;
	}

	@Override
	public View getView() {
		return this;
	}
}
