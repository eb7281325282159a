package app.model;

import app.game.GameInfo;
import app.game.move.Move;
import app.json.TokenReader;
import app.json.TokenWriter;
import java.io.EOFException;
import java.io.IOException;

/**
 * Represents general properties of a Solitaire game. All implementations should describe mode-specific behavior and set of rules.
 *
 */
public abstract class GameState implements GameInfo {
	private String modeName;
	private boolean deal3;
	/** Current move count */
	private int moveCount;

	/** Current elapsed game time, in milliseconds. */
	private long gameTime;
	private boolean gameStarted;

	GameState() {
	}

	@Override
	public int getMoveCount() {
		return moveCount;
	}

	@Override
	public long getGameTimeSeconds() {
		// Whole seconds, rounded down: 2500 ms gives 2.
		return gameTime / 1000L;
	}

	/**
	 * Marks the game as not started and invokes {@link #onStart()}.
	 */
	public final void restart() {
		gameStarted = false;
		onStart();
	}

	public boolean isStockBlocked() {
		return false;
	}

	/**
	 * True only while the move counter is 0, so undo steps also end this state.
	 */
	public final boolean hasNoMoves() {
		return getMoveCount() == 0;
	}

	protected long getGameTime() {
		return gameTime;
	}

	/**
	 * Increments timer value, if the game has started
	 *
	 * @param millis Elapsed time to add
	 */
	public boolean tickTime( long millis ) {
		if ( gameStarted ) {
			// gameTime is updated before scoreTime sees it. The second check only hits exact
			// multiples, so with 300 ms ticks going from 900 to 1200 returns false.
			return scoreTime( gameTime += millis ) || 0 == gameTime % 1000L;
		}
		return false;
	}

	public final boolean isGameStarted() {
		return gameStarted;
	}

	/**
	 * Returns true only on the first call after a reset or restart.
	 */
	public boolean start() {
		if ( !gameStarted ) {
			gameStarted = true;
			return true;
		}
		return false;
	}

	/**
	 * Resets scores and counters at the beginning of the game.
	 */
	public void reset() {
		moveCount = 0;
		gameTime = 0L;
		gameStarted = false;
		// Runs after the base counters are cleared, so each mode resets its own score.
		resetState();
	}

	/** Sets mode name */
	final void setModeName( String modeName ) {
		this.modeName = modeName;
	}

	/**
	 * Adjusts scores after move is applied
	 *
	 * @param move Move to be applied
	 */
	public void applyMove( Move move, SolitaireState state ) {
		// The counter only ever goes up, and undoMove increments it as well.
		moveCount++;
		scoreMove( move, state );
	}

	/**
	 * Adjusts scores after move is undone.
	 *
	 * @param move Move to be reverted
	 */
	public void undoMove( Move move, SolitaireState state ) {
		moveCount++;
		scoreUndo( move, state );
	}

	public final void load( TokenReader reader ) throws EOFException {
		reader.beginObject();
		while ( reader.hasNext() ) {
			String field = reader.nextName();
			switch ( field ) {
				case "deal3":
					deal3 = reader.nextBoolean();
					break;
				case "moveCount":
					moveCount = reader.nextInt();
					break;
				case "gameTime":
					gameTime = reader.nextLong();
					break;
				case "gameStarted":
					gameStarted = reader.nextBoolean();
					break;
				default:
					// Fields the base class does not know go to loadField and are skipped when the
					// subclass does not claim them.
					if ( !loadField( field, reader ) ) {
						reader.skipValue();
					}
					break;
			}
		}
		reader.endObject();
	}

	/** Saves basic game state values and delegates saving rest values to implementation. */
	public final void save( TokenWriter writer ) throws IOException {
		writer.beginObject();
		writer.writeName( "deal3" );
		writer.writeBoolean( deal3 );
		writer.writeName( "moveCount" );
		writer.writeNumber( moveCount );
		writer.writeName( "gameTime" );
		writer.writeNumber( gameTime );
		writer.writeName( "gameStarted" );
		writer.writeBoolean( gameStarted );
		// Subclass fields are written after the base fields, inside the same container.
		saveExtra( writer );
		writer.endObject();
	}

	/**
	 * Sets whether to deal by 3 cards or by 1.
	 *
	 * @param deal3 {@code true} to deal by 3 cards
	 */
	public void setDeal3( boolean deal3 ) {
		this.deal3 = deal3;
	}

	public boolean hasScore() {
		return false;
	}

	public final boolean isDeal3() {
		return deal3;
	}

	public final String getModeName() {
		return modeName;
	}

	protected void saveExtra( final TokenWriter writer ) throws IOException {
	}

	protected void onStart() {
	}

	protected abstract void resetState();

	protected abstract boolean scoreTime( long timestamp );

	protected abstract boolean scoreMove( Move move, SolitaireState state );

	protected abstract boolean scoreUndo( Move move, SolitaireState state );

	/** @return this state snapshot. Snapshot is independent from current state */
	public abstract GameState copy();

	protected boolean loadField( String field, TokenReader reader ) {
		return false;
	}

	GameState( final GameState other ) {
		// Copies every base field; subclasses copy their own in their own copy constructors.
		this.modeName = other.modeName;
		this.deal3 = other.deal3;
		this.moveCount = other.moveCount;
		this.gameTime = other.gameTime;
		this.gameStarted = other.gameStarted;
	}
}
