/*
 * Reads card images from the app's bundled assets, in a folder named after the source. Each card
 * name maps to a PNG path inside that folder.
 */
package app.cards;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetCardSource implements CardSource
{
	private final AssetManager assets;
	private final String name;
	private final String basePath;

	public AssetCardSource(Context context, String name)
	{
		this.assets = context.getAssets();
		this.name = name;
		// Example: the name "classic" gives the base path "cards/classic/", so openStream("ace")
		// opens "cards/classic/ace.png".
		this.basePath = "cards/" + name + "/";
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public InputStream openStream(String name) throws IOException
	{
		return assets.open(this.basePath + name + ".png");
	}
}
