/*
 * Builds the same list as LiveItemsLoader: up to 12 of the account's cached live channels as LIVE
 * items, with each logo as the poster.
 */
package com.brabevex.player

internal class LiveItemsReloader(val activity: HomeActivity, val accountKey: String) {
    suspend operator fun invoke(): List<MediaItemX> =
        LiveChannelCache.load(activity, accountKey).take(12).map { ch ->
            MediaItemX(
                id = ch.id,
                name = ch.name,
                poster = ch.logo,
                categoryId = ch.categoryId,
                kind = MediaKind.LIVE
            )
        }
}
