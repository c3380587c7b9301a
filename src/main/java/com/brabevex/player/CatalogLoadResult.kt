/*
 * Holds loaded media items together with whether the load succeeded.
 */
package com.brabevex.player

internal data class CatalogLoadResult(
    val items: List<MediaItemX>,
    val successful: Boolean
)
