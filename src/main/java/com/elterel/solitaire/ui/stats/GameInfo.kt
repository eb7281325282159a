package com.elterel.solitaire.ui.stats

import android.os.Parcel
import android.os.Parcelable
import app.game.GameController

class GameInfo : Parcelable {
    val gameName: String?
    private val completed: Boolean

    val isCompleted: Boolean
        get() = completed

    /**
     * The completed flag is taken from the controller's hasTimer().
     */
    constructor(game: GameController) {
        gameName = game.getName()
        completed = game.hasTimer()
    }

    constructor(inGameName: String?, inGameCompleted: Boolean) {
        gameName = inGameName
        completed = inGameCompleted
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name goes first, then completed as 1 or 0. The Parcel constructor reads them back in
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameName)
        dest.writeInt(if (completed) 1 else 0)
    }

    class GameInfoCreator : Parcelable.Creator<GameInfo> {
        override fun createFromParcel(source: Parcel): GameInfo {
            return GameInfo(source)
        }

        override fun newArray(size: Int): Array<GameInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * readString may return null, which is why gameName is nullable.
     */
    private constructor(source: Parcel) : this(
        source.readString(),
        source.readInt() != 0)

    companion object {
        @JvmField
        val CREATOR = GameInfoCreator()
    }
}
