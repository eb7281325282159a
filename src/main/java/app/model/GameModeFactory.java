/*
 * Maps a mode string to a new GameState: "standard", "vegas", "vegas_cumulative" (a VegasGame with
 * cumulative set) or "no_score". The string is stored as the mode name. Any other string throws
 * IllegalArgumentException.
 */
package app.model;

/**
 * GameMode instance factory
 *
 */
public final class GameModeFactory {
    public static GameState create( String type ) {
        GameState game;
        switch ( type ) {
            case "standard":
                game = new StandardGame();
                break;
            case "vegas":
                game = new VegasGame( false );
                break;
            case "vegas_cumulative":
                game = new VegasGame( true );
                break;
            case "no_score":
                game = new NoScoreGame();
                break;
            default:
                game = null;
        }

        // A null type never reaches this line, because a switch on a null String throws
        // NullPointerException.
        if ( game != null ) {
            game.setModeName( type );
            return game;
        }
        throw new IllegalArgumentException( "Unrecognized game mode: " + type );
    }
}
