package app.game.move;

import app.model.card.Card;

/**
 * Holds a card together with a count.
 *
 */
public class PileCount {

	/**
	 * Immutable pair of a card and a count, both fixed at construction.
	 */
	private final Card card;
	private final int count;

	public PileCount( Card card, int count ) {
		this.card = card;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public Card getCard() {
		return card;
	}
}
