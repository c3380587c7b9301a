package com.brabevex.player

import kotlin.collections.Grouping

/**
 * Lazy grouping by categoryId; every terminal call such as eachCount() iterates source again.
 */
internal class CategoryIdGrouping(private val source: Iterable<MediaItemX>) : Grouping<MediaItemX, String> {
    override fun sourceIterator(): Iterator<MediaItemX> = source.iterator()
    override fun keyOf(element: MediaItemX): String = element.categoryId
}
