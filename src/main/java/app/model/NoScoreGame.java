package app.model;

import app.game.move.Move;

/**
 * Game mode implementation without scoring
 *
 */
class NoScoreGame extends GameState {

	/**
	 * Every scoring hook reports no change, so getScore always stays 0 in this mode.
	 */
	@Override
	protected void resetState() {
	}

	@Override
	protected boolean scoreTime( long timestamp ) {
		return false;
	}

	@Override
	protected boolean scoreMove( Move move, SolitaireState state ) {
		return false;
	}

	@Override
	protected boolean scoreUndo( Move move, SolitaireState state ) {
		return false;
	}

	@Override
	public NoScoreGame copy() {
		return new NoScoreGame( this );
	}

	NoScoreGame() {
	}

	@Override
	public int getScore() {
		return 0;
	}

	private NoScoreGame( GameState other ) {
		super( other );
	}
}
