/*
 * Fetches the trending list through Tmdb when invoked; it takes no inputs.
 */
package com.brabevex.player

internal class RecoverUnavailableTrending {
    suspend operator fun invoke() = Tmdb.trending()
}
