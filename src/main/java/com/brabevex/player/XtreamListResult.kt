/*
 * Pairs items with a success flag, so empty results differ from failures.
 */
package com.brabevex.player

data class XtreamListResult<T>(val items: List<T>, val successful: Boolean)
