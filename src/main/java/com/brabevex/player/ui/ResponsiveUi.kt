package com.brabevex.player.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Pequeñas decisiones responsivas por TAMAÑO DE VENTANA (no formato físico).
 * En ventanas anchas (900dp o más) la UI se deja tal cual.
 * En ventanas angostas compactamos el top bar y las columnas para que el
 * contenido no se desborde.
 */
object ResponsiveUi {

    /**
     * Truncates toward zero, so 12dp is 18px at density 1.5 and 15px at density 1.33.
     */
    private fun dp(context: Context, value: Int): Int =
        (value * context.resources.displayMetrics.density).toInt()

    /**
     * screenWidthDp is the current window width, so split-screen on a wide display can still count
     * as narrow.
     */
    private fun isNarrow(context: Context): Boolean =
        context.resources.configuration.screenWidthDp < 900

    /** Top bar más compacto solo en ventanas angostas. */
    fun compactTopBar(context: Context, bar: ViewGroup, tabs: List<TextView>) {
        if (!isNarrow(context)) return
        val h = dp(context, 12)
        bar.setPadding(h, bar.paddingTop, h, bar.paddingBottom)
        tabs.forEach { tab ->
            tab.minWidth = 0
            tab.setPadding(dp(context, 8), tab.paddingTop, dp(context, 8), tab.paddingBottom)
            // This setter takes sp units.
            tab.textSize = 11f
        }
    }

    /** Livestream en ventana angosta: columna de categorías más delgada y
     *  paneles con menos padding. */
    fun compactLivePanels(context: Context, category: View, middle: View, preview: View) {
        if (!isNarrow(context)) return
        // layoutParams is reassigned so the parent lays out again with the new width.
        val params = category.layoutParams
        params.width = dp(context, 160)
        category.layoutParams = params
        listOf(category, middle, preview).forEach { panel ->
            val p = dp(context, 12)
            panel.setPadding(p, p, p, p)
        }
    }
}
