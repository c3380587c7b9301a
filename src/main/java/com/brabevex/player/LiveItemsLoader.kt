/*
 * Turns the first 12 cached live channels of an account into LIVE media items, using each
 * channel's logo as the poster.
 */
package com.brabevex.player

internal class LiveItemsLoader(val activity: HomeActivity, val accountKey: String) {
    /**
     * With fewer than 12 cached channels the list is simply shorter.
     */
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
