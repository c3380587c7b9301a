/*
 * Shows a vertical list of categories, each row with its name and the number from the count
 * callback, and gives the selected style to the row whose id equals selected(). A click reports
 * the row's category id through onPick. D-pad right calls onRight on every row, and D-pad up calls
 * onUp only on the first row. The adapter keeps the RecyclerView it is attached to so that
 * focusCategory can scroll to a row and focus it.
 */
package com.brabevex.player

import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brabevex.player.ui.FocusEffects

internal class CategoryAdapter(
    private val items: List<Category>,
    private val selected: () -> String,
    private val count: (String) -> Int,
    private val onUp: () -> Unit,
    private val onRight: () -> Unit,
    private val onPick: (String) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.VH>() {
    private var recycler: RecyclerView? = null

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val row: View = view.findViewById(R.id.categoryRow)
        val chip: TextView = view.findViewById(R.id.categoryChip)
        val count: TextView = view.findViewById(R.id.categoryCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_category_vertical, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val category = items[position]
        holder.chip.text = category.name
        holder.count.text = count(category.id).toString()
        // selected() is read only while a row is bound, so a new selection shows only after the
        // rows are bound again.
        val isSelected = category.id == selected()
        holder.row.setBackgroundResource(if (isSelected) R.drawable.category_selected_selector else R.drawable.category_normal_selector)
        holder.row.alpha = 1f
        if (isSelected) {
            holder.chip.setTextColor(Color.WHITE)
        } else {
            holder.chip.setTextColor(ContextCompat.getColorStateList(holder.itemView.context, R.color.category_text))
        }
        holder.count.setTextColor(if (isSelected) Color.WHITE else ContextCompat.getColor(holder.itemView.context, R.color.text_secondary))
        holder.row.setOnClickListener { onPick(category.id) }
        holder.row.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> { onRight(); true }
                // Up is consumed only on the first row; on other rows, returning false lets the
                // normal focus search move up.
                KeyEvent.KEYCODE_DPAD_UP -> if (holder.bindingAdapterPosition == 0) { onUp(); true } else false
                else -> false
            }
        }
        FocusEffects.apply(holder.row, scale = 1.02f, onFocus = { focused ->
            if (focused) {
                holder.chip.setTextColor(Color.WHITE)
                holder.count.setTextColor(Color.WHITE)
            } else if (!isSelected) {
                holder.chip.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_secondary))
                holder.count.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_secondary))
            }
        })
    }

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The reference is cleared only if it is the same RecyclerView, so detaching from a
        // different list keeps it.
        if (recycler === recyclerView) recycler = null
    }

    fun focusCategory(id: String) {
        // An unknown id makes indexOfFirst return -1, which becomes 0, so the first row is
        // focused.
        val position = items.indexOfFirst { it.id == id }.coerceAtLeast(0)
        recycler?.scrollToPosition(position)
        // Posting waits until the scroll has laid out the row, because before that
        // findViewHolderForAdapterPosition can return null and no focus would be set.
        recycler?.post {
            recycler?.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
        }
    }
}
