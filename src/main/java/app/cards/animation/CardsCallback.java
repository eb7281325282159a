/*
 * Receives the array of cards once a card animation has ended.
 */
package app.cards.animation;

public interface CardsCallback<Card> {
	void onComplete(Card[] cards);
}
