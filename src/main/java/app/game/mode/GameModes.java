/*
 * Maps a mode name to a new GameMode, assigns the name and applies the seed. Unknown names throw
 * IllegalArgumentException.
 */
package app.game.mode;

public final class GameModes {

    public static GameMode createByName(String name) {
        return createWithSeed(name, 0);
    }

    public static GameMode createWithSeed(String name, long seed) {
        BaseGameMode mode;
        switch (name) {
            case "random":
                mode = new RandomGameMode();
                break;
            case "test_auto_complete":
                mode = new AutoCompleteTestGameMode();
                break;
            case "test":
                mode = new TestGameMode();
                break;

            default:
                mode = null;
        }

        if (mode == null) {
            throw new IllegalArgumentException("Unrecognized game mode: " + name);
        }

        mode.setName(name);
        // A seed of 0 means none: setSeed is skipped, so a RandomGameMode keeps the random seed
        // from its constructor.
        if (seed != 0) {
            mode.setSeed(seed);
        }

        return mode;
    }
}
