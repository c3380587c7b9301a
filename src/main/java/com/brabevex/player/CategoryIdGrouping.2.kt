package com.brabevex.player

import kotlin.collections.Grouping

/**
 * Groups channels by categoryId for Grouping operations. Each call iterates source afresh.
 */
private class CategoryIdGrouping(private val source: Iterable<Channel>) : Grouping<Channel, String> {
    override fun sourceIterator(): Iterator<Channel> = source.iterator()
    override fun keyOf(element: Channel): String = element.categoryId
}
