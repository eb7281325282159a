/*
 * Serves card images from a user-supplied zip archive in the app's external files directory.
 * open() returns null when storage is not mounted, the archive is absent, or it cannot be opened.
 * The constructor keeps only those requested types whose every variant has a PNG entry, and
 * getCards() exposes them. The caller holds the open ZipFile and closes it through close().
 */
package app.cards;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipCardSource implements CardSource, Closeable
{
	private static final String LOG_TAG = ZipCardSource.class.getSimpleName();

	private final Set<ResourceType> cards;
	private final ZipFile zipFile;

	private ZipCardSource(ZipFile zipFile, ResourceType[] reqCards)
	{
		this.zipFile = zipFile;
		final Set<ResourceType> cards = new HashSet<ResourceType>();

		for (ResourceType card : reqCards)
		{
			boolean hasCardImage = true;
			final int varCount = card.getVariantCount();
			for (int i = 0; i < varCount; i++)
			{
				// One missing variant excludes the whole type, so getCards never lists a type with
				// a gap.
				if (this.getEntry(card.getVariant(i)) == null)
				{
					hasCardImage = false;
					break;
				}
			}

			if (hasCardImage)
			{
				cards.add(card);
			}
		}

		// A read-only view, so callers of getCards cannot change the set.
		this.cards = Collections.unmodifiableSet(cards);
	}

	private ZipEntry getEntry(String cardId)
	{
		return zipFile.getEntry(cardId + ".png");
	}

	public static ZipCardSource open(Context context, ResourceType... reqCards)
	{
		boolean canReadStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (canReadStorage)
		{
			final String zipPath = context.getExternalFilesDir(null) + "/custom_cards.zip";
			final File f = new File(zipPath);
			if (!f.exists())
				return null;

			try
			{
				return new ZipCardSource(new ZipFile(f), reqCards);
			}
			catch (IOException e)
			{
				// Open failures are only logged at debug level and reported as a null source.
				Log.d(LOG_TAG, "Error when opening zip archive", e);
				return null;
			}
		}
		return null;
	}

	@Override
	public String getName()
	{
		return this.zipFile.getName();
	}

	@Override
	public InputStream openStream(String cardId) throws IOException
	{
		ZipEntry entry = this.getEntry(cardId);
		// A card absent from the archive yields a null stream instead of an exception.
		return entry != null ? this.zipFile.getInputStream(entry) : null;
	}

	public Set<ResourceType> getCards()
	{
		return this.cards;
	}

	@Override
	public void close() throws IOException
	{
		zipFile.close();
	}
}
