package app.game;

/**
 * Callbacks about overall game status: progress, auto complete, status, finish and end.
 */
public interface Listener {
   void onEnd();

   void onAutoCompleteChanged(boolean canAutoComplete);

   void onProgress(int msgId);

   void onGameFinished();

   void onStatus(GameInfo info);
}
