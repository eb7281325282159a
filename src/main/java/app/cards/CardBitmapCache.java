/*
 * Decodes every variant image of every requested resource type into bitmaps during construction
 * and stores them by type for subclasses to fetch. Loading starts with the sampled loader. On the
 * first null bitmap it switches to the canvas-scaling loader and keeps it for that image and all
 * later ones. release() recycles every held bitmap and empties the map.
 */
package app.cards;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class CardBitmapCache
{
	/**
	 * Each value is a Bitmap array with one element per variant, in the type's variant order.
	 */
	private final Map<ResourceType, Object> bitmaps = new HashMap<ResourceType, Object>();

	protected CardBitmapCache(Context context, Map<ResourceType, CardSource> cards,
			int longSide, int shortSide) throws IOException
	{
		BitmapLoader loader = new SampledBitmapLoader(context.getResources().getDisplayMetrics(), longSide, shortSide);
		for (Map.Entry<ResourceType, CardSource> entry : cards.entrySet())
		{
			final ResourceType resourceType = entry.getKey();
			final CardSource cardSource = entry.getValue();
			final int varCount = resourceType.getVariantCount();
			final Bitmap[] res = new Bitmap[varCount];
			for (int i = 0; i < varCount; i++)
			{
				Bitmap b = loader.loadBitmap(cardSource, resourceType.getVariant(i));
				if (b == null)
				{
					// A null from the scaling loader is final, so this throws rather than building
					// another fallback.
					if (loader instanceof ScalingBitmapLoader)
						throw new IllegalStateException("Cannot load bitmap: " + resourceType.getVariant(i));

					// fall back to decoding at full size and scaling on a canvas
					loader = new ScalingBitmapLoader(longSide, shortSide);
					// The fallback replaces the loader variable, so all remaining variants and
					// types also decode through the scaling loader.
					b = loader.loadBitmap(cardSource, resourceType.getVariant(i));
					if (b == null)
						throw new IllegalStateException("Bitmap still cannot be loaded, even after fallback: " + resourceType.getVariant(i));
				}
				res[i] = b;
			}
			bitmaps.put(resourceType, res);
		}
	}

	protected Bitmap getBitmap(ResourceType type)
	{
		final Bitmap[] res = this.getBitmaps(type);
		if (res == null)
			return null;

		// Returns the first variant, which is the only bitmap for a type built from a single
		// variant.
		return res[0];
	}

	protected Bitmap[] getBitmaps(ResourceType type)
	{
		Object val = bitmaps.get(type);
		if (val == null)
			return null;

		return (Bitmap[]) val;
	}

	public void release()
	{
		for (Object cards : bitmaps.values())
		{
			for (Bitmap b : (Bitmap[]) cards)
			{
				// A recycled bitmap can no longer be drawn, so any reference a subclass still
				// holds becomes invalid after release().
				b.recycle();
			}
		}
		bitmaps.clear();
	}
}
