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
	private final Card pile;
	private final int count;

	public PileCount( Card pile, int count ) {
		this.pile = pile;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public Card getPile() {
		return pile;
	}
}
