/*
 * A named dealer with a seed that fills a SolitaireState.
 */
package app.game.mode;

import app.model.SolitaireState;

public interface GameMode {

    String getName();

    long getSeed();

    void deal(SolitaireState solitaireState);
}
