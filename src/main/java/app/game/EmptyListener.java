package app.game;

/**
 * No-op Listener, so subclasses override only the callbacks they use.
 */
public class EmptyListener implements Listener {
   public void onEnd() {
   }

   public void onFlag(boolean canAutoComplete) {
   }

   public void onProgress(int msgId) {
   }

   public void onReset() {
   }

   public void onStatus(GameInfo info) {
   }
}
