/*
 * Immutable holder of one title's details, with year, rating, genres and runtime kept as strings
 * and seasons as an integer count.
 */
package com.brabevex.player

data class TmdbDetails(
    val tmdbId: Int,
    val title: String,
    val backdrop: String,
    val poster: String,
    val overview: String,
    val year: String,
    val rating: String,
    val genres: String,
    val runtime: String,
    val seasons: Int
)
