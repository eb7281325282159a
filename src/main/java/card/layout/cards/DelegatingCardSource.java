package card.layout.cards;

import android.graphics.Bitmap;

/**
 * The delegate is null until setDelegate. CardContext sets it right after construction.
 */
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
	public Bitmap getBackBitmap(boolean horizontal) {
		return delegate.getBackBitmap(horizontal);
	}

	@Override
	public Bitmap getEmptyBitmap() {
		return delegate.getEmptyBitmap();
	}

	@Override
	public Bitmap getDragBitmap() {
		return delegate.getDragBitmap();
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
