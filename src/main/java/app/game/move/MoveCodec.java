package app.game.move;

import java.io.IOException;

/**
 * Provides encode/decode tools for moves
 *
 */
public final class MoveCodec {

    /**
     * Parses given string into {@link Move} object.
     *
     * @param str String to parse
     * @return Parsed move
     * @throws IOException If reading move type or any of its correspondent data failed
     */
    public static Move decode( String str ) throws IOException {
        // Format is the type followed by the move's own fields, all integers joined by '|'. For
        // example "3|7|2|1|0" is type 3 from TABLE_1 to FOUNDATION_0, one card, no flip.
        MoveReader reader = new MoveReader( str );
        int type = reader.readInt();
        return readMove( type, reader );
    }

    /**
     * Types 3 to 8 all decode as CardSelectionMove and keep their type for weighting. Unknown
     * types end as null and raise IOException.
     */
    private static Move readMove( int type, MoveReader reader ) throws IOException {
        Move move;
        switch ( type ) {
            case 1:
                move = DrawCardsMove.read( reader );
                break;
            case 2:
                move = RecycleMove.read( reader );
                break;
            case 3:
                move = CardSelectionMove.read( type, reader );
                break;
            case 4:
                move = CardSelectionMove.read( type, reader );
                break;
            case 5:
                move = CardSelectionMove.read( type, reader );
                break;
            case 6:
                move = CardSelectionMove.read( type, reader );
                break;
            case 7:
                move = CardSelectionMove.read( type, reader );
                break;
            case 8:
                move = CardSelectionMove.read( type, reader );
                break;
            default:
                move = null;
        }
        if ( move == null ) {
            throw new IOException( "Unrecognized move type: " + type );
        } else if ( move.getType() != type ) {
            throw new RuntimeException( "Internal error: wrong move type restored! Expected " + type + ", restored: " + move.getType() );
        }
        return move;
    }

    /**
     * Serializes given {@link Move} instance into a string. This string may be later successfully
     * {@link #decode(String) decoded} to the same {@link Move} instance.
     *
     * @param move Move to encode
     * @return Encoded move
     * @throws IOException If the move is not an {@link AbstractMove}
     */
    public static String encode( Move move ) throws IOException {
        // Only AbstractMove exposes writeTo, so other Move implementations cannot be encoded.
        if ( !( move instanceof AbstractMove ) ) {
            throw new IOException( "The passed move is not AbstractSolitaireMove: " + move );
        }
        MoveWriter writer = new MoveWriter();
        // The type goes first so decode can choose the reader before any field is parsed.
        writer.writeInt( move.getType() );
        ( (AbstractMove) move ).writeTo( writer );
        return writer.build();
    }
}
