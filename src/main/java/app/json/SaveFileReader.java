/*
 * Loads a Game from the save directory, falling back to the backup when the main file cannot be
 * read. Each attempt opens the file, streams it through a Gson-backed token reader into Game.read,
 * and closes it. An empty file counts as a failed attempt.
 */
package app.json;

import app.game.Game;
import app.json.impl.GsonTokenReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SaveFileReader extends SaveDirectory {
    /**
     * Field initializers run after the super constructor has stored the root, so these names
     * resolve against it.
     */
    private final File saveFile = getSaveFile();
    private final File backupFile = getBackupFile();

    public SaveFileReader(File saveDirectory) {
        super(saveDirectory);
    }

    private static Game readGame(File file) throws IOException {
        TokenReader input = new GsonTokenReader(new BufferedReader(new FileReader(file)));
        try {
            if (!input.hasNext()) {
                return null;
            }
            return Game.read(input);
        } finally {
            try {
                input.close();
            } catch (IOException ex) {
                // Ignore
            }
        }
    }

    public boolean hasSave() {
        return saveFile.exists() || backupFile.exists();
    }

    public Game load() throws IOException {
        boolean tryBackup = false;
        for (;;) {
            try {
                final Game game = readGame(tryBackup ? backupFile : saveFile);
                if (game == null) {
                    throw new IOException("Unavailable game");
                }
                return game;
            } catch (IOException ex) {
                // Only IOException triggers the single retry, and a missing file counts as one. If
                // the backup also fails, its own exception is the one thrown.
                if (!tryBackup) {
                    tryBackup = true;
                } else {
                    throw ex;
                }
            }
        }
    }

}
