package app.game;

import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;

/**
 * Callbacks for changes to piles and cards during moves, undo and deal.
 */
public interface GameListener {
   void onClear();

   void onMove(Pile from, Pile to, Card[] moved);

   void onPlay(Pile pile, Card card, boolean correctMove);

   void onResult(Card[] oldCards, boolean won, boolean revealed);

   void onSet(Pile pile, Card[] legalMoves);

   void onStart();

   void onState(SolitaireState state);

   void onUndo(Card[] cards);
}
