/*
 * Read-only List of GameStats that forwards every query to the wrapped source list and adds a
 * lookup by game mode and draw setting. GameStats is a plain class with no equals override, so
 * contains and the index lookups compare by identity, not by content.
 */
package com.elterel.solitaire.ui.stats

import android.text.TextUtils

class StatsList(private val source: List<GameStats>) : List<GameStats> {

    override val size: Int
        get() = count()

    override fun contains(element: GameStats): Boolean {
        return containsElement(element)
    }

    override fun indexOf(element: GameStats): Int {
        return indexOfElement(element)
    }

    override fun get(index: Int): GameStats {
        return source[index]
    }

    override fun isEmpty(): Boolean {
        return source.isEmpty()
    }

    override fun lastIndexOf(element: GameStats): Int {
        return lastIndexOfElement(element)
    }

    override fun containsAll(elements: Collection<GameStats>): Boolean {
        return source.containsAll(elements)
    }

    override fun listIterator(): ListIterator<GameStats> {
        return source.listIterator()
    }

    // Position of the stats for the given game mode and flag, or -1 if absent
    fun indexOfGame(gameMode: String?, draw3: Boolean): Int {
        // A null or empty mode returns -1 without scanning the list.
        if (TextUtils.isEmpty(gameMode)) {
            return -1
        }
        // The first match wins; for example, with entries (A, false) and (A, true), asking for A
        // with draw3 true returns 1.
        for ((i, stats) in source.withIndex()) {
            if (gameMode == stats.gameMode && draw3 == stats.isDraw3) {
                return i
            }
        }
        return -1
    }

    override fun iterator(): Iterator<GameStats> {
        return source.iterator()
    }

    override fun listIterator(location: Int): ListIterator<GameStats> {
        return source.listIterator(location)
    }

    /**
     * The returned view is the source's own subList, not a StatsList, so indexOfGame is not
     * available on it.
     */
    override fun subList(fromIndex: Int, toIndex: Int): List<GameStats> {
        return source.subList(fromIndex, toIndex)
    }

    fun containsElement(element: GameStats): Boolean {
        return source.contains(element)
    }

    fun count(): Int {
        return source.size
    }

    fun indexOfElement(element: GameStats): Int {
        return source.indexOf(element)
    }

    fun lastIndexOfElement(element: GameStats): Int {
        return source.lastIndexOf(element)
    }
}
