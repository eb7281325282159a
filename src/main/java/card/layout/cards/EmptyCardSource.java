/*
 * Reports the given dimensions but has no images: every bitmap getter returns null, which
 * BitmapCardView draws as nothing. CardContext uses it whenever no other source is set.
 */
package card.layout.cards;

import android.graphics.Bitmap;

class EmptyCardSource<Card> implements CardSource<Card>
{
	private final int width;
	private final int height;

	public EmptyCardSource(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public Bitmap getBitmap(Card card) {
		return null;
	}

	@Override
	public Bitmap getStockEmptyBitmap(boolean blocked) {
		return null;
	}

	@Override
	public Bitmap getBackBitmap() {
		return null;
	}

	@Override
	public Bitmap getEmptyTableBitmap() {
		return null;
	}

	@Override
	public Bitmap getPlaceholderBitmap() {
		return null;
	}
}
