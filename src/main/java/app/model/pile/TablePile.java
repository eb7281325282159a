/*
 * Tracks one tableau column as a card array plus the index of the first face-up card, with -1
 * meaning every card is face-down. removeTop, pushAll, flipTop and unflipTop keep that index in
 * step with the cards, while canAccept and push apply the descending, alternating-color rule
 * against the top card. save and load store both as an object with "cards" and "fv" entries.
 */
package app.model.pile;

import app.json.TokenReader;
import app.json.TokenWriter;
import app.model.card.Card;
import app.model.card.CardArray;
import app.model.card.Rank;
import java.io.EOFException;
import java.io.IOException;

/**
 * Tableau pile: face-down cards topped by visible cards of descending rank and alternating colors.
 */
public class TablePile implements Pile {

  private final CardArray mCards;
  /**
   * Cards from this index to the top are face-up; -1 means none are.
   */
  private int mFirstVisibleIndex = -1;

  public TablePile() {
    mCards = new CardArray(19);
  }

  @Override
  public int countMatchingTop(Card card) {
    // The search starts at the first face-up index, and the result is the run length from the
    // match to the top.
    return mCards.isEmpty() ? 0 : mCards.countToTopFrom(mFirstVisibleIndex, card);
  }

  @Override
  public void removeTop(int pullLength) {
    // Measured before removal because countVisible depends on the count; with 5 cards and first
    // visible at 2, removing 3 leaves 2 face-down cards and resets the index to -1.
    boolean hideLast = pullLength == countVisible();
    mCards.removeTop(pullLength);
    if (hideLast) {
      mFirstVisibleIndex = -1;
    }
  }

  @Override
  public Card[] peekTop(int count) {
    return mCards.peekTop(count);
  }

  @Override
  public boolean canAccept(Card under, int pullLength) {
    if (!Card.isValid(under) || pullLength == 0)
      return false;
    // An empty column takes only a move led by a king.
    if (isEmpty()) {
      if (under.rank != Rank.KING)
        return false;
    } else {
      // A column whose cards are all face-down accepts nothing until its top is flipped.
      if (!hasVisibleCards())
        return false;
      if (!getTop().isRankBelowOppositeColor(under))
        return false;
    }
    return true;
  }

  @Override
  public void pushAll(Card[] cards) {
    int prevCount = mCards.count();
    mCards.pushAll(cards);
    if (mFirstVisibleIndex < 0) {
      // On a pile with no face-up cards the first pushed card becomes the first visible one; an
      // empty pile receiving a king run gets index 0.
      mFirstVisibleIndex = prevCount;
    }
  }

  public void push(Card card) {
    Card.requireValid(card);
    // Order is checked only once cards are face-up; while none are, each push adds a face-down
    // card and the index stays -1.
    if (hasVisibleCards() && !getTop().isRankBelowOppositeColor(card))
      throw new IllegalArgumentException("Wrong card order");
    mCards.push(card);
  }

  public boolean isFirstCardVisible() {
    return mFirstVisibleIndex == 0;
  }

  public void clear() {
    mCards.clear();
    mFirstVisibleIndex = -1;
  }

  public void load(TokenReader in) throws EOFException {
    String name;
    in.beginObject();
    while (in.hasNext()) {
      name = in.nextName();
      switch (name) {
        case "cards":
          mCards.deserialize(in.nextString());
          break;
        case "fv":
          // A missing "fv" entry leaves the current index in place.
          mFirstVisibleIndex = in.nextInt();
          break;
        default:
          in.skipValue();
      }
    }
    in.endObject();
  }

  public Card getCard(int index) {
    return mCards.get(index);
  }

  public Card getFirstVisible() {
    return mFirstVisibleIndex >= 0 ? mCards.get(mFirstVisibleIndex) : Card.NONE;
  }

  public int getFirstVisibleIndex() {
    // With no face-up cards this returns the size, so the face-up range from here to the top is
    // empty.
    return mFirstVisibleIndex < 0 ? mCards.count() : mFirstVisibleIndex;
  }

  public Card getTop() {
    return mCards.peek();
  }

  public int countVisible() {
    return mFirstVisibleIndex >= 0 ? mCards.count() - mFirstVisibleIndex : 0;
  }

  public boolean hasVisibleCards() {
    return mFirstVisibleIndex >= 0;
  }

  public Card unflipTop() {
    mCards.checkNotEmpty();
    // Only a pile whose single face-up card is its top can be turned back, reversing flipTop.
    if (mFirstVisibleIndex != mCards.count() - 1)
      throw new IllegalStateException("Can't un-flip top card");
    Card card = mCards.get(mFirstVisibleIndex);
    mFirstVisibleIndex = -1;
    return card;
  }

  public boolean isEmpty() {
    return mCards.isEmpty();
  }

  public boolean isVisible(int index) {
    if (mFirstVisibleIndex < 0)
      return false;
    mCards.checkIndex(index);
    return index >= mFirstVisibleIndex;
  }

  public void save(TokenWriter out) throws IOException {
    out.beginObject();
    out.writeName("cards");
    out.writeString(mCards.serialize());
    out.writeName("fv");
    out.writeNumber(mFirstVisibleIndex);
    out.endObject();
  }

  public Card flipTop() {
    mCards.checkNotEmpty();
    if (hasVisibleCards())
      throw new IllegalStateException("Can't flip if pile already has visible cards");
    // Only the top card is turned face-up.
    mFirstVisibleIndex = mCards.count() - 1;
    return mCards.get(mFirstVisibleIndex);
  }

  @Override
  public String toString() {
    return "TablePile [mCards=" + mCards + ", mFirstVisibleIndex=" + mFirstVisibleIndex + "]";
  }

  public int size() {
    return mCards.count();
  }

  public Card[] toArray() {
    return mCards.toArray();
  }

  public TablePile(TablePile src) {
    mCards = new CardArray(src.mCards);
    mFirstVisibleIndex = src.mFirstVisibleIndex;
  }
}
