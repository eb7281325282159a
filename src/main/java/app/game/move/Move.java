package app.game.move;

import app.game.GameListener;
import app.model.SolitaireState;

/**
 * Abstract interface for a solitaire move, to be used for handling moves in solitaire game.
 *
 */
public interface Move {

	/**
	 * Returns weight for the move. Weight may be used in various ways (for example, to adjust score),
	 * but basically represents how "good" the move is. Applying weight may also depend on the game mode,
	 * this is just a number.
	 *
	 * @return weight of the move
	 */
	int getWeight();

	/**
	 * Moves the cards of this move on the board and notifies the listener.
	 *
	 * @param state Board that this move should be applied to
	 * @param listener Listener notified about card changes
	 */
	void apply( SolitaireState state, GameListener listener );

	/**
	 * Undoes effects set by {@link #apply(SolitaireState, GameListener)}
	 *
	 * @param state Board that this move should be applied to
	 * @param listener Listener notified about card changes
	 */
	void undo( SolitaireState state, GameListener listener );

	/**
	 * @return move type
	 */
	int getType();
}
