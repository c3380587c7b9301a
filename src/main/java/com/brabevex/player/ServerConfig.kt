/*
 * Resolves the list of streaming servers to try by fetching a JSON config over HTTP, caching its
 * three groups in shared preferences, and falling back to that cache and then to a built-in list
 * when the fetch fails or returns nothing. The list handed out depends on the service type, and
 * the full list stands in when the chosen group is empty. The lookup methods then probe those
 * servers through XtreamApi authentication, two of them retrying once after a short pause.
 */
package com.brabevex.player

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ServerConfig {
    // Respaldo usado solo cuando no hay lista remota ni lista en cache.
    private const val FALLBACK_SERVERS = "http://backup.example|http://203.0.113.10:80"

    private const val PREFS = "m327_config"
    private const val KEY_SERVERS = "servers"
    private const val KEY_SERVERS_PRO = "servers_pro"
    private const val KEY_SERVERS_REGULAR = "servers_regular"
    private const val KEY_UPDATED = "servers_updated"
    private const val TIMEOUT_MS = 8000

    /**
     * The JVM system property "m327.host" (e.g. http://127.0.0.1:8080), when set, takes the place
     * of the scheme and host of each of the app's own service URLs and of the built-in server list.
     */
    fun hosted(url: String): String {
        val host = System.getProperty("m327.host")?.trimEnd('/') ?: return url
        val rest = url.substringAfter("://")
        return host + rest.substring(rest.indexOf('/').takeIf { it >= 0 } ?: rest.length)
    }

    data class ServerGroups(
        val all: List<String>,
        val pro: List<String>,
        val regular: List<String>
    )

    suspend fun servers(context: Context, serviceType: String = "xtream"): List<String> = withContext(Dispatchers.IO) {
        val groups = fetchRemote()
        /**
         * A remote answer with an empty "all" list counts as a failure, so the cache is not
         * overwritten even if the other groups have entries.
         */
        if (groups != null && groups.all.isNotEmpty()) {
            cache(context, groups)
            select(groups, serviceType)
        } else {
            // An empty cache reads as empty groups, so only then is the built-in list used.
            select(cached(context), serviceType).ifEmpty { fallback() }
        }
    }

    /**
     * Any failure, including a timeout, an HTTP error status or malformed JSON, yields null and
     * sends the caller to the cache.
     */
    private fun fetchRemote(): ServerGroups? = try {
        val conn = (URL(hosted("https://config.example/api/app-config")).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            requestMethod = "GET"
            setRequestProperty("User-Agent", "M327Player/2.1.3")
        }
        conn.inputStream.use { stream ->
            val config = JSONObject(stream.bufferedReader().readText())
            ServerGroups(
                all = config.readServers("servers"),
                pro = config.readServers("serversPro"),
                regular = config.readServers("serversRegular")
            )
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Groups are stored joined with "|", the same separator that cached splits on.
     */
    private fun cache(context: Context, groups: ServerGroups) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_SERVERS, groups.all.joinToString("|"))
            .putString(KEY_SERVERS_PRO, groups.pro.joinToString("|"))
            .putString(KEY_SERVERS_REGULAR, groups.regular.joinToString("|"))
            .putLong(KEY_UPDATED, System.currentTimeMillis())
            .apply()
    }

    private fun cached(context: Context): ServerGroups {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A missing key reads as "", which splits into one blank entry that the http filter then
        // drops.
        fun read(key: String) = (prefs.getString(key, "") ?: "")
            .split("|")
            .filter { it.startsWith("http") }
        return ServerGroups(
            read(KEY_SERVERS),
            read(KEY_SERVERS_PRO),
            read(KEY_SERVERS_REGULAR)
        )
    }

    /**
     * When the override property is set, it replaces the whole built-in list and may itself hold
     * several "|"-separated servers.
     */
    private fun fallback(): List<String> =
        (System.getProperty("m327.host") ?: FALLBACK_SERVERS).split("|").filter { it.startsWith("http") }

    suspend fun findWorking(
        context: Context,
        user: String,
        pass: String,
        serviceType: String = "xtream"
    ): String? {
        // Duplicates are removed after normalizing, so two spellings of one server are tried once.
        val candidates = servers(context, serviceType)
            .map(ServiceProfiles::normalizeServer)
            .filter { it.isNotBlank() }
            .distinct()
        // Two full passes in list order, with a 450 ms pause only between them; the first server
        // that authenticates wins, so there are at most two calls per candidate.
        repeat(2) { attempt ->
            candidates.forEach { server ->
                if (XtreamApi.authenticates(server, user, pass)) return server
            }
            if (attempt == 0) delay(450)
        }
        return null
    }

    /**
     * Reports unavailable only when both attempts, 500 ms apart, fail to authenticate.
     */
    suspend fun activeUnavailable(base: String, user: String, pass: String): Boolean {
        repeat(2) { attempt ->
            if (XtreamApi.authenticates(base, user, pass)) return false
            if (attempt == 0) delay(500)
        }
        return true
    }

    suspend fun findVerifiedAlternative(
        context: Context,
        user: String,
        pass: String,
        serviceType: String,
        currentServer: String,
        validator: suspend (String) -> Boolean
    ): String? {
        // Normalized the same way as the candidates so the current server is excluded however it
        // was written.
        val current = ServiceProfiles.normalizeServer(currentServer)
        return servers(context, serviceType)
            .map(ServiceProfiles::normalizeServer)
            .filter { it.isNotBlank() && it != current }
            .distinct()
            .firstNotNullOfOrNull { candidate ->
                if (!XtreamApi.authenticates(candidate, user, pass)) return@firstNotNullOfOrNull null
                candidate.takeIf { validator(it) }
            }
    }

    // Elige el grupo segun el tipo de servicio; si esta vacio usa la lista completa.
    private fun select(groups: ServerGroups, serviceType: String): List<String> {
        val selected = when (serviceType) {
            "m327_pro" -> groups.pro
            "m327" -> groups.regular
            else -> groups.all
        }
        // For example, "m327_pro" with no pro servers falls back to the full list.
        return selected.ifEmpty { groups.all }
    }

    private fun JSONObject.readServers(name: String): List<String> {
        val array = optJSONArray(name) ?: return emptyList()
        return (0 until array.length())
            .mapNotNull { index -> array.optString(index).trim().trimEnd('/').takeIf { it.startsWith("http") } }
            .distinct()
    }
}
