/*
 * Moves selectionSize cards from the waste top back onto the stock, and undo returns the same
 * count from the stock to the waste. The type is fixed at 2. writeTo stores the size and then the
 * deal-by-three flag, and read takes them in that order.
 */
package app.game.move;

import app.game.GameListener;
import app.model.SolitaireState;
import app.model.card.Card;
import app.model.pile.StockPile;
import app.model.pile.WastePile;
import java.io.IOException;

/**
 * Implementation of recycling waste into stock pile.
 *
 */
public final class RecycleMove extends AbstractMove {

	private final int selectionSize;
	private final boolean dealByThree;

	public RecycleMove( int selectionSize, boolean dealByThree ) {
		super( 2 );
		this.selectionSize = selectionSize;
		this.dealByThree = dealByThree;
	}

	static RecycleMove read( MoveReader reader ) throws IOException {
		int selectionSize = reader.readInt();
		// The flag is parsed before the size check, so a bad boolean token fails before a bad size
		// is reported.
		boolean dealByThree = reader.readBoolean();
		if ( selectionSize <= 0 ) {
			throw new IOException( "Invalid selection size: " + selectionSize );
		}
		return new RecycleMove( selectionSize, dealByThree );
	}

	@Override
	public int getWeight() {
		// Under StandardGame scoring, applying this move while dealing by one subtracts 100
		// points, with the score floored at zero.
		return dealByThree ? 0 : -100;
	}

	@Override
	public void undo( SolitaireState state, GameListener listener ) {
		StockPile stock = state.getStockPile();
		WastePile waste = state.getWastePile();
		Card[] cards = stock.peekTop( selectionSize );
		stock.removeTop( selectionSize );
		waste.pushAll( cards );
		// The blocked flag passed here is always false, whereas DrawCardsMove.apply asks
		// state.isStockBlocked().
		listener.onCardsToWaste( cards, stock.isEmpty(), false );
	}

	@Override
	public void apply( SolitaireState state, GameListener listener ) {
		WastePile waste = state.getWastePile();
		StockPile stock = state.getStockPile();
		Card[] cards = waste.peekTop( selectionSize );
		waste.removeTop( selectionSize );
		stock.pushAll( cards );
		listener.onCardsToStock( cards );
	}

	@Override
	protected void writeTo( MoveWriter writer ) {
		writer.writeInt( selectionSize );
		writer.writeBoolean( dealByThree );
	}

	@Override
	public String toString() {
		return "Recycle{" + "mSelectionSize=" + selectionSize + ", mDealBy3=" + dealByThree + '}';
	}
}
