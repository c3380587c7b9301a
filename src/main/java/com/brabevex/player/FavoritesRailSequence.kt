package com.brabevex.player

/** Flattens a rail into a sequence of its items. */
internal object FavoritesRailSequence : (Rail) -> kotlin.sequences.Sequence<MediaItemX> {
    /**
     * The sequence is lazy, so items are read only as consumers pull them.
     */
    override fun invoke(rail: Rail) = rail.items.asSequence()
}
