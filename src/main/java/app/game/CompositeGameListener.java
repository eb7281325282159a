/*
 * Fans each board event out to a list of GameListeners, in the order they were added and with the
 * same arguments. GameController owns one instance and passes it to Game as the single sink for
 * move and undo events, so each registration hears each event once. Every dispatch method follows
 * the same loop, and the class keeps no state beyond the list.
 */
package app.game;

import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;
import java.util.ArrayList;

class CompositeGameListener implements GameListener {
   /**
    * Registration order is call order. Duplicates are allowed, so a listener added twice receives
    * each event twice.
    */
   private final ArrayList<GameListener> listeners = new ArrayList<>();

   public void addListener(GameListener listener) {
      this.listeners.add(listener);
   }

   public void onClear() {
      int i = 0;

      // The size is read once before the loop, so a listener added from inside a callback is first
      // called on the next event.
      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onClear();
      }

   }

   public void onMove(Pile from, Pile to, Card[] cards) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onMove(from, to, cards);
      }

   }

   public void onPlay(Pile pile, Card card, boolean faceUp) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onPlay(pile, card, faceUp);
      }

   }

   public void onCardsToWaste(Card[] cards, boolean stockEmpty, boolean stockBlocked) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onCardsToWaste(cards, stockEmpty, stockBlocked);
      }

   }

   public void onSet(Pile pile, Card[] cards) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onSet(pile, cards);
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

   public void onCardsToStock(Card[] cards) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onCardsToStock(cards);
      }

   }

   /**
    * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice must be
    * removed twice. Removing one that was never added does nothing.
    */
   public void removeListener(GameListener listener) {
      this.listeners.remove(listener);
   }
}
