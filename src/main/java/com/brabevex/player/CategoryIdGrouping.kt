/*
 * Groupings that key media items, and channels through the nested Channels class, by categoryId
 * for Kotlin's Grouping operations such as eachCount.
 */
package com.brabevex.player

import kotlin.collections.Grouping

internal class CategoryIdGrouping(private val source: Iterable<MediaItemX>) : Grouping<MediaItemX, String> {
    override fun sourceIterator(): Iterator<MediaItemX> = source.iterator()
    override fun keyOf(element: MediaItemX): String = element.categoryId

    class Channels(private val source: Iterable<Channel>) : Grouping<Channel, String> {
        override fun sourceIterator(): Iterator<Channel> = source.iterator()
        override fun keyOf(element: Channel): String = element.categoryId
    }
}
