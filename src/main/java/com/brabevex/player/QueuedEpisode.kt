/*
 * Holds an episode's id, ext, name and image in a queue.
 */
package com.brabevex.player

internal data class QueuedEpisode(
    val id: String,
    val ext: String,
    val name: String,
    val image: String
)
