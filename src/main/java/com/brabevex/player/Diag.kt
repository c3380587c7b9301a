/*
 * Reports app events and failures to a backend as JSON over HTTP POST, dropping every network
 * error. Both event and failure pass through send, which drops a call matching the immediately
 * previous one and posts on a background coroutine. install hooks the uncaught-exception handler
 * and posts crashes directly. Both paths build the same body and reach post.
 */
package com.brabevex.player

import android.content.Context
import android.os.Build
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sends diagnostics to the backend. Silent and best-effort.
 */
object Diag {

    private const val URL_DIAG = "https://diag.example/api/app-diag"
    // Best-effort: a SupervisorJob + IO dispatcher, kept for the whole process and never shut down.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var lastSignature = ""

    /** Registers the handler for crashes that killed the process; the previous handler still runs. */
    fun install(context: Context) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The crash report is posted synchronously on the failing thread. It bypasses send and its
        // duplicate check, and only then hands over to the earlier handler.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            runCatching { post(buildBody("crash", describe(error), stackOf(error))) }
            previous?.uncaughtException(thread, error)
        }
    }

    fun event(name: String, message: String = "") = send(name, message, "")

    fun failure(name: String, error: Throwable?) = send(name, describe(error), stackOf(error))

    private fun send(name: String, message: String, stack: String) {
        // The stack is not part of the signature, so two failures with the same name and message
        // but different stacks count as repeats. Only the last call is compared, so event("a"),
        // event("b"), event("a") sends all three.
        val signature = "$name|$message"
        // Skip an event identical to the previous one, so repeats don't flood the backend.
        if (signature == lastSignature) return
        lastSignature = signature
        scope.launch { runCatching { post(buildBody(name, message, stack)) } }
    }

    /**
     * A null message still keeps the separator, giving for example "IOException: ".
     */
    private fun describe(error: Throwable?) =
        if (error == null) "" else "${error.javaClass.simpleName}: ${error.message ?: ""}"

    private fun stackOf(error: Throwable?) =
        if (error == null) "" else StringWriter().also { error.printStackTrace(PrintWriter(it)) }.toString()

    private fun buildBody(event: String, message: String, stack: String) =
        JSONObject()
            .put("event", event)
            .put("version", "2.1.3 (65)")
            .put("device", "${Build.MANUFACTURER} ${Build.MODEL} / ${Build.BRAND}")
            .put("android", "${Build.VERSION.RELEASE} sdk${Build.VERSION.SDK_INT}")
            .put("message", message)
            .put("stack", stack)
            .toString()

    private fun post(body: String) {
        var conn: HttpURLConnection? = null
        try {
            conn = (URL(ServerConfig.hosted(URL_DIAG)).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5000
                readTimeout = 5000
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Reading responseCode makes the request actually go out and waits for the reply; the
            // code itself is ignored.
            conn.responseCode
            conn.disconnect()
        } catch (_: Exception) {
            conn?.disconnect()
        } catch (e: Throwable) {
            conn?.disconnect()
            throw e
        }
    }
}
