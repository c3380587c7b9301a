package com.brabevex.player.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager horizontal que bloquea el DPAD_RIGHT cuando ya estás
 * en el último item de la fila. Evita que se "salte" a otro botón del layout.
 */
class RowFocusLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        // Only RIGHT is intercepted, so LEFT from the first item can still leave the row.
        if (direction != View.FOCUS_RIGHT) return super.onInterceptFocusSearch(focused, direction)
        val pos = getPosition(focused)
        if (pos == RecyclerView.NO_POSITION) return super.onInterceptFocusSearch(focused, direction)
        val isLast = pos >= itemCount - 1
        // Returning the focused view keeps focus on the last item instead of a view outside the
        // list.
        return if (isLast) focused else super.onInterceptFocusSearch(focused, direction)
    }
}
