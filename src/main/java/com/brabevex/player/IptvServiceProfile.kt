/*
 * Immutable record of one IPTV service's server address and credentials, plus creation and
 * last-sync timestamps.
 */
package com.brabevex.player

data class IptvServiceProfile(
    val id: String,
    val displayName: String,
    val serverUrl: String,
    val username: String,
    val password: String,
    val serviceType: String = "xtream",
    val createdAt: Long = System.currentTimeMillis(),
    val lastSyncAt: Long = 0L
)
