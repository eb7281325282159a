/*
 * Push interface for emitting JSON tokens in document order, a name before each object value;
 * writeString alone declares no IOException and returns the writer for chaining.
 */
package app.json;

import java.io.Closeable;
import java.io.IOException;

public interface TokenWriter extends Closeable {
    void writeNumber(long value) throws IOException;
    void writeName(String name) throws IOException;
    @Override
    void close() throws IOException;
    void beginArray() throws IOException;
    void endArray() throws IOException;
    void beginObject() throws IOException;
    void endObject() throws IOException;
    TokenWriter writeString(String value);
    void writeBoolean(boolean value) throws IOException;

}
