/*
 * Queries the stats table for every game type except no_score, sorted by type and then with draw-1
 * rows before draw-3 rows. It also reads the type and the draw flag from a result row.
 */
package com.elterel.solitaire.ui.stats;

import android.content.ContentResolver;
import android.database.Cursor;

import com.elterel.solitaire.model.GameContract;

final class StatsQuery {

	/**
	 * isDraw3 reads column 1 and getGameType reads column 0, so game_type and game_draw3 must stay
	 * the first two entries.
	 */
	private static final String[] COLUMNS = new String[] {
		"game_type",
		"game_draw3",
		"total",
		"won",
		"won_ratio",
		"lost",
		"lost_ratio",
		"wins_without_undo",
		"wins_without_undo_ratio",
		"time_total",
		"time_win_min",
		"time_win_max",
		"time_win_avg",
		"score_total",
		"score_min",
		"score_max",
		"score_avg"
	};

	static boolean isDraw3(Cursor cursor) {
		return cursor.getInt(1) == 1;
	}

	static String getGameType(Cursor cursor) {
		return cursor.getString(0);
	}

	static Cursor queryStats(ContentResolver resolver) {
		return resolver.query(GameContract.StatsTable.uri, COLUMNS, "game_type<>?",
			new String[] { "no_score" }, "game_type ASC, game_draw3 ASC");
	}

}
