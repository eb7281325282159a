/*
 * Adapts Gson's JsonWriter to TokenWriter, passing each call straight to the matching writer
 * method. Unlike the others, writeString converts Gson's IOException via rethrow and returns this
 * so calls can be chained.
 */
package app.json.impl;

import app.json.TokenWriter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

public class GsonTokenWriter extends JsonStreamBase implements TokenWriter {
    private final JsonWriter writer;

    public GsonTokenWriter(Writer writer) {
        this.writer = new JsonWriter(writer);
    }

    @Override
    public void writeNumber(long value) throws IOException {
        writer.value(value);
    }

    @Override
    public void writeName(String name) throws IOException {
        writer.name(name);
    }

    /**
     * Closing the JsonWriter also closes the Writer passed to the constructor, and Gson throws if
     * an array or object is still open.
     */
    @Override
    public void close() throws IOException {
        writer.close();
    }

    @Override
    public void beginArray() throws IOException {
        writer.beginArray();
    }

    @Override
    public void endArray() throws IOException {
        writer.endArray();
    }

    @Override
    public void beginObject() throws IOException {
        writer.beginObject();
    }

    @Override
    public void endObject() throws IOException {
        writer.endObject();
    }

    @Override
    public TokenWriter writeString(String value) {
        try {
            writer.value(value);
        } catch (IOException ex) {
            throw rethrow(ex);
        }
        return this;
    }

    @Override
    public void writeBoolean(boolean value) throws IOException {
        // Writes 1 or 0 rather than a JSON boolean, the form GsonTokenReader.nextBoolean reads
        // back with its equals-1 test.
        writer.value(value ? 1L : 0L);
    }

}
