/*
 * Holds drawn cards face-up in a 24-slot array, with only the top card offered for play. Cards are
 * pushed in the given order and removed from the top, dropped cards are refused, and save and load
 * keep the cards as a code string.
 */
package app.model.pile;

import app.json.TokenReader;
import app.json.TokenWriter;
import app.model.card.Card;
import app.model.card.CardArray;
import java.io.IOException;

public class WastePile implements Pile {

  private final CardArray mCards;

  public WastePile() {
    this.mCards = new CardArray(24);
  }

  @Override
  public int countMatchingTop(Card card) {
    // Only the top card can be taken from the waste, so the result is 1 or 0.
    if (mCards.peek() == card)
      return 1;
    return 0;
  }

  @Override
  public void removeTop(int count) {
    mCards.removeTop(count);
  }

  @Override
  public Card[] peekTop(int count) {
    return mCards.peekTop(count);
  }

  @Override
  public boolean canAccept(Card card, int pullLength) {
    return false;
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

  public void save(TokenWriter out) throws IOException {
    out.writeString(mCards.serialize());
  }

  public int size() {
    return mCards.count();
  }

  public Card[] toArray() {
    return mCards.toArray();
  }

  @Override
  public String toString() {
    return "WastePile{mCards=" + mCards + "}";
  }

  public WastePile(WastePile src) {
    mCards = new CardArray(src.mCards);
  }
}
