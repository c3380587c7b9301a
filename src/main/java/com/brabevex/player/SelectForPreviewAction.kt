/*
 * Turns a channel's now/next programmes into the preview note text, and discards it if another
 * channel was selected in the meantime.
 */
package com.brabevex.player

/** Preenche o painel de preview (EPG now/next) ao selecionar um canal. */
internal class SelectForPreviewAction(
    private val channel: Channel,
    private val activity: ChannelsActivity,
) {
    suspend operator fun invoke() {
        val epg = EpgRepository.currentNext(channel.id)
        if (activity.selectedChannel?.id != channel.id) return
        val nowTitle = epg.first?.title.orEmpty()
        val nextTitle = epg.second?.title.orEmpty()
        activity.selectedEpgText = when {
            // Both titles give now/next text, only a current title gives now text, and a missing
            // current title gives empty text, which leaves the existing note unchanged.
            nowTitle.isBlank() || nextTitle.isBlank() ->
                if (nowTitle.isBlank()) "" else activity.getString(R.string.program_now, nowTitle)
            else -> activity.getString(R.string.program_now_next, nowTitle, nextTitle)
        }
        if (!activity.selectedEpgText.isNullOrBlank()) {
            activity.binding.previewNote.text = activity.selectedEpgText
        }
    }
}
