/*
 * Decodes an image close to a requested size in two passes. A bounds-only decode reads the stored
 * dimensions. A full decode then uses a power-of-two sample size and covers the remaining factor
 * with density scaling. Both option objects are reused and changed on every call, so calls on one
 * instance must not overlap.
 */
package app.cards;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

final class SampledBitmapLoader implements BitmapLoader
{
	private final BitmapFactory.Options boundsOptions;
	private final BitmapFactory.Options decodeOptions;
	private final int reqWidth, reqHeight;

	SampledBitmapLoader(DisplayMetrics metrics, int longSide, int shortSide)
	{
		this.reqWidth = longSide;
		this.reqHeight = shortSide;
		this.boundsOptions = new BitmapFactory.Options();
		this.boundsOptions.inJustDecodeBounds = true;
		this.decodeOptions = new BitmapFactory.Options();
		// applyScaling sets inDensity relative to this screen density, and the decoder scales
		// pixels by inTargetDensity/inDensity.
		this.decodeOptions.inTargetDensity = metrics.densityDpi;
		this.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	@Override
	public Bitmap loadBitmap(CardSource cardSource, String name) throws IOException
	{
		this.readBounds(cardSource, name);
		this.applyScaling(this.decodeOptions, this.boundsOptions.outWidth, this.boundsOptions.outHeight);
		return this.decodeBitmap(cardSource, name);
	}

	private void applyScaling(BitmapFactory.Options options, int outWidth, int outHeight)
	{
		// The larger ratio is taken so that both sides end up within the requested size. Example:
		// a 2000x1000 image for 800x480 gives max(2.5, 2.08)=2.5. The sample size is 2, leaving
		// 1.25. At 320 dpi, inDensity becomes 400, and the result is 2000/2/1.25=800 by 400.
		double scaling = Math.max(outWidth / (double) this.reqWidth, outHeight / (double) this.reqHeight);
		int factor = this.setSampleSize(options, scaling);
		if (factor > 1)
			scaling /= factor;

		if (scaling != 1.0)
		{
			// When the image is smaller than requested, scaling is below 1, the sample size stays
			// 1, and inDensity drops below the target, so the decoder enlarges the image.
			options.inDensity = (int) Math.round(options.inTargetDensity * scaling);
			options.inScaled = true;
		}
		else
		{
			// An exact fit decodes with no density scaling at all.
			options.inScaled = false;
		}
	}

	private Bitmap decodeBitmap(CardSource cardSource, String name) throws IOException
	{
		Bitmap b = null;
		InputStream is = cardSource.openStream(name);
		try
		{
			b = BitmapFactory.decodeStream(is, null, this.decodeOptions);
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

		return b;
	}

	private void readBounds(CardSource cardSource, String name) throws IOException
	{
		InputStream is = cardSource.openStream(name);
		try
		{
			// Because inJustDecodeBounds is set, this call only fills outWidth and outHeight in
			// boundsOptions and allocates no pixels.
			BitmapFactory.decodeStream(is, null, this.boundsOptions);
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

	// sets the sample size for the given scaling and returns it
	private int setSampleSize(BitmapFactory.Options options, double scaling)
	{
		options.inSampleSize = powerOfTwoAtMost((int) scaling);
		return options.inSampleSize;
	}

	// returns largest power of 2 that is <= specified value (this method works for value > 1)
	private static int powerOfTwoAtMost(int value)
	{
		int pow2 = 1;
		// For values below 2, such as 0 from a scaling under 1, the loop never runs and 1 is
		// returned. Example: 5 gives 4.
		while (pow2 * 2 <= value)
			pow2 *= 2;
		return pow2;
	}
}
