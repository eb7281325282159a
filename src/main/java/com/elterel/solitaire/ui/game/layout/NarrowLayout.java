/*
 * Seven-column arrangement in which stock, waste and foundations share the top row and the tableau
 * fills the row below. Right-hand mode moves the stock and waste right and the foundations left.
 */
package com.elterel.solitaire.ui.game.layout;

class NarrowLayout extends PileLayout {

	public NarrowLayout(CardRenderer renderer, int cardWidth, int cardHeight) {
		super(renderer, cardWidth, cardHeight, 7);
	}

	@Override
	public int getContentWidth() {
		return 0;
	}

	@Override
	protected void arrange(boolean rightHand) {
		if (rightHand) {
			drawStock(6, 0);
			drawWaste(4, 0);
			drawColumns(0, 1);
			drawFoundationRow(0, 0);
		} else {
			drawStock(0, 0);
			drawWaste(1, 0);
			drawColumns(0, 1);
			drawFoundationRow(3, 0);
		}

	}

}
