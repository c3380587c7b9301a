package com.brabevex.player

import kotlin.jvm.internal.Ref

/** Busca os canais no servidor informado e guarda a lista quando ela não vem vazia. */
internal class VerifyChannelsAction(
    private val credentials: ServiceCredentials,
    private val verifiedChannels: Ref.ObjectRef<List<Channel>>,
) {
    suspend operator fun invoke(server: String): Boolean {
        val reloaded = XtreamApi.channels(server, credentials.user, credentials.pass)
        // An empty reply leaves verifiedChannels unchanged, so the previously stored list is kept.
        if (reloaded.isNotEmpty()) verifiedChannels.element = reloaded
        return reloaded.isNotEmpty()
    }
}
