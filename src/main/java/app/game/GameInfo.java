package app.game;

/**
 * Read-only status passed to Listener.onStatus.
 */
public interface GameInfo {
   int getCount();

   int getIndex();

   long getTimestamp();
}
