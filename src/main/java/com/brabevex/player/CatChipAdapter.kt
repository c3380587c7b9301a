/*
 * Binds a fixed category list into vertical rows showing each name and, when positive, its count,
 * and highlights the row whose id equals selected(). Selection lives outside the adapter: a click
 * only reports the id through onPick, so the caller must change what selected() returns and rebind
 * rows to move the highlight.
 */
package com.brabevex.player

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brabevex.player.ui.FocusEffects

/** Adapter de chips verticales (nombre + conteo). */
internal class CatChipAdapter(
    private val items: List<Category>,
    private val selected: () -> String,
    private val count: (String) -> Int,
    private val onPick: (String) -> Unit,
) : RecyclerView.Adapter<CatChipAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val row: View = v.findViewById(R.id.categoryRow)
        val chip: TextView = v.findViewById(R.id.categoryChip)
        val count: TextView = v.findViewById(R.id.categoryCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_category_vertical, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val c = items[position]
        val ctx = holder.itemView.context
        holder.chip.text = c.name
        val n = count(c.id)
        // Zero or negative counts leave the label empty, e.g. 0 shows "" while 3 shows "3".
        holder.count.text = if (n > 0) n.toString() else ""
        // selected() is read only at bind time, so a row keeps its old highlight until it is
        // rebound.
        val isSel = c.id == selected()
        holder.row.setBackgroundResource(
            if (isSel) R.drawable.category_selected_selector else R.drawable.category_normal_selector
        )
        holder.chip.setTextColor(if (isSel) Color.WHITE else ContextCompat.getColor(ctx, R.color.text_secondary))
        holder.count.setTextColor(if (isSel) Color.WHITE else ContextCompat.getColor(ctx, R.color.text_secondary))
        holder.row.setOnClickListener { onPick(c.id) }
        // Selected rows stay white whether focused or not; unselected rows turn white only while
        // focused and return to the secondary color on blur.
        FocusEffects.apply(holder.row, 1.02f, { hasFocus: Boolean ->
            val txt = if (hasFocus || isSel) Color.WHITE
                      else ContextCompat.getColor(ctx, R.color.text_secondary)
            holder.chip.setTextColor(txt)
            holder.count.setTextColor(txt)
        })
    }

    override fun getItemCount() = items.size
}
