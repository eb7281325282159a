/*
 * Fallback loader that decodes the image at its stored size with no density scaling. It then draws
 * the image onto a new bitmap of exactly the target size through a filtering, anti-aliased canvas.
 * The result is stretched to both target sides, so the source aspect ratio is not kept. The
 * canvas, paint and rectangles are reused between calls, so calls on one instance must not
 * overlap.
 */
package app.cards;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

final class ScalingBitmapLoader implements BitmapLoader
{
	private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private final Canvas canvas;
	private final Paint paint;
	private final Rect srcRect, dstRect;
	private final int targetWidth, targetHeight;

	ScalingBitmapLoader(int longSide, int shortSide)
	{
		this.decodeOptions.inDither = false;
		this.decodeOptions.inScaled = false;
		this.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		this.canvas = new Canvas();
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.srcRect = new Rect();
		this.dstRect = new Rect();
		this.targetWidth = longSide;
		this.targetHeight = shortSide;
	}

	@Override
	public Bitmap loadBitmap(CardSource cardSource, String name) throws IOException
	{
		InputStream is = cardSource.openStream(name);
		try
		{
			Bitmap src = BitmapFactory.decodeStream(is, null, this.decodeOptions);
			if (src == null)
				return null;

			// An image already at the target size is returned as decoded, skipping the copy.
			if (src.getWidth() == this.targetWidth && src.getHeight() == this.targetHeight)
				return src;

			// Left and top stay 0 from construction, so setting only right and bottom maps the
			// whole source onto the whole destination.
			srcRect.right = src.getWidth();
			srcRect.bottom = src.getHeight();
			dstRect.right = this.targetWidth;
			dstRect.bottom = this.targetHeight;
			Bitmap dst = Bitmap.createBitmap(this.targetWidth, this.targetHeight, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(dst);
			canvas.drawBitmap(src, srcRect, dstRect, paint);
			// The full-size source is no longer needed once drawn, since only dst is returned.
			src.recycle();
			return dst;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ignored)
				{
					// nothing to do about it
				}
			}
		}
	}
}
