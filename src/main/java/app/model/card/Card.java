/*
 * Defines the 52 cards plus an invalid NONE placeholder, each holding its suit, rank, color and a
 * zero-based index in suit-then-rank order. toCode and parse turn a card into a two-digit id equal
 * to index plus one and back, with "00" meaning NONE; CardArray uses these codes to save piles.
 * parse and copyValues share a lazily built array of the valid constants. The two move-rule checks
 * compare neighbouring cards for tableau and foundation stacking.
 */
package app.model.card;

/**
 * Card constants.
 */
public enum Card {

  /**
   * NONE has index -1 and is marked invalid, so both move-rule checks throw instead of answering
   * for it.
   */
  NONE(Suit.NONE, Rank.NONE) {
    @Override
    public boolean isRankBelowOppositeColor(Card below) {
      throw new IllegalStateException("This method is not available for invalid card");
    }

    @Override
    public boolean isSuccessorInSuit(Card under) {
      throw new IllegalStateException("This method is not available for invalid card");
    }
  },
  SPADES_ACE(Suit.SPADES, Rank.ACE),
  SPADES_2(Suit.SPADES, Rank.R_2),
  SPADES_3(Suit.SPADES, Rank.R_3),
  SPADES_4(Suit.SPADES, Rank.R_4),
  SPADES_5(Suit.SPADES, Rank.R_5),
  SPADES_6(Suit.SPADES, Rank.R_6),
  SPADES_7(Suit.SPADES, Rank.R_7),
  SPADES_8(Suit.SPADES, Rank.R_8),
  SPADES_9(Suit.SPADES, Rank.R_9),
  SPADES_10(Suit.SPADES, Rank.R_10),
  SPADES_JACK(Suit.SPADES, Rank.JACK),
  SPADES_QUEEN(Suit.SPADES, Rank.QUEEN),
  SPADES_KING(Suit.SPADES, Rank.KING),
  CLUBS_ACE(Suit.CLUBS, Rank.ACE),
  CLUBS_2(Suit.CLUBS, Rank.R_2),
  CLUBS_3(Suit.CLUBS, Rank.R_3),
  CLUBS_4(Suit.CLUBS, Rank.R_4),
  CLUBS_5(Suit.CLUBS, Rank.R_5),
  CLUBS_6(Suit.CLUBS, Rank.R_6),
  CLUBS_7(Suit.CLUBS, Rank.R_7),
  CLUBS_8(Suit.CLUBS, Rank.R_8),
  CLUBS_9(Suit.CLUBS, Rank.R_9),
  CLUBS_10(Suit.CLUBS, Rank.R_10),
  CLUBS_JACK(Suit.CLUBS, Rank.JACK),
  CLUBS_QUEEN(Suit.CLUBS, Rank.QUEEN),
  CLUBS_KING(Suit.CLUBS, Rank.KING),
  DIAMONDS_ACE(Suit.DIAMONDS, Rank.ACE),
  DIAMONDS_2(Suit.DIAMONDS, Rank.R_2),
  DIAMONDS_3(Suit.DIAMONDS, Rank.R_3),
  DIAMONDS_4(Suit.DIAMONDS, Rank.R_4),
  DIAMONDS_5(Suit.DIAMONDS, Rank.R_5),
  DIAMONDS_6(Suit.DIAMONDS, Rank.R_6),
  DIAMONDS_7(Suit.DIAMONDS, Rank.R_7),
  DIAMONDS_8(Suit.DIAMONDS, Rank.R_8),
  DIAMONDS_9(Suit.DIAMONDS, Rank.R_9),
  DIAMONDS_10(Suit.DIAMONDS, Rank.R_10),
  DIAMONDS_JACK(Suit.DIAMONDS, Rank.JACK),
  DIAMONDS_QUEEN(Suit.DIAMONDS, Rank.QUEEN),
  DIAMONDS_KING(Suit.DIAMONDS, Rank.KING),
  HEARTS_ACE(Suit.HEARTS, Rank.ACE),
  HEARTS_2(Suit.HEARTS, Rank.R_2),
  HEARTS_3(Suit.HEARTS, Rank.R_3),
  HEARTS_4(Suit.HEARTS, Rank.R_4),
  HEARTS_5(Suit.HEARTS, Rank.R_5),
  HEARTS_6(Suit.HEARTS, Rank.R_6),
  HEARTS_7(Suit.HEARTS, Rank.R_7),
  HEARTS_8(Suit.HEARTS, Rank.R_8),
  HEARTS_9(Suit.HEARTS, Rank.R_9),
  HEARTS_10(Suit.HEARTS, Rank.R_10),
  HEARTS_JACK(Suit.HEARTS, Rank.JACK),
  HEARTS_QUEEN(Suit.HEARTS, Rank.QUEEN),
  HEARTS_KING(Suit.HEARTS, Rank.KING);

  /**
   * Lazily built copy of values() without NONE, so position id - 1 holds the card with that id;
   * being volatile, a thread that sees it non-null also sees the filled array.
   */
  private static volatile Card[] valuesCache;
  public static void requireValid(Card card) {
    if (!isValid(card))
      throw new IllegalArgumentException("Invalid card: " + card);
  }
  public static Card parse(String value) {
    int id = Integer.parseInt(value);
    if (id == 0)
      return NONE;
    // Ids 1 to 52 map to cards, and any other number makes the array lookup throw; text that is
    // not a number throws NumberFormatException.
    if (valuesCache == null)
      initValuesCache();
    return valuesCache[id - 1];
  }
  public static Card[] copyValues() {
    if (valuesCache == null)
      initValuesCache();
    // A clone is returned so callers cannot alter the shared cache.
    return valuesCache.clone();
  }
  private static synchronized void initValuesCache() {
    // Checked again under the lock because two threads may both have seen null before entering.
    if (valuesCache != null)
      return;
    Card[] vs = Card.values();
    int count = vs.length - 1;
    valuesCache = new Card[count];
    System.arraycopy(vs, 1, valuesCache, 0, count);
  }
  public static boolean isValid(Card card) {
    return card != null && card.valid;
  }
  /**
   * Field initializers run before the constructor body, so index is already set when valid is
   * computed from it; NONE gets -1, SPADES_ACE 0 and HEARTS_KING 51.
   */
  public final int index = this.ordinal() - 1;
  public final Suit suit;
  public final Rank rank;
  public final int rankValue;
  public final boolean valid;
  public final CardColor color;
  Card(Suit suit, Rank rank) {
    this.suit = suit;
    this.rank = rank;
    rankValue = rank.index;
    valid = index >= 0;
    color = suit.color;
  }
  public boolean isRankBelowOppositeColor(Card below) {
    // True when below is exactly one rank lower and of the other color, e.g. HEARTS_8 (rank 7)
    // against SPADES_7 (rank 6) gives 7 - 6 = 1.
    return below.valid && color != below.color && rankValue - below.rankValue == 1;
  }
  public boolean isSuccessorInSuit(Card under) {
    // Within one suit indexes run consecutively by rank, so under must be the next rank up:
    // HEARTS_5 (index 43) then HEARTS_6 (index 44). The suit test rejects SPADES_KING followed by
    // CLUBS_ACE, whose indexes are also adjacent.
    return suit == under.suit && index - under.index == -1;
  }
  public String toCode() {
    int id = index + 1;
    // Pads to two characters so fixed-width parsing works: SPADES_ACE gives "01", HEARTS_KING "52"
    // and NONE "00".
    return id < 10 ? "0" + Integer.toString(id) : Integer.toString(id);
  }
}
