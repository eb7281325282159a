/*
 * Content provider that keeps the current game in a save file and per-game stats in the SQLite
 * game table. Its call method handles loadGame and saveGame; a save writes the file and then
 * inserts or updates a stats row, all under one lock so loads and saves never interleave. query,
 * insert, update and delete map the two registered URIs to table names and notify observers when
 * rows change.
 */
package com.elterel.solitaire.model;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.game.GameController;
import app.game.GameInfo;
import app.json.SaveFileReader;
import app.json.SaveFileWriter;

import java.io.File;
import java.io.IOException;

/**
 * Provides general contract for game data.
 */
public class SolitaireProvider extends ContentProvider {

    /**
     * Indexed by the UriMatcher codes registered in the constructor: code 0 gives game and code 1
     * gives game_stats.
     */
    private static final String[] tableNames = new String[]{
            "game",
            "game_stats",
    };

    private final Object lock = new Object();
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private ContentResolver resolver;

    private GameStatsDbHelper dbHelper;
    private File filesDir;

    public SolitaireProvider() {
        // These codes must match the positions in tableNames.
        uriMatcher.addURI("com.elterel.solitaire.provider", "game", 0);
        uriMatcher.addURI("com.elterel.solitaire.provider", "game/stats", 1);
    }

    /**
     * Returns null when the bytes cannot be parsed or hold no game; the caller then writes no
     * stats row. game_data is stored only when isWon is true, and game_timestamp only for a
     * new row.
     */
    private ContentValues toContentValues(byte[] gameBytes, boolean gameNew) {
        GameController controller;
        try {
            controller = GameController.fromBytes(gameBytes);
        } catch (IOException e) {
            return null;
        }

        if (controller.getDeal() == null)
            return null;

        boolean won = controller.isWon();
        ContentValues contentValues = new ContentValues();
        contentValues.put("game_deal_id", controller.getDealSeed());
        contentValues.put("game_draw3", controller.isDeal3() ? 1 : 0);
        contentValues.put("game_type", controller.getName());
        contentValues.put("game_finished", controller.isLocked());
        contentValues.put("game_undo_moves", controller.getUndoCount());
        // game_win and game_draw3 are stored as 1 or 0, while game_finished takes the boolean from
        // isLocked as is.
        contentValues.put("game_win", controller.isWon() ? 1 : 0);
        putStats(contentValues, controller.getInfo());
        if (won)
            contentValues.put("game_data", gameBytes);

        if (gameNew)
            contentValues.put("game_timestamp", System.currentTimeMillis());

        return contentValues;
    }

    private String tableFor(Uri uri) {
        // Callers must pass one of the two registered URIs, since the match code is used directly
        // as the array index.
        return tableNames[uriMatcher.match(uri)];
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        int result = db.delete(tableFor(uri), selection, selectionArgs);
        // Observers are notified only when at least one row was removed.
        if (result > 0)
            resolver.notifyChange(uri, null, false);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        long rowId = db.insert(tableFor(uri), null, values);
        // db.insert returns -1 on failure, so observers are notified only when a row was written;
        // the returned URI still carries the row ID, -1 included.
        if (rowId >= 0)
            resolver.notifyChange(uri, null, false);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        resolver = context.getContentResolver();
        filesDir = context.getFilesDir();
        // Building the helper does not open the database; that happens on the first
        // getReadableDatabase or getWritableDatabase call.
        this.dbHelper = new GameStatsDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(tableFor(uri), projection, selection, selectionArgs, null, null, sortOrder, null);
        // Registers the URI so a later notifyChange from insert, update or delete tells this
        // cursor's observers to reload.
        if (cursor != null)
            cursor.setNotificationUri(resolver, uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        int result = db.update(tableFor(uri), values, selection, selectionArgs);
        if (result > 0)
            resolver.notifyChange(uri, null, false);
        return result;
    }

    private void putStats(ContentValues values, GameInfo gameInfo) {
        values.put("game_time", gameInfo.getGameTimeSeconds());
        values.put("game_score", gameInfo.getScore());
        values.put("game_moves", gameInfo.getMoveCount());
    }

    private Long queryLastGameId() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Newest row by _id, at most one; null is returned when the table is empty.
        Cursor cursor = db.query("game",
                new String[]{"_id"},
                null, null, null, null,
                "_id DESC", "1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return cursor.getLong(0);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    private boolean loadLegacyGame(Context context, Bundle result) {
        return false;
    }

    private Bundle loadGameBundle() {
        synchronized (lock) {
            Bundle result = new Bundle();
            SaveFileReader reader = new SaveFileReader(filesDir);
            // Result codes: 1 loaded, -1 no save file, -2 a save file exists but failed to load;
            // loadLegacyGame returns false, so a missing file always gives -1.
            if (!reader.hasSave()) {
                // Try legacy save
                if (!loadLegacyGame(getContext(), result))
                    result.putInt("result", -1);
            } else {
                try {
                    result.putByteArray("gameData", reader.load().toBytes());
                    result.putInt("result", 1);
                } catch (Throwable ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    result.putInt("result", -2);
                }
            }
            return result;
        }
    }

    private Bundle saveGameBundle(byte[] game, boolean gameNew) {
        // Null or empty data is rejected before the lock is taken and before any file or database
        // write.
        if (game == null || game.length == 0)
            throw new IllegalArgumentException("Game data is unavailable");

        synchronized (lock) {
            // The file is written first; the stats row is written even if the file write failed,
            // and the returned Bundle reflects only the file write.
            Bundle result = saveGameOnly(game);
            saveGameValues(game, gameNew);
            return result;
        }
    }

    private Bundle saveGameOnly(byte[] game) {
        Bundle result = new Bundle();
        SaveFileWriter writer = new SaveFileWriter(filesDir);
        try {
            writer.save(game);
            result.putInt("result", 1);
        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // -3 marks a failed file write; GameStatsClient forwards any result other than 1 to
            // its receiver.
            result.putInt("result", -3);
        }
        return result;
    }

    private void saveGameValues(byte[] game, boolean gameNew) {
        // For a continuing game the newest row is updated; for example, gameNew false with newest
        // _id 7 updates row 7 without touching game_timestamp. A new game, or a continuing one
        // with an empty table, inserts a row that has a timestamp.
        Long lastGameId = !gameNew ? queryLastGameId() : null;
        ContentValues values = toContentValues(game, lastGameId == null);
        if (values == null)
            return;

        if (lastGameId != null) {
            // Update last game stats
            update(GameContract.GameTable.uri, values, "_id=?", new String[]{lastGameId.toString()});
        } else {
            // Insert new game stats
            insert(GameContract.GameTable.uri, values);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only these two methods are handled; saveGame needs non-null extras.
        switch (method) {
            case "loadGame":
                return loadGameBundle();
            case "saveGame":
                return saveGameBundle(extras.getByteArray("gameData"),
                        extras.getBoolean("gameNew"));
            default:
                throw new IllegalArgumentException("Unrecognized method: " + method);
        }
    }
}
