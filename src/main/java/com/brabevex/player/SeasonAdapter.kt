/*
 * Shows season chips in a list and sends the tapped season string to onClick. A chip is
 * highlighted when its value equals selected(), which is read only during bind, so after the
 * selection changes rows need rebinding to update. items is a public var that getItemCount reads
 * directly.
 */
package com.brabevex.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brabevex.player.ui.FocusEffects

internal class SeasonAdapter(
    var items: List<String>,
    private val selected: () -> String,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<SeasonAdapter.VH>() {
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val chip: TextView = v.findViewById(R.id.seasonChip)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_season, parent, false)).also { FocusEffects.apply(it.itemView, 1.03f) }
    override fun onBindViewHolder(holder: VH, position: Int) {
        val s = items[position]
        holder.chip.text = holder.itemView.context.getString(R.string.season_label, s)
        holder.chip.setBackgroundResource(if (s == selected()) R.drawable.chip_on else R.drawable.chip_off)
        holder.chip.setOnClickListener { onClick(s) }
    }
    override fun getItemCount() = items.size
}
