/*
 * Reads the disk-cached home bundle for an account; the result may be null.
 */
package com.brabevex.player

internal class HomeDiskLoader(val activity: HomeActivity, val accountKey: String) {
    suspend operator fun invoke(): HomeCacheBundle? = HomeDiskCache.load(activity, accountKey)
}
