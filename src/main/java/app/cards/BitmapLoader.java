/*
 * Common contract for turning a named image from a card source into a bitmap.
 */
package app.cards;

import android.graphics.Bitmap;

import java.io.IOException;

interface BitmapLoader
{
	public Bitmap loadBitmap(CardSource cardSource, String name) throws IOException;
}
