/*
 * Holds the credentials of the active profile in memory and links them to ServiceProfiles. restore
 * and save load or write through the profile store. activate and deactivate set the four fields,
 * and snapshot returns them together as one ServiceCredentials value. The setters are private, so
 * only this object changes the fields.
 */
package com.brabevex.player

import android.content.Context

object Session {
    var profileId: String = ""
        private set
    var user: String = ""
        private set
    var pass: String = ""
        private set
    var server: String = ""
        private set

    /**
     * Persiste y activa un servicio IPTV.
     */
    fun save(ctx: Context, user: String, pass: String, server: String): Boolean {
        // With no profile yet, add followed by setActive creates and activates one. A null from
        // add or a failed setActive commit makes save return false.
        val active = ServiceProfiles.active(ctx)
        if (active == null) {
            val profile = ServiceProfiles.add(ctx, "", server, user, pass) ?: return false
            if (!ServiceProfiles.setActive(ctx, profile.id)) return false
        } else {
            // An existing active profile is edited in place and keeps its id, name and sync time.
            val updated = active.copy(
                serverUrl = ServiceProfiles.normalizeServer(server),
                username = user,
                password = pass
            )
            ServiceProfiles.update(ctx, updated)
            Session.activate(updated)
        }
        // Copia en las preferencias de sesión antiguas.
        ctx.getSharedPreferences("m327_session", Context.MODE_PRIVATE).edit()
            .putString("u", user).putString("p", pass).putString("s", server).apply()
        return true
    }

    fun restore(ctx: Context): Boolean {
        val profile = ServiceProfiles.active(ctx)
        if (profile == null) {
            deactivate()
            return false
        }
        activate(profile)
        // Returns true only when all three credentials are non-blank after the profile is loaded.
        return user.isNotBlank() && pass.isNotBlank() && server.isNotBlank()
    }

    fun snapshot(): ServiceCredentials =
        ServiceCredentials(profileId, server, user, pass)

    internal fun activate(profile: IptvServiceProfile) {
        profileId = profile.id
        user = profile.username
        pass = profile.password
        server = profile.serverUrl
    }

    internal fun deactivate() {
        profileId = ""
        user = ""
        pass = ""
        server = ""
    }

    fun clear(ctx: Context) {
        ServiceProfiles.clearAll(ctx)
        ctx.getSharedPreferences("m327_session", Context.MODE_PRIVATE).edit().clear().commit()
        deactivate()
    }
}
