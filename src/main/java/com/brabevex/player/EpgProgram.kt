package com.brabevex.player

/** One guide program. */
data class EpgProgram(val title: String, val description: String, val startMs: Long, val endMs: Long)
