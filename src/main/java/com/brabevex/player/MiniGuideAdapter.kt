/*
 * Shows a fixed channel list as compact guide rows with a logo, a name and a now-playing marker.
 * Each holder gets the focus effect once when it is created. Each bind then loads the logo through
 * Coil, checks currentId and sends row clicks back to the caller with that row's channel.
 */
package com.brabevex.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.brabevex.player.ui.FocusEffects

class MiniGuideAdapter(
    private val items: List<Channel>,
    private val currentId: () -> String,
    private val onClick: (Channel) -> Unit
) : RecyclerView.Adapter<MiniGuideAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.miniChannelLogo)
        val name: TextView = view.findViewById(R.id.miniChannelName)
        val current: TextView = view.findViewById(R.id.miniChannelCurrent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mini_channel, parent, false)
        // FocusEffects.apply runs only when a holder is created, not on every bind, so recycled
        // rows keep it without being set up again.
        return VH(view).also { FocusEffects.apply(it.itemView, 1.02f) }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // currentId is called during each bind, so the playing marker only moves when rows are
        // bound again after the playing channel changes.
        val channel = items[position]
        holder.name.text = channel.name

        val request = ImageRequest.Builder(holder.logo.context)
            .data(channel.logo)
            .target(holder.logo)
            .size(128, 84)
            .crossfade(false)
            .build()
        Coil.imageLoader(holder.logo.context).enqueue(request)

        // Marks the channel that is currently playing.
        holder.current.visibility = if (channel.id == currentId()) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(channel) }
    }

    override fun getItemCount() = items.size
}
