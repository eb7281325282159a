/*
 * Holds the content URIs for the game and stats tables and wraps the provider's loadGame and
 * saveGame call methods. Both calls go to the bare authority URI and pass their data only through
 * Bundles.
 */
package com.elterel.solitaire.model;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GameContract {

    private final static Uri authorityUri = buildAuthorityUri("com.elterel.solitaire.provider");

    public static class GameTable {
        public static final Uri uri = Uri.withAppendedPath(authorityUri, "game");
    }

    public static class StatsTable {
        public static final Uri uri = Uri.withAppendedPath(GameContract.authorityUri, "game/stats");
    }

    static Uri buildAuthorityUri(String authority) {
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .build();
    }

    static Bundle loadGame(ContentResolver resolver) {
        return resolver.call(authorityUri, "loadGame", null, null);
    }

    static Bundle saveGame(ContentResolver resolver, byte[] game, boolean gameNew) {
        Bundle arg = new Bundle();
        arg.putByteArray("gameData", game);
        arg.putBoolean("gameNew", gameNew);
        Bundle result = resolver.call(authorityUri, "saveGame", null, arg);
        // resolver.call may return null; an empty Bundle is returned instead after the report, so
        // a caller's getInt("result", 0) reads 0 rather than failing on null.
        if (result == null) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Null result in saveGame"));
            result = Bundle.EMPTY;
        }
        return result;
    }
}
