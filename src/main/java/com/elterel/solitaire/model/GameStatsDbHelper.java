/*
 * Creates and upgrades the stats SQLite database by running SQL scripts from the db asset folder.
 * The database version equals the number of scripts, so script number i brings the schema to
 * version i; onCreate runs all of them and onUpgrade only those after oldVersion. Each script is
 * split into separate statements before execution.
 */
package com.elterel.solitaire.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

class GameStatsDbHelper extends SQLiteOpenHelper {

    /**
     * Add new scripts only at the end; each position fixes a version number, so existing entries
     * must stay in place.
     */
    private static final String[] scripts = {
            "v001_Initial.sql",
    };

    private final AssetManager assets;

    public GameStatsDbHelper(Context context) {
        super(context, "game-stats.sqlite", null, scripts.length);

        assets = context.getAssets();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0, n = scripts.length; i < n; i++)
            runScript(db, scripts[i]);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, oldVersion 1 and newVersion 3 run scripts[1] and scripts[2].
        for (int i = oldVersion + 1; i <= newVersion; i++)
            runScript(db, scripts[i - 1]);
    }

    private static void runStatements(SQLiteDatabase db, ArrayList<String> statements) {
        for (int i = 0, n = statements.size(); i < n; ++i) {
            String statement = statements.get(i);
            // Empty pieces left by the split are skipped rather than passed to execSQL.
            if (!TextUtils.isEmpty(statement))
                db.execSQL(statement);
        }
    }

    private void runScript(SQLiteDatabase db, String scriptName) {
        try {
            // Statements are all read and the stream closed before any of them runs.
            InputStream script = new BufferedInputStream(assets.open("db/" + scriptName));
            ArrayList<String> statements;
            try {
                statements = parseStatements(script);
            } finally {
                try {
                    script.close();
                } catch (IOException ignored) {
                }
            }
            runStatements(db, statements);
        } catch (IOException e) {
            // A read failure becomes an unchecked SQLException, so the create or upgrade fails.
            throw new SQLException("Error reading SQL script " + scriptName);
        }
    }

    private ArrayList<String> parseStatements(InputStream script) throws IOException {
        ArrayList<String> statementList = new ArrayList<>();
        // The delimiter is a semicolon directly followed by a newline, so each statement must end
        // its line that way to be split there.
        Scanner scanner = new Scanner(script, "UTF-8").useDelimiter(";\n");
        while (scanner.hasNext())
            statementList.add(scanner.next());
        // Scanner does not throw read errors itself, so the last one is fetched and rethrown here.
        IOException ex = scanner.ioException();
        if (ex != null)
            throw ex;
        return statementList;
    }
}
