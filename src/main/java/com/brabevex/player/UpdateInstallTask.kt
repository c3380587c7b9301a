package com.brabevex.player

/** Downloads the update and opens the installer. */
internal class UpdateInstallTask(val activity: HomeActivity, val update: Update) {
    suspend operator fun invoke() {
        // Install runs only when the download returns non-null; otherwise nothing happens.
        Updater.download(activity, update)?.let { Updater.install(activity, it) }
    }
}
