/*
 * A named origin of card images, opened by card name as a stream.
 */
package app.cards;

import java.io.IOException;
import java.io.InputStream;

public interface CardSource
{
	public String getName();
	public InputStream openStream(String name) throws IOException;
}
