/*
 * Operations the stock, waste, foundation and tableau piles implement for checking and moving
 * cards.
 */
package app.model.pile;

import app.model.card.Card;

/**
 * Card pile.
 */
public interface Pile {

  int countMatchingTop(Card card);
  void removeTop(int count);
  Card[] peekTop(int count);
  boolean canAccept(Card card, int pullLength);
  void pushAll(Card[] cards);
}
