/*
 * Every one of the eight GameListener callbacks is empty, so a subclass can override just the
 * board events it cares about.
 */
package app.game;

import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;

public class EmptyGameListener implements GameListener {
   public void onClear() {
   }

   public void onMove(Pile from, Pile to, Card[] moved) {
   }

   public void onPlay(Pile pile, Card card, boolean faceUp) {
   }

   public void onCardsToWaste(Card[] cards, boolean stockEmpty, boolean stockBlocked) {
   }

   public void onSet(Pile pile, Card[] cards) {
   }

   public void onStart() {
   }

   public void onState(SolitaireState state) {
   }

   public void onCardsToStock(Card[] cards) {
   }
}
