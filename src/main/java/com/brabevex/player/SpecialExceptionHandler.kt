/*
 * Handles uncaught coroutine failures during home loading: logs them under a fixed key, then shows
 * the load error on the UI thread.
 */
package com.brabevex.player

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class SpecialExceptionHandler(
    private val activity: HomeActivity
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Diag.failure("home_load_failed", exception)
        // The failure can arrive on a background thread, so the UI update is posted to the UI
        // thread.
        activity.runOnUiThread(LoadErrorRunnable(activity))
    }
}
