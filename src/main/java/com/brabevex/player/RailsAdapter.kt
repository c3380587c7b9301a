/*
 * Shows a vertical list of poster rails and moves D-pad focus between rails while keeping the same
 * column. Each bound rail gets an inner horizontal adapter. That adapter's up/down callback calls
 * moveVertical, which either passes focus out through onLeaveTop or calls requestRailFocus.
 * requestRailFocus blocks child focus on the outer list and scrolls to the target rail. It then
 * posts lookups on later frames, first for the rail holder and then for the poster at the clamped
 * column, and each lookup retries up to 8 times. The outer list comes from the attach and detach
 * callbacks, so focus moves do nothing until the adapter is attached.
 */
package com.brabevex.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabevex.player.ui.RowFocusLayoutManager

/**
 * Filas (rails) de posters, aptas para D-pad.
 *
 * - Arriba/abajo pide foco explícito a la misma columna de la fila destino.
 */
internal class RailsAdapter(
    private val rails: List<Rail>,
    private val onClick: (MediaItemX) -> Unit,
    private val onSeeAll: (Rail) -> Unit,
    private val onLeaveTop: () -> Unit
) : RecyclerView.Adapter<RailsAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.railTitle)
        val row: RecyclerView = v.findViewById(R.id.railRow)
    }

    /**
     * Set only while the adapter is attached; requestRailFocus returns early when this is null, so
     * focusFirstRail called before attach does nothing.
     */
    private var recycler: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_rail, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val rail = rails[position]
        // The total is added to the header only for category rails that hold fewer items than the
        // total, e.g. 20 loaded of 150 shows the category_item_header string with 150.
        holder.title.text = if (rail.categoryId.isNotBlank() && rail.total > rail.items.size) {
            holder.itemView.context.getString(R.string.category_item_header, rail.title, rail.total)
        } else rail.title
        // A new layout manager and adapter are set on every bind, so a recycled row starts clean
        // with its new rail's items.
        holder.row.layoutManager = RowFocusLayoutManager(holder.itemView.context)
        // The first item's kind picks the adapter for the whole rail, and an empty rail gets
        // PostersAdapter; both callbacks capture the bind-time position as the source rail.
        holder.row.adapter = if (rail.items.firstOrNull()?.kind == MediaKind.LIVE)
            LivePreviewAdapter(rail.items, onClick) { col, dir -> moveVertical(position, col, dir) }
        else
            PostersAdapter(rail, onClick, onSeeAll) { col, dir -> moveVertical(position, col, dir) }
    }

    override fun getItemCount() = rails.size

    /**
     * direction is added to the rail index, e.g. rail 2 with -1 targets rail 1; it always returns
     * true, so the key counts as handled even below the last rail, where nothing moves.
     */
    private fun moveVertical(railPosition: Int, column: Int, direction: Int): Boolean {
        val targetRail = railPosition + direction
        if (targetRail < 0) {
            onLeaveTop()
            return true
        }
        if (targetRail >= rails.size) return true
        requestRailFocus(targetRail, column)
        return true
    }

    fun focusFirstRail() {
        if (rails.isNotEmpty()) requestRailFocus(0, 0)
    }

    private fun requestRailFocus(targetRail: Int, column: Int) {
        val outer = recycler ?: return
        // Bloquea el foco de los hijos mientras la fila destino se desplaza a la vista.
        outer.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // With descendants blocked, focus is parked on the outer list itself so it cannot land on
        // some other poster while the scroll runs.
        outer.isFocusable = true
        outer.isFocusableInTouchMode = true
        outer.requestFocus()
        // Any running fling is stopped first so it does not carry the list away from the target
        // rail.
        outer.stopScroll()
        (outer.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(targetRail, 0)
            ?: outer.scrollToPosition(targetRail)
        findRailAndFocus(outer, targetRail, column, 0)
    }

    private fun findRailAndFocus(outer: RecyclerView, targetRail: Int, column: Int, attempt: Int) {
        outer.postOnAnimation {
            val vh = outer.findViewHolderForAdapterPosition(targetRail) as? VH
            if (vh == null) {
                // This retries for up to 8 more frames while the rail is not laid out yet, then
                // unblocks child focus as findPosterAndFocus does when it gives up.
                if (attempt < 8) findRailAndFocus(outer, targetRail, column, attempt + 1)
                else outer.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                return@postOnAnimation
            }
            // A missing inner adapter counts as one item, and the column is clamped to the last
            // poster, e.g. column 7 on a rail of 3 gives 2, while an empty rail gives 0.
            val count = vh.row.adapter?.itemCount ?: 1
            val target = column.coerceIn(0, (count - 1).coerceAtLeast(0))
            vh.row.stopScroll()
            (vh.row.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(target, 0)
                ?: vh.row.scrollToPosition(target)
            findPosterAndFocus(vh.row, target, 0)
        }
    }

    private fun findPosterAndFocus(row: RecyclerView, target: Int, attempt: Int) {
        row.postOnAnimation {
            val view = row.findViewHolderForAdapterPosition(target)?.itemView
            if (view != null) {
                // Child focus must be unblocked before requestFocus, or the poster's request would
                // be refused; afterwards the outer list stops being focusable so it cannot take
                // focus back.
                recycler?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                view.requestFocus()
                recycler?.isFocusable = false
                recycler?.isFocusableInTouchMode = false
            } else if (attempt < 8) {
                findPosterAndFocus(row, target, attempt + 1)
            } else {
                // After the retries run out, child focus is unblocked again so the list is not
                // left refusing focus to all its rows.
                recycler?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                recycler?.isFocusableInTouchMode = false
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cleared only when the list that detaches is the one stored, so a detach from a different
        // list keeps the current reference.
        if (recycler === recyclerView) recycler = null
    }
}
