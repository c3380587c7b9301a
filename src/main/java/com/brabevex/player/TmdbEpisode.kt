/*
 * Immutable value holding one episode's number and its overview, still and airDate strings.
 */
package com.brabevex.player

data class TmdbEpisode(val number: Int, val overview: String, val still: String, val airDate: String)
