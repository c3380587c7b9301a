/*
 * Keeps only the latest playback engine and stream details in shared preferences and turns them
 * into display lines. record overwrites every field on each call, and summary reads them back.
 */
package com.brabevex.player

import android.content.Context

object PlaybackDiagnostics {
    private const val PREFS = "m327_playback_diagnostics"

    fun record(
        context: Context,
        engine: PlayerEngine,
        video: String = "",
        audio: String = "",
        resolution: String = ""
    ) {
        // All four keys are written every time, so an argument left at its default replaces an
        // older value with an empty string.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("engine", engine.name)
            .putString("video", video)
            .putString("audio", audio)
            .putString("resolution", resolution)
            .apply()
    }

    fun summary(context: Context): List<String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val engine = prefs.getString("engine", "").orEmpty()
        // A blank engine means nothing usable was recorded, so the other fields are not shown.
        if (engine.isBlank()) return emptyList()
        return buildList {
            add("Motor activo: $engine")
            prefs.getString("video", "")?.takeIf { it.isNotBlank() }?.let {
                add("Video: $it")
            }
            prefs.getString("audio", "")?.takeIf { it.isNotBlank() }?.let {
                add("Audio: $it")
            }
            prefs.getString("resolution", "")?.takeIf { it.isNotBlank() }?.let {
                add("Resolución: $it")
            }
        }
    }
}
