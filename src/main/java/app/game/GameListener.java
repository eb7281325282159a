/*
 * Board-change callbacks for moves, plays, stock and waste transfers, highlighted sets and
 * full-state loads. GameController wraps each move and undo between onStart and onClear.
 */
package app.game;

import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;

public interface GameListener {
   void onClear();

   void onMove(Pile from, Pile to, Card[] moved);

   void onPlay(Pile pile, Card card, boolean faceUp);

   void onCardsToWaste(Card[] cards, boolean stockEmpty, boolean stockBlocked);

   void onSet(Pile pile, Card[] cards);

   void onStart();

   void onState(SolitaireState state);

   void onCardsToStock(Card[] cards);
}
