/*
 * Fans each game-status callback out to the registered Listeners in insertion order, the same way
 * CompositeGameListener does for board events. GameController keeps one for progress codes,
 * status, auto-complete changes, finish and end notices.
 */
package app.game;

import java.util.ArrayList;

class CompositeListener implements Listener {
   private final ArrayList<Listener> listeners = new ArrayList<>();

   public void addListener(Listener listener) {
      this.listeners.add(listener);
   }

   public void onEnd() {
      int i = 0;

      // The size is fixed when the loop starts, so a listener added during a dispatch is first
      // reached on the next call.
      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onEnd();
      }

   }

   public void onAutoCompleteChanged(boolean canAutoComplete) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onAutoCompleteChanged(canAutoComplete);
      }

   }

   public void onProgress(int msgId) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onProgress(msgId);
      }

   }

   public void onGameFinished() {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onGameFinished();
      }

   }

   public void onStatus(GameInfo info) {
      int i = 0;

      for(int size = this.listeners.size(); i < size; ++i) {
         this.listeners.get(i).onStatus(info);
      }

   }

   public void removeListener(Listener listener) {
      this.listeners.remove(listener);
   }
}
