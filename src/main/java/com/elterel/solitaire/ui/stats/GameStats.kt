/*
 * Holds the statistics of one game mode and draw setting as an ordered list of StatEntry rows,
 * with null rows kept in place. writeToParcel and the private Parcel constructor must stay in
 * step: both handle the mode, then draw3 as an int, then the count, then a presence int per entry
 * followed by that entry's own fields.
 */
package com.elterel.solitaire.ui.stats

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class GameStats(val gameMode: String, private val draw3: Boolean, val data: List<StatEntry?>) : Parcelable {

    val isDraw3: Boolean
        get() = draw3

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout is mode, draw3 flag and entry count. Each entry follows as a 1 plus its fields,
     * or as a lone 0 for a null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameMode)
        dest.writeInt(if (draw3) 1 else 0)
        run {
            val entries = data
            dest.writeInt(entries.size)
            for (entry in entries) {
                if (entry != null) {
                    dest.writeInt(1)
                    entry.writeToParcel(dest, 0)
                } else {
                    dest.writeInt(0)
                }
            }
        }
    }

    class GameStatsCreator : Parcelable.Creator<GameStats> {
        override fun createFromParcel(source: Parcel): GameStats {
            return GameStats(source)
        }

        override fun newArray(size: Int): Array<GameStats?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Arguments are evaluated in order, matching the write order, and the mode must have been
     * written non-null because gameMode is a non-null String. For a count of 3 with markers 1, 0,
     * 1, the list becomes entry, null, entry.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt() != 0,
        kotlin.run {
            val len = source.readInt()
            val array = ArrayList<StatEntry?>(len)
            for (i in 0 until len) {
                array.add(if (source.readInt() != 0) StatEntry.CREATOR.createFromParcel(source) else null)
            }
            array
        })

    companion object {

        @JvmField
        val CREATOR = GameStatsCreator()
    }
}
