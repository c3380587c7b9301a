package com.brabevex.player

/** Carrega uma janela do guia e anexa ao adapter. */
internal class LoadGuideWindowAction(
    private val channels: List<Channel>,
    private val activity: ChannelsActivity,
) {
    suspend operator fun invoke() {
        // Blocos de 4 canais, um após o outro; cada bloco carrega em paralelo
        val parts = ArrayList<GuideRow>(channels.size)
        for (chunk in channels.chunked(4)) {
            parts += LoadGuideChunkAction(chunk).invoke()
        }
        // start is read before addAll so it is the first new position. For example, 8 existing
        // rows plus 4 new ones notify the range 8..11.
        val start = activity.guideRows.size
        activity.guideRows.addAll(parts)
        activity.guideOffset += channels.size
        activity.guideAdapter.notifyItemRangeInserted(start, parts.size)

        // Focus goes to the first row only after the first window loads. post waits for layout,
        // before which the view holder can be null.
        if (start == 0 && activity.guideRows.isNotEmpty()) {
            activity.binding.guideList.post {
                activity.binding.guideList
                    .findViewHolderForAdapterPosition(0)
                    ?.itemView
                    ?.requestFocus()
            }
        }
    }
}
