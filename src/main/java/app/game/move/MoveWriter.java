/*
 * Builds the '|'-separated integer string that MoveReader parses, writing booleans as 1 or 0 and
 * enums as an ordinal, or -1 for null.
 */
package app.game.move;

/**
 * Helper class for writing move into a string
 *
 */
class MoveWriter {

	private final StringBuilder buf = new StringBuilder();

	public void writeBoolean( boolean bool ) {
		writeInt( bool ? 1 : 0 );
	}

	public void writeEnum( Enum<?> e ) {
		if ( e == null ) {
			writeInt( -1 );
		} else {
			writeInt( e.ordinal() );
		}
	}

	public void writeInt( int i ) {
		appendSeparator();
		buf.append( i );
	}

	/**
	 * An empty buffer means the first value, so writing 1, 3, 0 yields "1|3|0".
	 */
	private void appendSeparator() {
		if ( buf.length() > 0 ) {
			buf.append( '|' );
		}
	}

	public String build() {
		return buf.toString();
	}
}
