/*
 * Holds one speed test's throughput, first-byte latency and total bytes read.
 */
package com.brabevex.player

data class SpeedTestResult(
    val downloadMbps: Double,
    val latencyMs: Long,
    val downloadedBytes: Long
)
