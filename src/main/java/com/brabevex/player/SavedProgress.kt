package com.brabevex.player

/** Progreso guardado por contenido. */
data class SavedProgress(
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long,
    val kind: MediaKind? = null,
    val id: String = "",
    val title: String = "",
    val artwork: String = "",
    val seriesId: String = "",
    val episodeId: String = "",
    val ext: String = ""
)
