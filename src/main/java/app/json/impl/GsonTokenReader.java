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
    public boolean isNextBoolean() {
        return reader.I0() == 1;
    }

    @Override
    public void skipValue() {
        reader.D();
    }

    @Override
    public int peek() {
        return reader.I0();
    }

    @Override
    public long nextLong() {
        return reader.c0();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public void beginArray() {
        reader.e();
    }

    @Override
    public void endArray() {
        reader.f();
    }

    @Override
    public void beginObject() {
        reader.g();
    }

    @Override
    public void endObject() {
        reader.h();
    }

    /**
     * Treats only an input that ends at its very first position as "no next value". Any other
     * early end of input is rethrown. This lets an empty save file read as no game instead of a
     * parse error.
     */
    @Override
    public boolean hasNext() throws EOFException {
        try {
            return reader.hasNext();
        } catch (EOFException ex) {
            ex.printStackTrace();
            if (!"End of input at line 1 column 1".equals(ex.getMessage())) {
                throw ex;
            }
            return false;
        }
    }

    @Override
    public String nextName() {
        return reader.w();
    }

    @Override
    public String nextString() {
        return reader.x0();
    }

}
