/*
 * All five Listener callbacks are empty, so a subclass overrides only what it needs.
 */
package app.game;

public class EmptyListener implements Listener {
   public void onEnd() {
   }

   public void onAutoCompleteChanged(boolean canAutoComplete) {
   }

   public void onProgress(int msgId) {
   }

   public void onGameFinished() {
   }

   public void onStatus(GameInfo info) {
   }
}
