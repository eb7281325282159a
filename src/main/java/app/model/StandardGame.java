/*
 * Keeps a single score that applyMove, undoMove and tickTime change through scoreMove, scoreUndo
 * and scoreTime. Every one of those changes passes through adjustScore. The score is saved and
 * loaded as the extra "score" field and carried over by the private copy constructor.
 */
package app.model;

import app.game.move.Move;
import app.json.TokenReader;
import app.json.TokenWriter;
import java.io.IOException;

/**
 * Standard scoring: moves add or remove points by their weight, the score never drops below zero,
 * every 10 seconds of game time remove 2 points, and {@link #onStart()} adds a bonus depending on game time.
 *
 */
class StandardGame extends GameState {

	private int score;

	private boolean adjustScore( int weight ) {
		int changed = score + weight;
		if ( changed < 0 ) {
			changed = 0;
		}
		// At score 3, a weight of -15 clamps to 0 and returns true; a second -15 leaves 0 and
		// returns false.
		if ( changed != score ) {
			score = changed;
			return true;
		}
		return false;
	}

	@Override
	protected void saveExtra( TokenWriter writer ) throws IOException {
		writer.writeName( "score" );
		writer.writeNumber( score );
	}

	@Override
	public StandardGame copy() {
		return new StandardGame( this );
	}

	@Override
	public int getScore() {
		return score;
	}

	@Override
	protected void onStart() {
		int startScore = 0;
		// Example: 200 s is 800 quarter-seconds, and 800 >> 2 = 200; 20000 / 200 = 100, and 100 *
		// 35 adds 3500. Below 120 quarter-seconds (30 s) there is no bonus, which also keeps the
		// divisor at 30 or more.
		long quarterSeconds = getGameTime() / 250L;
		if ( quarterSeconds >= 120L ) {
			startScore = (int)( ( 20000L / ( quarterSeconds >> 2 ) ) * 35L );
		}
		if ( startScore > 0 ) {
			score += startScore;
		}
	}

	@Override
	protected void resetState() {
		score = 0;
	}

	@Override
	protected boolean scoreTime( long timestamp ) {
		// The timestamp is the running total after each tick, so the penalty fires only when the
		// total lands exactly on a multiple of 10000 ms.
		return 0 == timestamp % 10000L && adjustScore( -2 );
	}

	@Override
	protected boolean scoreMove( Move move, SolitaireState state ) {
		return adjustScore( move.getWeight() );
	}

	@Override
	protected boolean scoreUndo( Move move, SolitaireState state ) {
		int weight = -move.getWeight();
		// Undoing a move that had weight 10 removes 10. Undoing one that had weight -15 does not
		// refund it but takes 2 more. Undoing a zero-weight move changes nothing.
		return adjustScore( weight > 0 ? -2 : weight );
	}

	@Override
	protected boolean loadField( final String field, final TokenReader reader ) {
		if ( "score".equals( field ) ) {
			score = reader.nextInt();
			return true;
		}
		return false;
	}

	StandardGame() {
	}

	private StandardGame( final StandardGame other ) {
		super( other );
		this.score = other.score;
	}
}
