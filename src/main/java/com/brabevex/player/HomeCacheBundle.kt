/*
 * Pairs optional cached movie and series home snapshots; either may be null.
 */
package com.brabevex.player

data class HomeCacheBundle(
    val movies: HomeSnapshot?,
    val series: HomeSnapshot?
) {
    /**
     * Only true when both snapshots are missing; one present counts as non-empty.
     */
    fun isEmpty(): Boolean = movies == null && series == null
}
