/*
 * Holds the face-down stock in a 24-slot array and accepts no dropped cards. peekTop returns cards
 * top first and pushAll stores its input reversed, so pushing back a peeked run restores the
 * order: peekTop(3) on a, b, c, d, e gives [e, d, c], and pushAll of that puts e back on top.
 */
package app.model.pile;

import app.json.TokenReader;
import app.json.TokenWriter;
import app.model.card.Card;
import app.model.card.CardArray;
import java.io.IOException;

/**
 * Pile of all the face-down cards during the game.
 */
public class StockPile implements Pile {

  private final CardArray mCards;

  public StockPile() {
    mCards = new CardArray(24);
  }

  @Override
  public int countMatchingTop(Card card) {
    return 0;
  }

  @Override
  public void removeTop(int count) {
    mCards.removeTop(count);
  }

  @Override
  public Card[] peekTop(int count) {
    return mCards.peekTopReversed(count);
  }

  @Override
  public boolean canAccept(Card card, int pullLength) {
    return false;
  }

  @Override
  public void pushAll(Card[] cards) {
    mCards.pushAllReversed(cards);
  }

  public void push(Card card) {
    mCards.push(card);
  }

  public void clear() {
    mCards.clear();
  }

  public void load(TokenReader in) {
    mCards.deserialize(in.nextString());
  }

  public int countAvailable(int draw) {
    // With draw 3 and two cards left this gives 2.
    return Math.min(draw, mCards.count());
  }

  public boolean isEmpty() {
    return mCards.isEmpty();
  }

  public void save(TokenWriter out) throws IOException {
    out.writeString(mCards.serialize());
  }

  public Card[] peekAll() {
    // Throws on an empty pile, because a selection of size 0 is rejected.
    return mCards.peekTopReversed(mCards.count());
  }

  @Override
  public String toString() {
    return "StockPile{mCards=" + mCards + "}";
  }

  public StockPile(StockPile src) {
    mCards = new CardArray(src.mCards);
  }
}
