/*
 * Keeps a pile's cards in a fixed-capacity array plus a count, so the top card sits at count - 1
 * and only the top end grows or shrinks. Push, peek and remove methods check sizes first and throw
 * IllegalArgumentException or IllegalStateException on overflow or bad counts. serialize and
 * deserialize turn the live cards into a string of two-character card codes, with "--" for a null
 * slot, and back. The copy constructor gives each pile copy its own storage.
 */
package app.model.card;

import java.util.Arrays;

/**
 * Represents card collection of a pile. Array of this class has a limited fixed-size capacity
 * and the cards are added and removed only at the end of the array.
 */
public class CardArray {

  private final Card[] mCards;
  /**
   * Number of slots in use; slots at this position and above are ignored even if they still hold
   * cards.
   */
  private int mCount;

  public CardArray(int capacity) {
    mCards = new Card[capacity];
  }

  private void checkCanAdd(int count) {
    if (mCount + count > mCards.length)
      throw new IllegalArgumentException("Too many cards to add: " + count);
  }

  private void checkCanRemove(int count) {
    // Zero or negative counts are rejected as well as counts above the current size.
    if (count <= 0 || mCount < count)
      throw new IllegalArgumentException(
          "Trying to remove more items (" + count + "), than this card array has (" + mCount + ")"
      );
  }

  private void validateArray(Card[] cards) {
    if (cards == null)
      throw new IllegalArgumentException("Can't add null card array");
    if (cards.length == 0)
      throw new IllegalArgumentException("Can't add empty card array");
  }

  private void checkNotFull() {
    if (mCount == mCards.length)
      throw new IllegalStateException("Card array is full");
  }

  private void checkSelectionSize(int size) {
    if (size <= 0 || mCount < size)
      throw new IllegalArgumentException(
          "Invalid selection size: " + size + ", array size: " + mCount
      );
  }

  public void push(Card card) {
    checkNotFull();
    mCards[mCount++] = card;
  }

  public void pushAll(Card[] cards) {
    validateArray(cards);
    int n = cards.length;
    checkCanAdd(n);
    System.arraycopy(cards, 0, mCards, mCount, n);
    mCount += n;
  }

  public void pushAllReversed(Card[] cards) {
    validateArray(cards);
    int n = cards.length;
    checkCanAdd(n);
    // Copies from the last element to the first, so [a, b, c] lands as c, b, a with a on top.
    for (int i = n -1; i >= 0; i--) {
      mCards[mCount++] = cards[i];
    }
  }

  public void checkIndex(int index) {
    if (index < 0 || index >= mCount)
      throw new IllegalArgumentException("Invalid index: " + index);
  }

  public void checkNotEmpty() {
    if (mCount == 0)
      throw new IllegalStateException("Card array is empty");
  }

  public void clear() {
    // Only the count is reset; later pushes overwrite the old slots.
    if (mCount > 0)
      mCount = 0;
  }

  public void deserialize(String serialized) {
    int n = serialized.length();
    // Each card takes two characters, so an odd length cannot be split; an empty string is allowed
    // and leaves the array empty.
    if (n > 0 && n%2 != 0)
      throw new IllegalArgumentException("Invalid length: " + n);
    if (n/2 > mCards.length)
      throw new IllegalArgumentException(
          "The serialized card array (" + serialized + ") is too long to fit into this one's capacity ("
              + mCards.length + ")"
      );
    int i = 0, j = 0, end = n - 1;
    while (i < end) {
      int to = i + 2;
      String code = serialized.substring(i, to);
      // Codes go through Card.parse, so "00" becomes NONE and "--" restores a null slot written by
      // serialize; "0113" yields SPADES_ACE then SPADES_KING.
      mCards[j++] = "--".equals(code) ? null : Card.parse(code);
      i = to;
    }
    // Previous contents are replaced, since the count becomes the number of codes read.
    mCount = j;
  }

  public Card get(int index) {
    checkIndex(index);
    return mCards[index];
  }

  public Card peek() {
    // An empty array yields Card.NONE rather than null, so callers can read rank or suit without a
    // null check.
    return mCount > 0 ? mCards[mCount - 1] : Card.NONE;
  }

  public Card[] peekTopReversed(int size) {
    checkSelectionSize(size);
    Card[] dst = new Card[size];
    int start = mCount - size, n = 0;
    // Top card first: with cards a to e and size 2 the result is [e, d].
    for (int i = mCount -1; i >= start; i--) {
      dst[n++] = mCards[i];
    }
    return dst;
  }

  public Card[] peekTop(int size) {
    checkSelectionSize(size);
    Card[] dst = new Card[size];
    // Keeps bottom-to-top order: with cards a to e and size 2 the result is [d, e].
    System.arraycopy(mCards, mCount - size, dst, 0, size);
    return dst;
  }

  /**
   * Returns how many cards run from the match to the top, and 0 when absent. With 5
   * cards and a match at 3 the result is 2.
   */
  public int countToTopFrom(int start, Card target) {
    for (int i = start; i < mCount; i++) {
      if (mCards[i] == target)
        return mCount - i;
    }
    return 0;
  }

  public boolean isEmpty() {
    return mCount == 0;
  }

  public void removeTop(int count) {
    checkCanRemove(count);
    mCount -= count;
  }

  public String serialize() {
    StringBuilder s = new StringBuilder(mCount * 2);
    for (int i = 0; i < mCount; i++) {
      Card card = mCards[i];
      if (card == null)
        s.append("--");
      else
        s.append(card.toCode());
    }
    return s.toString();
  }

  @Override
  public String toString() {
    return "CardArray [mCards=" + Arrays.toString(toArray()) + ", mCount=" + mCount + "]";
  }

  public int count() {
    return mCount;
  }

  public Card[] toArray() {
    Card[] arr = new Card[mCount];
    System.arraycopy(mCards, 0, arr, 0, mCount);
    return arr;
  }

  public CardArray(CardArray array) {
    // Cloning the slot array keeps the two arrays independent; the card constants themselves are
    // shared.
    mCards = array.mCards.clone();
    mCount = array.mCount;
  }
}
