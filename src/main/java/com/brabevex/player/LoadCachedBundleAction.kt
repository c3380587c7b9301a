package com.brabevex.player

/** Lê do cache o bundle salvo para o perfil. */
internal class LoadCachedBundleAction(
    private val activity: ChannelsActivity,
    private val credentials: ServiceCredentials,
) {
    /**
     * The bundle is looked up by credentials.profileId, so each profile reads its own cache.
     */
    suspend operator fun invoke(): LiveChannelCache.Bundle =
        LiveChannelCache.loadBundle(activity, credentials.profileId)
}
