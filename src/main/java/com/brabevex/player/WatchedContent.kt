/*
 * One history entry, with watchedAt in epoch milliseconds, as record stores it.
 */
package com.brabevex.player

data class WatchedContent(val kind: MediaKind, val id: String, val title: String, val artwork: String, val seriesId: String, val watchedAt: Long)
