/*
 * Turns the stats cursor into a StatsList held as LiveData and recomputes it when the game table
 * changes. The constructor registers a ContentObserver whose onChange calls invalidate(), which
 * makes ComputableLiveData run compute() again on its executor; close() removes that registration.
 * compute builds one GameStats per cursor row, whose entry list mixes rows built by createStat
 * with null separators.
 */
package com.elterel.solitaire.ui.stats

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import androidx.annotation.StringRes
import androidx.lifecycle.ComputableLiveData
import com.elterel.solitaire.R
import com.elterel.solitaire.model.GameContract

@SuppressLint("RestrictedApi")
internal class StatsLoader(private val context: Context) : ComputableLiveData<StatsList?>() {

    /**
     * The provider notifies the game URI of each change to the games behind the stats; each one
     * makes the stats reload.
     */
    private val observer = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            invalidate()
        }
    }

    init {
        context.contentResolver.registerContentObserver(GameContract.GameTable.uri, false, observer)
    }

    fun close() {
        context.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * Returns null when StatsQuery.queryStats gives no cursor; otherwise use closes the cursor
     * after the rows are read, even if an exception is thrown, and an empty cursor gives an empty
     * StatsList.
     */
    override fun compute(): StatsList? {
        // Numbers passed to createStat are column indices of the stats cursor
        return StatsQuery.queryStats(context.contentResolver)?.use { stats ->
            val list: MutableList<GameStats> = ArrayList()
            while (stats.moveToNext()) {
                val entries: MutableList<StatEntry?> = ArrayList()
                entries.add(stats.createStat(R.string.stats_games_played, 2))
                entries.add(stats.createStat(R.string.stats_games_won, 3, 4))
                entries.add(stats.createStat(R.string.stats_games_lost, 5, 6))
                // The three null entries keep each game's list at 15 positions, and GameStats
                // parcels each one as a lone 0 marker.
                entries.add(null)
                entries.add(stats.createStat(R.string.stats_wins_without_undo, 7, 8))
                entries.add(null)
                entries.add(stats.createStat(R.string.stats_total_time, 9, isTimeValue = true))
                entries.add(stats.createStat(R.string.stats_fastest_win, 10, isTimeValue = true))
                entries.add(stats.createStat(R.string.stats_slowest_win, 11, isTimeValue = true))
                entries.add(stats.createStat(R.string.stats_time_win_average, 12, isTimeValue = true))
                entries.add(null)
                entries.add(stats.createStat(R.string.stats_score_total, 13))
                entries.add(stats.createStat(R.string.stats_score_min, 14))
                entries.add(stats.createStat(R.string.stats_score_max, 15))
                entries.add(stats.createStat(R.string.stats_score_avg, 16))
                // The mode and the draw flag come from the same row the entries were read from.
                val game = StatsQuery.getGameType(stats)
                val draw3 = StatsQuery.isDraw3(stats)
                list.add(GameStats(game, draw3, entries))
            }
            StatsList(list)
        }
    }

    /**
     * labelId is stored as StatEntry.labelId. A negative ratioIndex yields the -1 no-ratio marker.
     */
    private fun Cursor.createStat(@StringRes labelId: Int, dataIndex: Int, ratioIndex: Int = -1, isTimeValue: Boolean = false): StatEntry {
        // For example, createStat(id, 3, 4) takes data from column 3 and the ratio from column 4,
        // while createStat(id, 2) gets ratio -1.
        return StatEntry(labelId, getInt(dataIndex), if (ratioIndex >= 0) getInt(ratioIndex) else -1, isTimeValue)
    }
}
