package app.game;

import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;
import java.util.ArrayList;

/**
 * Forwards each GameListener call to every registered listener in the order they were added.
 */
class CompositeGameListener implements GameListener {
   private final ArrayList<GameListener> listeners = new ArrayList<>();

   public void addListener(GameListener listener) {
      // Duplicates are kept, so a listener added twice gets every event twice.
      this.listeners.add(listener);
   }

   public void onClear() {
      int i = 0;

      // Size is read once before the loop, so a listener added during dispatch misses the event,
      // and removing one during dispatch can skip listeners or overrun the list.
      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onClear();
      }

   }

   public void onMove(Pile pile, Pile pile2, Card[] cards) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onMove(pile, pile2, cards);
      }

   }

   public void onPlay(Pile pile, Card card, boolean correctMove) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onPlay(pile, card, correctMove);
      }

   }

   public void onResult(Card[] oldCards, boolean won, boolean revealed) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onResult(oldCards, won, revealed);
      }

   }

   public void onSet(Pile pile, Card[] legalMoves) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onSet(pile, legalMoves);
      }

   }

   public void onStart() {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onStart();
      }

   }

   public void onState(SolitaireState state) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onState(state);
      }

   }

   public void onUndo(Card[] cards) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onUndo(cards);
      }

   }

   public void removeListener(GameListener listener) {
      // Removes only the first matching entry; other copies keep receiving events.
      this.listeners.remove(listener);
   }
}
