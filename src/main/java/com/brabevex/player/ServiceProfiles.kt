/*
 * Stores IPTV service profiles as a JSON array in one private SharedPreferences file, together
 * with the id of the active profile. Every read decodes the whole array again. Changes to the list
 * go through write, which stores the array and the active id in one commit. Switching, removing or
 * editing the active profile also pushes its credentials into the in-memory Session and into the
 * older session preferences. ensureLegacyMigration reads those older preferences to seed a first
 * profile.
 */
package com.brabevex.player

import android.content.Context

import coil.Coil

import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistencia local de servicios IPTV. Un perfil identifica una combinación de servidor,
 * usuario y contraseña.
 */
object ServiceProfiles {

    private const val PREFS = "m327_service_profiles"
    private const val PROFILES = "profiles"
    private const val ACTIVE = "activeServiceId"

    /**
     * Acts only while no profile is stored: it copies the old u/p/s keys into a first active
     * profile and has ProfileDataScope move legacy data under its id. Any blank field leaves the
     * store empty, so the check repeats on every call to active.
     */
    @Synchronized
    fun ensureLegacyMigration(context: Context) {
        if (all(context).isNotEmpty()) return
        val prefs = context.getSharedPreferences("m327_session", Context.MODE_PRIVATE)
        val user = prefs.getString("u", "").orEmpty()
        val pass = prefs.getString("p", "").orEmpty()
        val server = normalizeServer(prefs.getString("s", "").orEmpty())
        if (user.isBlank() || pass.isBlank() || server.isBlank()) return

        val profile = IptvServiceProfile(
            id = createStableId(),
            displayName = inferName(server),
            serverUrl = server,
            username = user,
            password = pass
        )
        write(context, listOf(profile), profile.id)
        ProfileDataScope.migrateLegacy(context, profile.id)
    }

    /**
     * Entries that are not objects or fail decode are skipped, and an unparsable string yields an
     * empty list instead of an exception.
     */
    fun all(context: Context): List<IptvServiceProfile> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PROFILES, "[]") ?: "[]"
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    array.optJSONObject(index)?.let(::decode)?.let(::add)
                }
            }
        }.getOrDefault(emptyList())
    }

    fun activeId(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ACTIVE, "").orEmpty()

    /**
     * When the stored id matches no profile, the first profile is chosen and persisted through
     * setActive, which also refreshes Session and the caches. Returns null only when no profile
     * exists after migration.
     */
    fun active(context: Context): IptvServiceProfile? {
        ensureLegacyMigration(context)
        val profiles = all(context)
        val explicit = profiles.firstOrNull { it.id == activeId(context) }
        if (explicit != null) return explicit
        return profiles.firstOrNull()?.also { setActive(context, it.id) }
    }

    @Synchronized
    fun add(
        context: Context,
        displayName: String,
        serverUrl: String,
        username: String,
        password: String,
        serviceType: String = "xtream"
    ): IptvServiceProfile? {
        val profiles = all(context)
        val server = normalizeServer(serverUrl)
        if (profiles.any { normalizeServer(it.serverUrl) == server && it.username.trim().equals(username.trim(), true) }) return null
        val profile = IptvServiceProfile(
            id = createStableId(),
            displayName = displayName.trim().ifBlank { inferName(server) },
            serverUrl = server,
            username = username.trim(),
            password = password,
            serviceType = serviceType
        )
        // The new profile becomes active only when no active id was stored. Session is not touched
        // here.
        write(context, profiles + profile, activeId(context).ifBlank { profile.id })
        return profile
    }

    @Synchronized
    fun update(context: Context, profile: IptvServiceProfile) {
        val profiles = all(context).map { if (it.id == profile.id) profile else it }
        // Replaces by id, and an unknown id leaves the list unchanged. If no active id is stored,
        // this profile's id is written as active.
        write(context, profiles, activeId(context).ifBlank { profile.id })
    }

    @Synchronized
    fun updateServer(context: Context, profileId: String, serverUrl: String): Boolean {
        val profile = all(context).firstOrNull { it.id == profileId } ?: return false
        val updated = profile.copy(serverUrl = normalizeServer(serverUrl))
        update(context, updated)
        if (activeId(context) == profileId) {
            Session.activate(updated)
            writeLegacySession(context, updated)
        }
        return true
    }

    @Synchronized
    fun markSynced(context: Context, profileId: String) {
        val profile = all(context).firstOrNull { it.id == profileId } ?: return
        update(context, profile.copy(lastSyncAt = System.currentTimeMillis()))
    }

    @Synchronized
    fun setActive(context: Context, profileId: String): Boolean {
        val profile = all(context).firstOrNull { it.id == profileId } ?: return false
        // Captured before the commit, because afterwards the stored id always equals profile.id.
        val changedProfile = activeId(context) != profile.id
        // Commit, not apply: the active id must be stored before the new credentials become active.
        if (!context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(ACTIVE, profile.id)
                .commit()
        ) return false
        // Session, the old keys and HomeMemoryCache are refreshed even when the same profile is
        // picked again. Only the image-cache clear depends on changedProfile, and its failures are
        // ignored.
        Session.activate(profile)
        writeLegacySession(context, profile)
        HomeMemoryCache.clear()
        if (changedProfile) {
            runCatching {
                Coil.imageLoader(context).memoryCache?.clear()
            }
        }
        return true
    }

    @Synchronized
    fun remove(context: Context, profileId: String): IptvServiceProfile? {
        val remaining = all(context).filterNot { it.id == profileId }
        ProfileDataScope.delete(context, profileId)
        // Removing the active profile promotes the first remaining one, or an empty id when none
        // remain.
        val nextActive = if (activeId(context) == profileId) remaining.firstOrNull()?.id.orEmpty() else activeId(context)
        write(context, remaining, nextActive)
        val active = remaining.firstOrNull { it.id == nextActive }
        if (active != null) {
            Session.activate(active)
            writeLegacySession(context, active)
        } else {
            // With no profile left, both the old session keys and the in-memory Session are
            // cleared.
            context.getSharedPreferences("m327_session", Context.MODE_PRIVATE).edit().clear().commit()
            Session.deactivate()
        }
        HomeMemoryCache.clear()
        return active
    }

    @Synchronized
    fun clearAll(context: Context) {
        // Scoped data is deleted for each profile before the list is cleared. The old session keys
        // are left for the caller to clear.
        all(context).forEach { ProfileDataScope.delete(context, it.id) }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit()
    }

    fun normalizeServer(raw: String): String {
        var server = raw.trim().trimEnd('/')
        if (server.isBlank()) return ""
        if (!server.startsWith("http://", true) && !server.startsWith("https://", true)) {
            server = "http://$server"
        }
        return server
    }

    private fun write(context: Context, profiles: List<IptvServiceProfile>, activeId: String) {
        val array = JSONArray()
        profiles.forEach { array.put(encode(it)) }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(PROFILES, array.toString())
            .putString(ACTIVE, activeId)
            .commit()
    }

    private fun writeLegacySession(context: Context, profile: IptvServiceProfile) {
        context.getSharedPreferences("m327_session", Context.MODE_PRIVATE).edit()
            .putString("u", profile.username)
            .putString("p", profile.password)
            .putString("s", profile.serverUrl)
            .commit()
    }

    private fun encode(profile: IptvServiceProfile): JSONObject = JSONObject()
        .put("id", profile.id)
        .put("name", profile.displayName)
        .put("server", profile.serverUrl)
        .put("username", profile.username)
        .put("password", profile.password)
        .put("type", profile.serviceType)
        .put("createdAt", profile.createdAt)
        .put("lastSyncAt", profile.lastSyncAt)

    private fun decode(value: JSONObject): IptvServiceProfile? {
        val profile = IptvServiceProfile(
            id = value.optString("id"),
            displayName = value.optString("name"),
            serverUrl = normalizeServer(value.optString("server")),
            username = value.optString("username"),
            password = value.optString("password"),
            serviceType = value.optString("type", "xtream"),
            createdAt = value.optLong("createdAt"),
            lastSyncAt = value.optLong("lastSyncAt")
        )
        // Entries without an id or a username are dropped. Other missing fields take the
        // optString/optLong defaults, with "xtream" as the default type.
        return profile.takeIf { it.id.isNotBlank() && it.username.isNotBlank() }
    }

    internal fun createStableId(): String = "profile_" + UUID.randomUUID().toString().replace("-", "").take(16)

    private fun inferName(server: String): String =
        if (server.contains("pro", true)) "M327 Pro" else "M327"
}
