/*
 * A titled row of media items with an optional category and total.
 */
package com.brabevex.player

data class Rail(
    val title: String,
    val items: List<MediaItemX>,
    val categoryId: String = "",
    val total: Int = items.size
)
