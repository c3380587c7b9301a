/*
 * Shows a fixed list of episodes as RecyclerView rows with number, title, plot, artwork and a
 * watch-progress bar, and passes the tapped item to onClick. Text and image are filled in
 * onBindViewHolder, while progress is read from PlaybackProgress in onViewAttachedToWindow, so it
 * is read again each time a row is attached to the window, not only when it is bound.
 */
package com.brabevex.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.brabevex.player.ui.FocusEffects

internal class EpisodeAdapter(private val items: List<MediaItemX>, private val onClick: (MediaItemX) -> Unit) : RecyclerView.Adapter<EpisodeAdapter.VH>() {
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val image: ImageView = v.findViewById(R.id.episodeImage)
        val name: TextView = v.findViewById(R.id.episodeName)
        val number: TextView = v.findViewById(R.id.episodeNumber)
        val description: TextView = v.findViewById(R.id.episodeDescription)
        val progress: ProgressBar = v.findViewById(R.id.episodeProgress)
    }
    /**
     * FocusEffects.apply runs once per inflated row, not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false)).also { FocusEffects.apply(it.itemView, 1.03f) }
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // With "S1E2 · Pilot" the title is "Pilot" and the number "S1E2"; without a "·" both calls
        // return the whole name, so the number repeats it.
        holder.name.text = item.name.substringAfter("·").trim().ifBlank { item.name }
        holder.number.text = item.name.substringBefore("·").trim()
        holder.description.text = item.plot
        holder.description.visibility = if (item.plot.isBlank()) View.GONE else View.VISIBLE
        // Decodes at 420x236 on low-resource devices, else 560x315, showing the placeholder while
        // loading and on error.
        holder.image.load(item.art) { placeholder(R.drawable.poster_placeholder); error(R.drawable.poster_placeholder); size(if (PerformanceProfile.isLowResource()) 420 else 560, if (PerformanceProfile.isLowResource()) 236 else 315) }
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        val position = holder.bindingAdapterPosition
        // bindingAdapterPosition is -1 while an update is pending, so out-of-range positions leave
        // the bar unchanged.
        if (position !in items.indices) return
        val item = items[position]
        val progress = PlaybackProgress.get(holder.itemView.context, MediaKind.SERIES, item.id)
        holder.progress.visibility = if (progress != null && progress.durationMs > 0) View.VISIBLE else View.GONE
        // Progress is a percentage, e.g. 45000 of 180000 ms gives 25, clamped to 0..100 so a
        // position past the duration shows full.
        holder.progress.progress = if (progress == null || progress.durationMs <= 0) 0 else ((progress.positionMs * 100L) / progress.durationMs).coerceIn(0L, 100L).toInt()
    }
    override fun getItemCount(): Int = items.size
}
