package com.brabevex.player

import kotlin.jvm.internal.Ref

/** Guarda no cache do perfil os canais e as categorias carregados. */
internal class SaveChannelsAction(
    private val activity: ChannelsActivity,
    private val list: Ref.ObjectRef<List<Channel>>,
    private val credentials: ServiceCredentials,
    private val cats: List<Category>,
) {
    /**
     * Reads list.element when invoked, so it saves the list the shared reference holds at that
     * moment, not at construction.
     */
    suspend operator fun invoke() {
        LiveChannelCache.save(
            activity,
            list.element,
            credentials.profileId,
            cats,
        )
    }
}
