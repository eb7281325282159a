/*
 * Moves the top selectionSize cards from one pile to another as one block and, when flip is set,
 * turns face up the card that block was covering on the source's table pile; undo reverses both
 * steps in the opposite order. The static read rebuilds a move from MoveReader tokens in the order
 * writeTo emits them (source, target, size, flip) and rejects null piles and non-positive sizes.
 * getWeight combines the constructor's type with a bonus for the flip.
 */
package app.game.move;

import app.game.GameListener;
import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;
import java.io.IOException;

/**
 * Represents movement of a selection of 1 or more cards from one pile to another.
 * Move weight depends on the move type.
 * Move can also flip a blocked card in table piles.
 *
 */
public final class CardSelectionMove extends AbstractMove {

	private final Pile source;
	private final Pile target;
	private final int selectionSize;
	/**
	 * When true, apply also flips the top card of state.getTablePile( source.index ), so source
	 * must be a table pile whose index is 0 to 6.
	 */
	private final boolean flip;

	public CardSelectionMove( int type, Pile source, Pile target, int selectionSize ) {
		this( type, source, target, selectionSize, false );
	}

	public CardSelectionMove( int type, Pile source, Pile target, int selectionSize, boolean flip ) {
		super( type );
		this.source = source;
		this.target = target;
		this.selectionSize = selectionSize;
		this.flip = flip;
	}

	/**
	 * All four tokens are consumed before any check. A -1 ordinal written for a null pile comes
	 * back as null and is rejected here with IOException.
	 */
	static CardSelectionMove read( int type, MoveReader reader ) throws IOException {
		Pile[] piles = PILES;
		Pile source = reader.readEnum( piles );
		Pile target = reader.readEnum( piles );
		int selectionSize = reader.readInt();
		boolean flip = reader.readBoolean();

		if ( source == null ) {
			throw new IOException( "Source is null!" );
		}
		if ( target == null ) {
			throw new IOException( "Target is null!" );
		}
		if ( selectionSize <= 0 ) {
			throw new IOException( "Invalid selection size: " + selectionSize );
		}
		return new CardSelectionMove( type, source, target, selectionSize, flip );
	}

	@Override
	public int getWeight() {
		// Weight by move type
		int weight;
		// Example: type 4 with flip set gives 10 + 5 = 15, and type 7 without flip gives -15.
		// Types 6 and 8 fall to the default, so only the flip bonus can count for them.
		switch ( type ) {
			case 3:
				weight = 5;
				break;
			case 4:
				weight = 10;
				break;
			case 5:
				weight = 10;
				break;
			case 7:
				weight = -15;
				break;
			default:
				weight = 0;
		}

		if ( flip ) {
			weight += 5;
		}
		return weight;
	}

	@Override
	public void undo( SolitaireState state, GameListener listener ) {
		// The flipped card of the source pile is reported before cards are moved onto it
		if ( flip ) {
			Card turned = state.getTablePile( source.index ).unflipTop();
			listener.onPlay( source, turned, false );
		}
		app.model.pile.Pile from = state.getPile( target );
		// The block is taken from the target's top, so undo restores the board only if the target
		// has not changed since apply. The same array is then pushed back onto the source.
		Card[] cards = from.peekTop( selectionSize );
		from.removeTop( selectionSize );
		state.getPile( source ).pushAll( cards );
		listener.onMove( target, source, cards );
	}

	@Override
	public void apply( SolitaireState state, GameListener listener ) {
		app.model.pile.Pile from = state.getPile( source );
		Card[] cards = from.peekTop( selectionSize );
		from.removeTop( selectionSize );
		state.getPile( target ).pushAll( cards );
		listener.onMove( source, target, cards );
		// The flip runs after removeTop, so the card turned is the one the moved cards were
		// covering.
		if ( flip ) {
			Card topCard = state.getTablePile( source.index ).flipTop();
			listener.onPlay( source, topCard, true );
		}
	}

	@Override
	protected void writeTo( MoveWriter writer ) {
		// This order must match read exactly; reordering one side without the other decodes the
		// wrong fields.
		writer.writeEnum( source );
		writer.writeEnum( target );
		writer.writeInt( selectionSize );
		writer.writeBoolean( flip );
	}

	@Override
	public String toString() {
		return "CardSelectionMove{"
				+ "mSource=" + source
				+ ", mTarget=" + target
				+ ", mSelectionSize=" + selectionSize
				+ ", mFlip=" + flip + '}';
	}
}
