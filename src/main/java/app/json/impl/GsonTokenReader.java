/*
 * Adapts Gson's JsonReader to TokenReader, delegating each call to the same-named reader method.
 * IOExceptions from Gson go through rethrow, so they leave the undeclared methods unwrapped and
 * still reach the IOException catch in SaveFileReader.load. Booleans are read as integers,
 * matching GsonTokenWriter's encoding.
 */
package app.json.impl;

import app.json.TokenReader;
import com.google.gson.stream.JsonReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

public class GsonTokenReader extends JsonStreamBase implements TokenReader {
    private final JsonReader reader;

    public GsonTokenReader(Reader reader) {
        this.reader = new JsonReader(reader);
    }

    @Override
    public boolean nextBoolean() {
        try {
            // Booleans are stored as numbers: 1 reads as true, and any other integer, such as 0 or
            // 2, reads as false.
            return reader.nextInt() == 1;
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void skipValue() {
        try {
            reader.skipValue();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public int nextInt() {
        try {
            return reader.nextInt();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public long nextLong() {
        try {
            return reader.nextLong();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public void beginArray() {
        try {
            reader.beginArray();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void endArray() {
        try {
            reader.endArray();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void beginObject() {
        try {
            reader.beginObject();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void endObject() {
        try {
            reader.endObject();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * SaveFileReader.readGame calls this first to detect an empty file before parsing.
     */
    @Override
    public boolean hasNext() throws EOFException {
        try {
            // On an empty stream Gson throws EOFException instead of returning false.
            return reader.hasNext();
        } catch (EOFException ex) {
            // The trace is printed for every EOFException, including the expected empty-input
            // case.
            ex.printStackTrace();
            // Only the exact message for input that ends before its first character maps to false.
            // An EOF later in the document, such as a truncated save, is thrown, and load treats
            // it as a failed attempt.
            if (!"End of input at line 1 column 1 path $".equals(ex.getMessage())) {
                throw ex;
            }
            return false;
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public String nextName() {
        try {
            return reader.nextName();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public String nextString() {
        try {
            return reader.nextString();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

}
