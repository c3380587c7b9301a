package com.brabevex.player

/** Looks up a poster for the item by name, as a series or a movie. */
internal class MissingPosterLookup(val item: MediaItemX) {
    /**
     * Only SERIES items search as series; every other kind searches as a movie.
     */
    suspend operator fun invoke(): String? =
        Tmdb.poster(item.name, item.kind == MediaKind.SERIES)
}
