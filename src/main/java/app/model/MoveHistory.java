/*
 * Keeps a game's moves in play order as a stack: add pushes a move, and pop removes and returns
 * the newest for undo. write encodes each move with MoveCodec into a string array, and read
 * decodes such an array. read appends to the moves already held, so call clear first to replace
 * them.
 */
package app.model;

import app.game.move.Move;
import app.game.move.MoveCodec;
import app.json.TokenReader;
import app.json.TokenWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Used for storing and undo-ing moves of solitaire game mode.
 *
 */
public class MoveHistory {

	/* Contains all moves from the beginning of the game, used for undo feature */
	private final ArrayList<Move> moves = new ArrayList<>();

	public void add( Move act ) {
		moves.add( act );
	}

	public void clear() {
		moves.clear();
	}

	public void read( TokenReader reader ) throws IOException {
		reader.beginArray();
		while ( reader.hasNext() ) {
			moves.add( MoveCodec.decode( reader.nextString() ) );
		}
		reader.endArray();
	}

	/**
	 * Throws IndexOutOfBoundsException when the history is empty, so check size first.
	 */
	public Move pop() {
		int index = moves.size() - 1;
		Move act = moves.get( index );
		moves.remove( index );
		return act;
	}

	public void write( TokenWriter writer ) throws IOException {
		writer.beginArray();
		for ( Move move : moves ) {
			writer.writeString( MoveCodec.encode( move ) );
		}
		writer.endArray();
	}

	public int size() {
		return moves.size();
	}

	@Override
	public String toString() {
		return "SolitaireHistory{" +
				"mMoves=" + moves +
				'}';
	}

	public MoveHistory() {
	}

	/**
	 * The list is new, but it holds the same Move objects as the other history.
	 */
	public MoveHistory( final MoveHistory other ) {
		this.moves.addAll( other.moves );
	}
}
