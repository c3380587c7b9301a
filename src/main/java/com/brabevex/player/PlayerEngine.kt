package com.brabevex.player

/**
 * Playback engine chosen in Settings. The declaration order is the order of the Settings list.
 */
enum class PlayerEngine { AUTOMATIC, MEDIA3, VLC }
