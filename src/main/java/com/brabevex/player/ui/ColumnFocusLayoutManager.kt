package com.brabevex.player.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager vertical que bloquea el escape de foco desde el último
 * item hacia abajo. Sin él, presionar DOWN en el último item deja que el foco
 * salga de la lista.
 */
class ColumnFocusLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val pos = getPosition(focused)
        // Views without an adapter position fall back to the default focus search.
        if (pos == RecyclerView.NO_POSITION) return super.onInterceptFocusSearch(focused, direction)
        return when {
            // Returning the focused view keeps focus in place; other directions and non-last items
            // pass through.
            direction == View.FOCUS_DOWN && pos >= itemCount - 1 -> focused // bloquear salida
            else -> super.onInterceptFocusSearch(focused, direction)
        }
    }
}
