/*
 * Base for the save reader and writer, resolving the main save, backup and temporary files as
 * fixed names inside one root directory.
 */
package app.json;

import java.io.File;

abstract class SaveDirectory {
    private final File rootDir;

    public SaveDirectory(File saveDirectory) {
        this.rootDir = saveDirectory;
    }

    protected File getBackupFile() {
        return new File(rootDir, "game.bak");
    }

    protected File getSaveFile() {
        return new File(rootDir, "game.save");
    }

    protected File getTempFile() {
        return new File(rootDir, "game.temp");
    }

}
