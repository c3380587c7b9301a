/*
 * Tells live channels, movies and series apart in MediaItemX.
 */
package com.brabevex.player

enum class MediaKind { LIVE, MOVIE, SERIES }
