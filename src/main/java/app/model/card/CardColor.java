/*
 * Card colors, with NONE used by the invalid placeholder suit.
 */
package app.model.card;

public enum CardColor {
  NONE, RED, BLACK;
}
