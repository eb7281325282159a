package app.game.move;

import app.model.Pile;

/**
 * Base abstract class for all solitaire move implementations.
 * Currently used for restoring move from history and storing move in history for undo.
 *
 */
abstract class AbstractMove implements Move {

	/**
	 * Cached once because values() returns a new array on every call; readers index it by ordinal.
	 */
	protected static final Pile[] PILES = Pile.values();
	protected final int type;

	public AbstractMove( int type ) {
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public int getWeight() {
		return 0;
	}

	abstract void writeTo( MoveWriter writer );
}
