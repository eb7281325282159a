/*
 * Shared base for the modes: it holds the name GameModes assigns, reports seed 0, and ignores
 * setSeed unless a subclass overrides both.
 */
package app.game.mode;

abstract class BaseGameMode implements GameMode {

    private String name;

    @Override
    public final String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    @Override
    public long getSeed() {
        return 0;
    }

    public void setSeed(long seed) {
        // default implementation is empty
    }
}
