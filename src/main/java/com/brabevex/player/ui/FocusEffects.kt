package com.brabevex.player.ui

import android.view.View

import com.brabevex.player.PerformanceProfile

/**
 * Efectos de foco estilo TV. Animación liviana que respeta [PerformanceProfile].
 * Se usa programáticamente (no requiere cambios en el XML).
 */
object FocusEffects {

    private const val SCALE_FOCUSED = 1.06f
    private const val SCALE_NORMAL = 1.0f
    private const val DURATION_MS = 150L

    /**
     * Aplica escala + elevación en Z al ganar/perder foco.
     * En perfil de bajos recursos la animación es más corta.
     */
    fun apply(view: View, scale: Float = SCALE_FOCUSED, onFocus: ((Boolean) -> Unit)? = null) {
        // This replaces any earlier focus listener on the view, so callers react through onFocus
        // instead.
        view.setOnFocusChangeListener { v, hasFocus ->
            val target = if (hasFocus) scale else SCALE_NORMAL
            // The profile is read on every focus change, so a profile switch applies without
            // re-attaching.
            val duration = if (PerformanceProfile.isLowResource()) 80L else DURATION_MS
            v.animate()
                .scaleX(target)
                .scaleY(target)
                .setDuration(duration)
                .start()
            // z is set at once, not animated, so the focused item draws above neighbours it
            // overlaps when scaled.
            v.z = if (hasFocus) 8f else 0f
            onFocus?.invoke(hasFocus)
        }
    }

    /** Conveniencia: scale suave (1.03). */
    fun applySubtle(view: View) = apply(view, scale = 1.03f)
}
