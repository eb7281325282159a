/*
 * Holds one foundation stack, built from ace to king in a single suit one card at a time.
 * canAccept decides whether a card may land, pushAll and removeTop move cards, and save and load
 * keep the cards as a code string.
 */
package app.model.pile;

import app.json.TokenReader;
import app.json.TokenWriter;
import app.model.card.Card;
import app.model.card.CardArray;
import app.model.card.Rank;
import java.io.IOException;

/**
 * Foundation(home cell) pile.
 */
public class FoundationPile implements Pile {

  private final CardArray mCards;

  public FoundationPile() {
    mCards = new CardArray(13);
  }

  @Override
  public int countMatchingTop(Card card) {
    return mCards.count() > 0 && getTop() == card ? 1 : 0;
  }

  @Override
  public void removeTop(int count) {
    if (count != 1)
      throw new IllegalArgumentException("Can't remove more than 1 card at a time");
    mCards.removeTop(count);
  }

  @Override
  public Card[] peekTop(int count) {
    return mCards.peekTop(count);
  }

  @Override
  public boolean canAccept(Card card, int pullLength) {
    // An empty pile takes only an ace; otherwise the card must be the next rank of the top card's
    // suit, so HEARTS_5 on top accepts HEARTS_6 and nothing else.
    return pullLength == 1 && card.valid &&
        (mCards.isEmpty() ? card.rank == Rank.ACE : getTop().isSuccessorInSuit(card));
  }

  @Override
  public void pushAll(Card[] cards) {
    mCards.pushAll(cards);
  }

  public void clear() {
    mCards.clear();
  }

  public void load(TokenReader in) {
    mCards.deserialize(in.nextString());
  }

  public Card getCard(int index) {
    return mCards.get(index);
  }

  public Card getTop() {
    return mCards.peek();
  }

  public boolean isEmpty() {
    return mCards.isEmpty();
  }

  public boolean isComplete() {
    // An empty pile's top is NONE, whose rank is not KING, so an empty foundation reports false.
    return getTop().rank == Rank.KING;
  }

  public void save(TokenWriter out) throws IOException {
    out.writeString(mCards.serialize());
  }

  public int size() {
    return mCards.count();
  }

  @Override
  public String toString() {
    return "FoundationPile [mCards=" + mCards + "]";
  }

  public FoundationPile(FoundationPile src) {
    mCards = new CardArray(src.mCards);
  }
}
