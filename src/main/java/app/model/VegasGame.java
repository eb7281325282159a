package app.model;

import app.game.move.Move;
import app.game.move.RecycleMove;
import app.json.TokenReader;
import app.json.TokenWriter;
import java.io.IOException;

/**
 * Vegas-styled games add points for card movement to foundations, and there is no separate count of score.
 * In this case, score is the amount of money earned minus the amount paid to start the game.
 * <p>
 * Cumulative version keeps updating total count across multiple generated games.
 * <p>
 * At the beginning of the game, the user pays minus-52 points (minus-52 USD).
 * Each card played to a suit pile scores plus five points (plus-five USD).
 * No points are scored for moving cards around in the main tableau.
 */
class VegasGame extends GameState {

	/**
	 * Fixed per instance: chooses whether resetState carries the previous score forward.
	 */
	private final boolean cumulative;
	private int initialDealScore;
	private int score;
	private int recycleCount;

	VegasGame( boolean cumulative ) {
		this.cumulative = cumulative;
	}

	/**
	 * Five points per card on the four foundations, so 13 cards there give 65.
	 */
	private int foundationScore( SolitaireState state ) {
		int res = 0;
		for ( int i = 0; i < 4; i++ ) {
			res += state.getFoundationPile( i ).size() * 5;
		}
		return res;
	}

	/**
	 * Only recycles are counted; undo passes -1 so the count follows the history.
	 */
	private void countRecycle( Move act, int inc ) {
		if ( act instanceof RecycleMove ) {
			recycleCount += inc;
		}
	}

	private boolean updateScore( SolitaireState state ) {
		// Recomputed from the base each time, so a move and its undo leave the same score; for
		// example, -52 plus 3 foundation cards gives -37.
		int score = initialDealScore + foundationScore( state );
		if ( this.score != score ) {
			this.score = score;
			return true;
		}
		return false;
	}


	@Override
	protected void saveExtra( TokenWriter writer ) throws IOException {
		writer.writeName( "initialDealScore" );
		writer.writeNumber( initialDealScore );
		writer.writeName( "score" );
		writer.writeNumber( score );
		writer.writeName( "recycleCount" );
		writer.writeNumber( recycleCount );
	}

	@Override
	public VegasGame copy() {
		return new VegasGame( this );
	}

	@Override
	public int getScore() {
		return score;
	}

	@Override
	public boolean isStockBlocked() {
		// Without deal by three this always reports game over; with it, game over comes after two
		// recycles.
		return !isDeal3() || recycleCount >= 2;
	}

	@Override
	public boolean hasScore() {
		return score > 0;
	}

	@Override
	protected void resetState() {
		if ( cumulative ) {
			// Charges 52 on top of the carried score, so 13 from the last game becomes -39 and
			// serves as the base for updateScore.
			score -= 52;
		} else {
			score = -52;
		}
		initialDealScore = score;
		recycleCount = 0;
	}

	@Override
	protected boolean scoreTime( long timestamp ) {
		return false;
	}

	@Override
	protected boolean scoreMove( Move act, SolitaireState state ) {
		countRecycle( act, 1 );
		return updateScore( state );
	}

	@Override
	protected boolean scoreUndo( Move move, SolitaireState state ) {
		countRecycle( move, -1 );
		return updateScore( state );
	}

	@Override
	protected boolean loadField( final String field, final TokenReader reader ) {
		switch ( field ) {
			case "initialDealScore":
				initialDealScore = reader.nextInt();
				return true;
			case "score":
				score = reader.nextInt();
				return true;
			case "recycleCount":
				recycleCount = reader.nextInt();
				return true;
		}
		return false;
	}

	@Override
	public void setDeal3( boolean deal3 ) {
		// The deal mode may change only while no move has been counted.
		if ( !hasNoMoves() ) {
			throw new UnsupportedOperationException( "Deal by 3 option cannot be changed in Vegas game type" );
		}
		super.setDeal3( deal3 );
	}

	public VegasGame( VegasGame other ) {
		super( other );
		this.cumulative = other.cumulative;
		this.initialDealScore = other.initialDealScore;
		this.score = other.score;
		this.recycleCount = other.recycleCount;
	}
}
