package com.elterel.solitaire.ui.stats

import android.os.Parcel
import android.os.Parcelable
import app.game.GameController

class GameInfo : Parcelable {
    val gameName: String?
    private val draw3: Boolean

    val isDraw3: Boolean
        get() = draw3

    /**
     * The draw3 flag is taken from the controller's isDeal3().
     */
    constructor(game: GameController) {
        gameName = game.getName()
        draw3 = game.isDeal3()
    }

    constructor(inGameName: String?, inGameDraw3: Boolean) {
        gameName = inGameName
        draw3 = inGameDraw3
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name goes first, then draw3 as 1 or 0. The Parcel constructor reads them back in
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameName)
        dest.writeInt(if (draw3) 1 else 0)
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
