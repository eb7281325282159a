/*
 * Forwards every call to whichever source is currently set, so holders of this one object see a
 * new source as soon as setDelegate swaps it. A delegate must be set before first use; CardContext
 * sets one in its constructor.
 */
package card.layout.cards;

import android.graphics.Bitmap;

class DelegatingCardSource<Card> implements CardSource<Card>
{
	private CardSource<Card> delegate;

	@Override
	public Bitmap getBitmap(Card card) {
		return delegate.getBitmap(card);
	}

	@Override
	public int getHeight() {
		return delegate.getHeight();
	}

	@Override
	public Bitmap getStockEmptyBitmap(boolean blocked) {
		return delegate.getStockEmptyBitmap(blocked);
	}

	@Override
	public Bitmap getBackBitmap() {
		return delegate.getBackBitmap();
	}

	@Override
	public Bitmap getEmptyTableBitmap() {
		return delegate.getEmptyTableBitmap();
	}

	@Override
	public Bitmap getPlaceholderBitmap() {
		return delegate.getPlaceholderBitmap();
	}

	@Override
	public int getWidth() {
		return delegate.getWidth();
	}

	public CardSource<Card> getDelegate() {
		return delegate;
	}

	public void setDelegate(CardSource<Card> delegate) {
		this.delegate = delegate;
	}
}
