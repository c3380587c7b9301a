package com.brabevex.player

/** Monta uma linha do guia com o programa atual e o próximo (now/next). */
internal class GuideRowLoader(
    private val channel: Channel,
) {
    suspend operator fun invoke(): GuideRow {
        val nowNext = EpgRepository.currentNext(channel.id)
        // first is the current programme and second the next one; either may be null.
        return GuideRow(channel, nowNext.first, nowNext.second)
    }
}
