/*
 * Checks the account on the active server first. Only if the account is inactive there does it try
 * each other configured server, in order, with the same credentials. The result records whether
 * any server recognised the account and the first server where it is active.
 */
package com.brabevex.player

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Diagnóstico de sesión. Cuando el servidor activo falla, revisa si alguno
 * de los servidores alternativos acepta la misma cuenta.
 */
object SessionHealth {

    suspend fun check(context: Context, activeServer: String, user: String, pass: String): SessionDiagnosis =
        withContext(Dispatchers.IO) {
            val primary = XtreamApi.accountStatus(activeServer, user, pass)
            if (primary.active) {
                return@withContext SessionDiagnosis(
                    activeWorks = true,
                    workingServer = null,
                    status = primary.status,
                    accountKnown = true
                )
            }

            var status = primary.status
            var known = primary.known
            // Normalising before comparing drops the active server and duplicate entries, so no
            // server is probed twice, and blank entries are skipped.
            val alternatives = ServerConfig.servers(context)
                .map { ServiceProfiles.normalizeServer(it) }
                .filter { it.isNotBlank() && it != ServiceProfiles.normalizeServer(activeServer) }
                .distinct()

            var workingServer: String? = null
            for (server in alternatives) {
                val s = XtreamApi.accountStatus(server, user, pass)
                if (s.known) {
                    // The first recognised status is kept as a fallback for when no server accepts
                    // the account.
                    if (status.isBlank()) status = s.status
                    known = true
                }
                if (s.active) {
                    // The search stops at the first active server, and its status replaces any
                    // earlier one.
                    workingServer = server
                    status = s.status
                    break
                }
            }

            SessionDiagnosis(
                activeWorks = false,
                workingServer = workingServer,
                status = status,
                accountKnown = known
            )
        }
}
