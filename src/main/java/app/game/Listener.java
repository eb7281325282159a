package app.game;

/**
 * Callbacks about overall game status: progress, flags, status, reset and end.
 */
public interface Listener {
   void onEnd();

   void onFlag(boolean canAutoComplete);

   void onProgress(int msgId);

   void onReset();

   void onStatus(GameInfo info);
}
