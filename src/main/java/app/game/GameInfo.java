/*
 * Getters for a game's score, move count and elapsed time in seconds.
 */
package app.game;

public interface GameInfo {
   int getScore();

   int getMoveCount();

   long getGameTimeSeconds();
}
