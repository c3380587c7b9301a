/*
 * Holds the result of a session check and turns it into a one-line key=value report for logs or
 * display.
 */
package com.brabevex.player

data class SessionDiagnosis(
    val activeWorks: Boolean,
    val workingServer: String?,
    val status: String,
    val accountKnown: Boolean
) {
    fun report(activeServer: String): String = buildString {
        append("server="); append(hostOf(activeServer))
        append(" ok="); append(activeWorks)
        append(" status="); append(status.ifBlank { "-" })
        append(" alt="); append(workingServer?.let { hostOf(it) } ?: "ninguno")
    }

    private fun hostOf(url: String): String =
        url.removePrefix("https://").removePrefix("http://").trimEnd('/')
}
