/*
 * Supplies the card dimensions and the bitmaps for card faces, backs and table spots.
 */
package card.layout.cards;

import android.graphics.Bitmap;

public interface CardSource<Card>
{
	Bitmap getBitmap(Card card);

	int getHeight();

	Bitmap getStockEmptyBitmap(boolean blocked);

	Bitmap getBackBitmap();

	Bitmap getEmptyTableBitmap();

	Bitmap getPlaceholderBitmap();

	int getWidth();
}
