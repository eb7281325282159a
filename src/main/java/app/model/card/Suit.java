/*
 * Four suits plus NONE, each fixing its card color; index gives SPADES 0, NONE -1.
 */
package app.model.card;

public enum Suit {
  NONE (CardColor.NONE),
  SPADES(CardColor.BLACK),
  CLUBS(CardColor.BLACK),
  DIAMONDS(CardColor.RED),
  HEARTS(CardColor.RED);

  public final int index = ordinal() - 1;
  public final CardColor color;

  Suit(CardColor color) {
    this.color = color;
  }
}
