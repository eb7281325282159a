package card.layout.cards;

import android.graphics.Bitmap;

public interface CardSource<Card>
{
	Bitmap getBitmap(Card card);

	/**
	 * Card views read width and height once, when they are constructed.
	 */
	int getHeight();

	Bitmap getBackBitmap(boolean orientationHorizontal);

	Bitmap getEmptyBitmap();

	Bitmap getDragBitmap();

	Bitmap getPlaceholderBitmap();

	int getWidth();
}
