/*
 * Fetches a short program guide for one channel from a player_api endpoint and picks the program
 * airing now and the one after it. currentNext builds the query from the credentials, reads the
 * response on the IO dispatcher, and passes each listing through parse, which needs both
 * timestamps and runs title and description through decode. Network, status and JSON failures all
 * end as a pair of nulls instead of an exception.
 */
package com.brabevex.player

import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object EpgRepository {
    /**
     * Delegates with Session.snapshot() as the credentials.
     */
    suspend fun currentNext(channelId: String): Pair<EpgProgram?, EpgProgram?> = currentNext(channelId, Session.snapshot())

    suspend fun currentNext(channelId: String, credentials: ServiceCredentials): Pair<EpgProgram?, EpgProgram?> = withContext(Dispatchers.IO) {
        // A blank id returns both nulls before any network request is made.
        if (channelId.isBlank()) return@withContext null to null
        val url = "${credentials.server}/player_api.php?username=${enc(credentials.user)}&password=${enc(credentials.pass)}&action=get_short_epg&stream_id=${enc(channelId)}&limit=4"
        val body = runCatching {
            (URL(url).openConnection() as HttpURLConnection).run {
                connectTimeout = 6000; readTimeout = 6000; requestMethod = "GET"; setRequestProperty("User-Agent", "IPTVSmartersPlayer")
                // A non-2xx status gives a null body, which is then handled exactly like a thrown
                // exception.
                if (responseCode !in 200..299) null else inputStream.bufferedReader().use { it.readText() }
            }
        }.getOrNull() ?: return@withContext null to null
        // A body without an epg_listings array gives an empty list and so two nulls, while
        // unparsable JSON returns right away.
        val listings = runCatching { JSONObject(body).optJSONArray("epg_listings") ?: JSONArray() }.getOrElse { return@withContext null to null }
        val now = System.currentTimeMillis()
        val list = (0 until listings.length()).mapNotNull { parse(listings.optJSONObject(it)) }.sortedBy { it.startMs }
        // The airing program, or else the first one that has not ended yet
        val current = list.firstOrNull { now in it.startMs until it.endMs } ?: list.firstOrNull { it.endMs > now }
        // The next program is the first sorted entry starting at or after the current one ends, so
        // entries overlapping the current one are skipped; if current runs until 3600 s, an entry
        // at 3600 s qualifies.
        current to current?.let { c -> list.firstOrNull { it.startMs >= c.endMs } }
    }

    private fun parse(o: JSONObject?): EpgProgram? {
        if (o == null) return null
        // Prefers start_timestamp and falls back to start; a missing, zero or non-numeric value
        // drops the entry.
        val start = o.optLong("start_timestamp", 0L).takeIf { it > 0 } ?: o.optLong("start", 0L).takeIf { it > 0 } ?: return null
        val end = o.optLong("stop_timestamp", 0L).takeIf { it > 0 } ?: o.optLong("end", 0L).takeIf { it > 0 } ?: return null
        // Timestamps arrive in seconds and are stored in milliseconds, so 3600 becomes 3600000.
        return EpgProgram(decode(o.optString("title")), decode(o.optString("description")), start * 1000L, end * 1000L)
    }

    // Texts may arrive Base64-encoded; keeps the raw text when decoding fails or yields nothing
    private fun decode(value: String): String {
        if (value.isBlank()) return ""
        // Text that is not valid Base64 makes decode throw and falls back to the original value.
        return runCatching { String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8) }.getOrDefault(value).trim().ifBlank { value }
    }
    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")
}
