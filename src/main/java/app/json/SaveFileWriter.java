/*
 * Replaces the save file with new bytes in steps that keep a readable copy at each stage. The data
 * is first written to a temporary file and closed there. Only then is the current save moved to
 * the backup name and the temporary file renamed into place.
 */
package app.json;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveFileWriter extends SaveDirectory {
    public SaveFileWriter(File saveDirectory) {
        super(saveDirectory);
    }

    private static long copyStream(InputStream input, OutputStream output) throws IOException {
        final byte[] buffer = new byte[8192];
        long totalCount = 0;
        for (;;) {
            int n = input.read(buffer);
            if (n <= 0) {
                break;
            }
            output.write(buffer, 0, n);
            totalCount += n;
        }
        return totalCount;
    }

    private void deleteFile(File file) throws IOException {
        if (file.exists()) {
            if (!file.delete()) {
                throw new IOException("Unable to delete file: " + file);
            }
        }
    }

    private void renameFile(File from, File to) throws IOException {
        if (!from.renameTo(to)) {
            throw new IOException("Unable to rename " + from + " to " + to);
        }
    }

    public void save(byte[] data) throws IOException {
        final File tempFile = getTempFile();
        // Any earlier temp file is deleted first; if that fails, the save stops before the save or
        // backup file is touched.
        deleteFile(tempFile);

        InputStream input = new ByteArrayInputStream(data);
        OutputStream ostream = new BufferedOutputStream(new FileOutputStream(tempFile));
        try {
            copyStream(input, ostream);
            // Closing flushes the buffer, so a failed flush stops the save before any rename.
            ostream.close();
        } finally {
            try {
                ostream.close();
            } catch (IOException ex) {
                // Only reached after an earlier failure, which is the one thrown
            }
        }

        final File saveFile = getSaveFile();
        if (saveFile.exists()) {
            final File backupFile = getBackupFile();
            // The old backup goes first because File.renameTo may refuse an existing target. If
            // the process stops before the last rename, only the backup remains and
            // SaveFileReader.load falls back to it.
            deleteFile(backupFile);
            renameFile(saveFile, backupFile);
        }
        renameFile(tempFile, saveFile);
    }

}
