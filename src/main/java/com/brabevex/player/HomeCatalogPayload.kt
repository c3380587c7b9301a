/*
 * Holds movie and series items with their categories for building home snapshots.
 */
package com.brabevex.player

internal data class HomeCatalogPayload(
    val movies: List<MediaItemX>,
    val series: List<MediaItemX>,
    val movieCategories: List<Category>,
    val seriesCategories: List<Category>
)
