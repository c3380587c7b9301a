/*
 * Fills program-guide rows from GuideRow entries, showing each channel's name, logo, current and
 * next titles, the current program's time span and elapsed progress. Each bound row sends clicks,
 * focus gains and D-pad presses to the constructor callbacks, so the hosting screen decides what
 * happens. Left and right are always consumed. Up is consumed only on the first row, and other
 * keys fall through to default focus handling.
 */
package com.brabevex.player

import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.brabevex.player.ui.FocusEffects

class GuideAdapter(
    private val items: List<GuideRow>,
    private val onClick: (Channel) -> Unit,
    private val onFocus: (Channel, Int) -> Unit,
    private val onLeft: () -> Unit,
    private val onUp: () -> Unit,
    private val onRight: () -> Unit
) : RecyclerView.Adapter<GuideAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.guideChannelLogo)
        val channel: TextView = view.findViewById(R.id.guideChannelName)
        val current: TextView = view.findViewById(R.id.guideCurrentTitle)
        val time: TextView = view.findViewById(R.id.guideCurrentTime)
        val progress: android.widget.ProgressBar = view.findViewById(R.id.guideProgress)
        val next: TextView = view.findViewById(R.id.guideNextTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_epg_channel, parent, false)
        val vh = VH(view)
        // The focus scale effect is set once per holder at creation rather than on every bind,
        // because holders are recycled.
        FocusEffects.apply(vh.itemView, scale = 1.02f)
        return vh
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = items[position]
        val ctx = holder.itemView.context
        holder.channel.text = row.channel.name
        holder.logo.load(row.channel.logo) {
            crossfade(false)
            size(96, 96)
        }
        // A missing current program or a blank title both fall back to the epg_unavailable string.
        holder.current.text = row.current?.title?.ifBlank { ctx.getString(R.string.epg_unavailable) }
            ?: ctx.getString(R.string.epg_unavailable)
        holder.next.text = row.next?.title?.ifBlank { ctx.getString(R.string.epg_unavailable) }
            ?: ctx.getString(R.string.epg_unavailable)
        // Gives a 12-hour span such as "9:00 PM - 10:00 PM", or empty text when there is no
        // current program.
        holder.time.text = row.current?.let {
            val start = DateFormat.format("h:mm a", it.startMs)
            val end = DateFormat.format("h:mm a", it.endMs)
            "$start - $end"
        } ?: ""
        val now = System.currentTimeMillis()
        // Elapsed percent, for example 15 minutes into a 60-minute show: 900000 * 100 / 3600000 =
        // 25. Before the start or after the end, the value is clamped to 0 or 100. takeIf skips
        // zero or negative spans, which avoids dividing by zero.
        holder.progress.progress = row.current
            ?.takeIf { it.endMs > it.startMs }
            ?.let { ((now - it.startMs) * 100 / (it.endMs - it.startMs)).coerceIn(0, 100).toInt() }
            ?: 0
        holder.itemView.setOnClickListener { onClick(row.channel) }
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The position is read when focus arrives, not captured at bind time, so it stays
                // correct after items shift.
                onFocus(row.channel, holder.bindingAdapterPosition)
            }
        }
        holder.itemView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        onLeft()
                        return@setOnKeyListener true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        onRight()
                        return@setOnKeyListener true
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Only the first row hands "up" focus out of the list
                        if (holder.bindingAdapterPosition == 0) {
                            onUp()
                            return@setOnKeyListener true
                        }
                    }
                }
            }
            // Unhandled keys, including up on rows other than the first, return false so the
            // default focus search still runs.
            false
        }
    }

    override fun getItemCount(): Int = items.size
}
