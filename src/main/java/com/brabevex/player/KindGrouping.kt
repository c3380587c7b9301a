/*
 * Groups media items by their kind for Kotlin's Grouping operations such as eachCount.
 */
package com.brabevex.player

import kotlin.collections.Grouping

internal class KindGrouping(private val source: Iterable<MediaItemX>) : Grouping<MediaItemX, MediaKind> {
    override fun sourceIterator(): Iterator<MediaItemX> = source.iterator()
    override fun keyOf(element: MediaItemX): MediaKind = element.kind
}
