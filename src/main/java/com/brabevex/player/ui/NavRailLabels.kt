package com.brabevex.player.ui

import android.view.View
import android.widget.TextView

/**
 * En el icon rail de navegación: al enfocar un botón muestra su nombre en un
 * TextView flotante (sin animaciones), posicionado a la altura del botón.
 * Se oculta al perder el foco.
 */
object NavRailLabels {
    fun attach(label: TextView, items: List<Pair<View, CharSequence>>) {
        label.visibility = View.GONE
        for ((view, text) in items) {
            // Setting this listener replaces any other one on the view, including one from
            // FocusEffects.apply.
            view.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) show(label, v, text) else label.visibility = View.GONE
            }
        }
    }

    private fun show(label: TextView, anchor: View, text: CharSequence) {
        label.text = text
        label.visibility = View.VISIBLE
        // Esperar al siguiente frame: necesitamos la altura real del label para centrarlo.
        label.post {
            // If the label has no View parent when the post runs, positioning is skipped.
            val parent = label.parent as? View ?: return@post
            val anchorLoc = IntArray(2)
            val parentLoc = IntArray(2)
            anchor.getLocationInWindow(anchorLoc)
            parent.getLocationInWindow(parentLoc)
            // Anchor center relative to the parent. For example, anchor at y=300, parent at y=100
            // and height 60 give 230.
            val anchorCenter = (anchorLoc[1] - parentLoc[1]) + anchor.height / 2f
            label.translationY = anchorCenter - label.height / 2f
        }
    }
}
