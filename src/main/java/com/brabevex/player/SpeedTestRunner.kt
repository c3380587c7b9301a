/*
 * Measures network speed against the hosted speed-test endpoint. A small request times latency,
 * then a larger download times throughput while reporting percent progress. Each request stores
 * its connection in a shared reference, so cancel() from another thread can disconnect it.
 * cancel() also sets a flag that both stages check.
 */
package com.brabevex.player

import android.os.SystemClock
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

private const val SPEED_TEST_URL = "https://player.example/api/speed-test"

class SpeedTestRunner {
    /**
     * Volatile so a flag set by cancel() on another thread is seen by the IO loop.
     */
    @Volatile
    private var cancelled = false
    private val activeConnection = AtomicReference<HttpURLConnection?>(null)

    fun cancel() {
        cancelled = true
        // getAndSet empties the slot, so repeated calls disconnect a given connection only once.
        activeConnection.getAndSet(null)?.disconnect()
    }

    suspend fun run(onProgress: (Int) -> Unit): SpeedTestResult = withContext(Dispatchers.IO) {
        cancelled = false
        onProgress(0)
        val latencyMs = measureLatency()
        currentCoroutineContext().ensureActive()
        // Catches a cancel made during the latency request before the main download opens.
        if (cancelled) throw CancellationException("Speed test cancelled")

        val targetBytes = if (PerformanceProfile.isLowResource()) {
            10 * 1024 * 1024
        } else {
            16 * 1024 * 1024
        }
        val connection = openConnection(targetBytes)
        activeConnection.set(connection)
        val buffer = ByteArray(64 * 1024)
        val startedNanos = SystemClock.elapsedRealtimeNanos()
        var downloaded = 0L
        var lastProgress = -1
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code")
            connection.inputStream.buffered(buffer.size).use { input ->
                while (true) {
                    currentCoroutineContext().ensureActive()
                    if (cancelled) throw CancellationException("Speed test cancelled")
                    val read = input.read(buffer)
                    if (read < 0) break
                    downloaded += read
                    // Clamped to 1..99 so that 0 and 100 are reported only at start and finish.
                    // For example, 8 MiB of a 16 MiB target gives 50, and a server that sends more
                    // than the target stays at 99.
                    val progress = ((downloaded * 100L) / targetBytes)
                        .coerceIn(1L, 99L).toInt()
                    if (progress != lastProgress) {
                        lastProgress = progress
                        onProgress(progress)
                    }
                }
            }
        } finally {
            // compareAndSet leaves the slot alone if cancel() already took this connection.
            activeConnection.compareAndSet(connection, null)
            connection.disconnect()
        }

        if (downloaded <= 0L) throw IOException("No data received")
        // The clock starts before the response code is read, so connection setup is included. The
        // floor of 1 ns keeps the division from being by zero.
        val elapsedSeconds = (SystemClock.elapsedRealtimeNanos() - startedNanos)
            .coerceAtLeast(1L) / 1_000_000_000.0
        onProgress(100)
        // Decimal megabits: 16,777,216 bytes in 4 s gives 134,217,728 bits / 4 / 1e6 ≈ 33.55 Mbps.
        SpeedTestResult(
            downloadMbps = (downloaded * 8.0 / elapsedSeconds) / 1_000_000.0,
            latencyMs = latencyMs,
            downloadedBytes = downloaded
        )
    }

    private fun measureLatency(): Long {
        val connection = openConnection(64 * 1024)
        activeConnection.set(connection)
        val startedNanos = SystemClock.elapsedRealtimeNanos()
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("Latency test failed")
            connection.inputStream.use { input ->
                if (input.read() < 0) throw IOException("Latency test returned no data")
            }
            // Time to the first body byte, including connection setup, floored at 1 ms.
            return ((SystemClock.elapsedRealtimeNanos() - startedNanos) / 1_000_000L)
                .coerceAtLeast(1L)
        } finally {
            activeConnection.compareAndSet(connection, null)
            connection.disconnect()
        }
    }

    private fun openConnection(bytes: Int): HttpURLConnection {
        val url = buildString {
            append(ServerConfig.hosted(SPEED_TEST_URL))
            // The separator depends on the constant's own query string. The timestamp gives each
            // request a distinct URL.
            append(if (SPEED_TEST_URL.contains('?')) '&' else '?')
            append("bytes=$bytes&t=${System.currentTimeMillis()}")
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 8_000
        connection.readTimeout = 12_000
        connection.useCaches = false
        // Identity encoding and no-cache make the counted bytes the ones actually sent by the
        // server.
        connection.setRequestProperty("Accept-Encoding", "identity")
        connection.setRequestProperty("Cache-Control", "no-cache")
        connection.setRequestProperty("X-M327-Speed-Test", "m327-player")
        connection.setRequestProperty("User-Agent", "M327-Player/2.1.3")
        return connection
    }
}
