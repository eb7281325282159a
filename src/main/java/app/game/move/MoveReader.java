/*
 * Splits a '|'-separated string into integer tokens, advancing the cursor pos one token per call.
 * Booleans are read as 0 or 1, and enums as an ordinal with -1 for null. Calls must follow the
 * order MoveWriter wrote the values.
 */
package app.game.move;

import java.io.IOException;

/**
 * Helper class for reading move from a string
 *
 */
class MoveReader {

    private final StringBuilder buf = new StringBuilder();
    private final String data;
    private final int length;

    private int pos;

    public MoveReader( String data ) {
        this.data = data;
        this.length = data.length();
    }

    public boolean readBoolean() throws IOException {
        int read = readInt();
        if ( read == 1 ) {
            return true;
        } else if ( read == 0 ) {
            return false;
        }
        throw new IOException( "Invalid value for boolean: " + read );
    }

    public <T extends Enum<T>> T readEnum( T[] values ) throws IOException {
        int ordinal = readInt();
        // -1 maps to null, matching MoveWriter.writeEnum for a null value.
        return ordinal == -1 ? null : values[ordinal];
    }

    public int readInt() throws IOException {
        // Running out of data throws an unchecked exception, not IOException, so it reaches
        // callers of decode unwrapped.
        if ( pos == length ) {
            throw new IllegalStateException( "No more data to read" );
        }
        buf.setLength( 0 );
        // Consumes the token plus its '|', leaving pos at the next token; for "1|3" the first call
        // returns 1 and the second returns 3. An empty token, as in "||", fails parsing and
        // becomes an IOException.
        while ( pos < length ) {
            char c = data.charAt( pos++ );
            if ( c == '|' ) {
                break;
            }
            buf.append( c );
        }
        String res = buf.toString();
        try {
            return Integer.parseInt( res );
        } catch ( NumberFormatException e ) {
            throw new IOException( "Error parsing " + res, e );
        }
    }
}
