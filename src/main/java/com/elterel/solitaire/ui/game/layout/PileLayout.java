/*
 * Base for the pile arrangements. layout() derives an even horizontal gap from the available
 * width, stores the origin and the tableau height, and then hands off to the subclass's arrange().
 * The draw helpers that arrange() calls turn column and row grid positions into pixel rectangles
 * and pass them to the CardRenderer. Helper coordinates are relative to the origin, which drawCard
 * adds back. Gap, origin and fan height are state set by layout(), and the helpers read them.
 */
package com.elterel.solitaire.ui.game.layout;

import app.model.Pile;

abstract class PileLayout {
	
	private final int pileCount;
	private final CardRenderer renderer; 
	private final int cardWidth;
	private final int cardHeight;
	private boolean rightHand;

	private int originX;
	private int originY;
	private int gap;
	private int fanHeight;
	
	/**
	 * Width of several cards side by side, with gaps only between them; for 2 cards of 100 with
	 * gap 10 that is 210.
	 */
	private int spanWidth(int cards) {
		return cardWidth * cards + gap * (cards - 1);
	}

	private int pileX(int index) {
		return index * (cardWidth + gap);
	}
	
	private int rowY(int row) {
		return row * cardHeight;
	}
	
	/**
	 * Splits the leftover width into pileCount + 1 equal gaps, one at each side and one between
	 * each pair of piles. For a width of 800 and 7 cards of 100, integer division gives 100 / 8 =
	 * 12. The result is negative when the cards alone exceed the width.
	 */
	private static int computeGap(int contentWidth, int pileCount, int cardWidth) {
		int size = cardWidth * pileCount;
		int whitespace = contentWidth - size;
		return whitespace / (pileCount + 1);
	}
	
	private void drawCard(Pile id, int x, int y, int width, int height) {
		renderer.drawCard(id, x + originX, y + originY, width, height);
	}

	/**
	 * Counts only whole cards and ignores gaps; 1000 / 100 = 10, so ten piles fit.
	 */
	public boolean fitsWidth(int contentWidth) {
		return contentWidth / cardWidth >= pileCount;
	}
	
	protected int getCardWidth() {
		return cardWidth;
	}
	
	protected int getGap() {
		return gap;
	}
	
	// foundation piles
	private static final Pile[] stackOrder = Pile.foundations();

	// tableau piles
	private static final Pile[] fanOrder = Pile.tableauPiles();
	
	public PileLayout(CardRenderer renderer, int cardWidth, int cardHeight, int pileCount) {
		this.renderer = renderer;
		this.cardWidth = cardWidth;
		this.cardHeight = cardHeight;
		this.pileCount = pileCount;
	}
	
	public abstract int getContentWidth();
	
	public final void layout(int width, int height, int topOffset) {
		// The gap must be set before arrange, since pileX and spanWidth read it; the origin then
		// puts one gap of margin on the left.
		gap = computeGap(width, pileCount, cardWidth);
		// This is the height below topOffset, so columns from drawColumns reach the bottom of the
		// area.
		fanHeight = height - topOffset;
		originX = gap;
		originY = topOffset;
		arrange(rightHand);
	}

	protected void drawFoundationRow(int column, int row) {
		int x = pileX(column);
		int offset = cardWidth + gap;
		int y = rowY(row);
		int width = cardWidth;
		int height = cardHeight;
		// Foundations run left to right from the given column, one column step apart.
		for (Pile foundation : stackOrder) {
			drawCard(foundation, x, y, width, height);
			x += offset;			
		}
	}

	protected void drawStacked(int column, int row) {
		int x = pileX(column);
		int y = rowY(row);
		int width = cardWidth;
		int height = cardHeight;
		// With overlap at zero, foundations sit one full card height apart down the column.
		int overlap = 0;
		int offset = height - overlap;
		y += overlap;
		for (Pile foundation : stackOrder) {
			drawCard(foundation, x, y, width, height);
			y += offset;
		}
	}
	
	protected void drawColumns(int index, int top) {
		// Each tableau pile gets the remaining height below the given row
		int x = pileX(index);
		int offset = cardWidth + gap;
		int y = rowY(top);
		int width = cardWidth;
		// With height 1000, topOffset 50, cardHeight 200 and top 1, y is 200 and the height is 950
		// - 200 = 750, so the column ends at 50 + 200 + 750 = 1000.
		int height = fanHeight - y;
		for (Pile id : fanOrder) {
			drawCard(id, x, y, width, height);
			x += offset;
		}
	}
	
	
	protected void drawStock(int column, int row) {
		int x = pileX(column);
		int y = rowY(row);
		int width = cardWidth;
		int height = cardHeight;
		Pile id = Pile.STOCK;
		drawCard(id, x, y, width, height);
	}

	protected void drawWaste(int column, int row) {
		int x = pileX(column);
		int y = rowY(row);
		// The waste is two cards wide, including the gap between them.
		int width = spanWidth(2);
		int height = cardHeight;

		Pile id = Pile.WASTE;
		if (rightHand) {
			// shift to the right in right-hand mode
			float scale = 1.9f;
			// With cardWidth 100 and gap 10, width is 210 and chunkWidth is 190, so x moves right
			// by 20.
			int chunkWidth = (int) (cardWidth * scale);
			x += width - chunkWidth;
		}

		drawCard(id, x, y, width, height);
	}

	protected abstract void arrange(boolean rightHand);


	/**
	 * Only stored here; it takes effect at the next layout() call.
	 */
	public void setRightHand(boolean rightHand) {
		this.rightHand = rightHand;
	}


}
