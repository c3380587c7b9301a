/*
 * Holds a list of rails plus an optional featured item.
 */
package com.brabevex.player

data class HomeSnapshot(val rails: List<Rail>, val featured: MediaItemX?)
