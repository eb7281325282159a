/*
 * Pull interface for reading JSON tokens in document order; apart from hasNext and close, its
 * methods declare no checked exception, so callers need no IOException handling for them.
 */
package app.json;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;

public interface TokenReader extends Closeable {
    boolean nextBoolean();
    void skipValue();
    int nextInt();
    long nextLong();
    @Override
    void close() throws IOException;
    void beginArray();
    void endArray();
    void beginObject();
    void endObject();
    boolean hasNext() throws EOFException;
    String nextName();
    String nextString();

}
