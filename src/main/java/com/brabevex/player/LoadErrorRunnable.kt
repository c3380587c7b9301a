/*
 * Switches the home screen to its load-failed state by hiding the sync overlay and loading views,
 * then showing and focusing the retry message.
 */
package com.brabevex.player

import android.view.View

class LoadErrorRunnable(private val activity: HomeActivity) : Runnable {
    override fun run() {
        // binding is lateinit in HomeActivity; an uninitialized binding is treated as missing
        val binding = try {
            activity.binding
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        binding?.let { b ->
            if (!activity.isFinishing) {
                b.syncOverlay.visibility = View.GONE
                b.loading.visibility = View.GONE
                b.empty.setText(R.string.load_failed_retry)
                b.empty.visibility = View.VISIBLE
                b.empty.requestFocus()
            }
        }
    }
}
