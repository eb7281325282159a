/*
 * Ranks ace to king; index gives ace 0, king 12, NONE -1.
 */
package app.model.card;

public enum Rank {
  NONE,
  ACE,
  R_2,
  R_3,
  R_4,
  R_5,
  R_6,
  R_7,
  R_8,
  R_9,
  R_10,
  JACK,
  QUEEN,
  KING;

  public final int index = ordinal() - 1;
}
