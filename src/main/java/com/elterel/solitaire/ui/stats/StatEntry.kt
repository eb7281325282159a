/*
 * One statistic row: a label resource id with an int value, an optional ratio and a flag marking
 * the value as a time, parcelled as four ints in constructor order.
 */
package com.elterel.solitaire.ui.stats

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.elterel.solitaire.R
import com.elterel.ui.TimeFormatter

class StatEntry(
    val labelId: Int,
    private val dataValue: Int,
    private val ratioValue: Int,
    private val timed: Boolean
) : Parcelable {

    val hasRatio: Boolean
        get() = ratioValue != -1

    /**
     * The timed check runs first, so a timed entry ignores ratioValue; otherwise -1 picks the
     * plain string, and for example dataValue 5 with ratioValue 50 fills stats_with_ratio with 5
     * and 50.
     */
    fun format(resources: Resources): String {
        return when {
            timed -> resources.getString(R.string.stats_time, TimeFormatter.formatTime(resources, dataValue.toLong()))
            ratioValue == -1 -> resources.getString(R.string.stats_without_ratio, dataValue)
            else -> resources.getString(R.string.stats_with_ratio, dataValue, ratioValue)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(labelId)
        dest.writeInt(dataValue)
        dest.writeInt(ratioValue)
        dest.writeInt(if (timed) 1 else 0)
    }

    class StatEntryCreator : Parcelable.Creator<StatEntry> {
        override fun createFromParcel(source: Parcel): StatEntry {
            return StatEntry(source)
        }

        override fun newArray(size: Int): Array<StatEntry?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the four ints back in the order writeToParcel wrote them; any nonzero last int makes
     * the entry timed.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt() != 0)

    companion object {

        @JvmField
        val CREATOR = StatEntryCreator()
    }
}
