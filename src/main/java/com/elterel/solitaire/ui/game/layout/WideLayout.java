/*
 * Ten-column arrangement with the waste above the stock in an outer column, the foundations
 * stacked down the opposite edge and the tableau in the middle; right-hand mode swaps the sides.
 */
package com.elterel.solitaire.ui.game.layout;

class WideLayout extends PileLayout {


	public WideLayout(CardRenderer renderer, int cardWidth, int cardHeight) {
		super(renderer, cardWidth, cardHeight, 10);
	}
	
	@Override
	public int getContentWidth() {
		// One card width plus a gap on each side.
		return getCardWidth() + 2 * getGap();
	}

	@Override
	protected void arrange(boolean rightHand) {
		if (rightHand) {
			drawWaste(8, 0);
			drawStock(9, 1);
			drawColumns(1, 0);
			drawStacked(0, 0);
		} else {
			drawWaste(0, 0);
			drawStock(0, 1);
			drawColumns(2, 0);
			drawStacked(9, 0);
		}
	}

}
