/*
 * Draws selectionSize cards from the top of the stock onto the waste, and undo moves the same
 * count from the waste back to the stock. The type is fixed at 1, which MoveCodec uses to route
 * decoding to read. Only the size is serialized, and its weight stays the inherited 0.
 */
package app.game.move;

import app.game.GameListener;
import app.model.SolitaireState;
import app.model.card.Card;
import app.model.pile.StockPile;
import app.model.pile.WastePile;
import java.io.IOException;

/**
 * Represents move of drawing cards from STOCK pile to WASTE.
 * <p>
 * Always has weight of 0.
 *
 */
public final class DrawCardsMove extends AbstractMove {

	/**
	 * Undo removes exactly this many cards from the waste, so it must equal the count apply drew.
	 */
	private final int selectionSize;

	public DrawCardsMove( int selectionSize ) {
		super( 1 );
		this.selectionSize = selectionSize;
	}

	static DrawCardsMove read( MoveReader reader ) throws IOException {
		int selectionSize = reader.readInt();
		if ( selectionSize <= 0 ) {
			throw new IOException( "Invalid selection size: " + selectionSize );
		}
		return new DrawCardsMove( selectionSize );
	}

	@Override
	public void undo( SolitaireState state, GameListener listener ) {
		WastePile waste = state.getWastePile();
		Card[] cards = waste.peekTop( selectionSize );
		waste.removeTop( selectionSize );
		state.getStockPile().pushAll( cards );
		listener.onCardsToStock( cards );
	}

	@Override
	public void apply( SolitaireState state, GameListener listener ) {
		StockPile stock = state.getStockPile();
		WastePile waste = state.getWastePile();
		Card[] cards = stock.peekTop( selectionSize );
		stock.removeTop( selectionSize );
		waste.pushAll( cards );
		// Stock emptiness is read after removeTop, so drawing the last stock cards reports true.
		listener.onCardsToWaste( cards, stock.isEmpty(), state.isStockBlocked() );
	}

	@Override
	protected void writeTo( MoveWriter writer ) {
		writer.writeInt( selectionSize );
	}

	@Override
	public String toString() {
		return "DrawCards{" + "mSelectionSize=" + selectionSize + '}';
	}
}
