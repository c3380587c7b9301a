/*
 * Loads now/next rows for every channel in a chunk concurrently and returns them in chunk order;
 * if one lookup fails, the others are cancelled.
 */
package com.brabevex.player

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Carrega um bloco de canais em paralelo. */
internal class LoadGuideChunkAction(
    private val chunk: List<Channel>,
) {
    suspend operator fun invoke(): List<GuideRow> = coroutineScope {
        chunk.map { channel ->
            async { GuideRowLoader(channel).invoke() }
        }.awaitAll()
    }
}
