/*
 * Builds the settings screen: it shows the signed-in account and server, sets playback options
 * through single-choice dialogs, clears caches, checks for updates, runs diagnostics and a speed
 * test, and logs out. onCreate restores the session first and leaves if that fails, then fills
 * each value row and wires its click handler, while onResume refreshes the account rows from the
 * active service profile. Each chooser writes to PlayerPreferences and then calls a refresh method
 * that re-reads the stored values into the labels. The speed test shares speedTestRunner and
 * speedTestJob between showSpeedTest, the dialog's dismiss listener and onDestroy, so starting a
 * new test, dismissing the dialog or leaving the screen cancels the one in progress.
 */
package com.brabevex.player

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.brabevex.player.databinding.ActivitySettingsBinding
import com.brabevex.player.databinding.DialogSpeedTestBinding
import com.brabevex.player.ui.FocusEffects
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : LocalizedActivity() {
    private lateinit var binding: ActivitySettingsBinding
    /**
     * Runner of the speed test in progress, or null. It is cleared only while it still points at
     * the same runner, so an older test that ends late never wipes a newer one.
     */
    private var speedTestRunner: SpeedTestRunner? = null
    /**
     * Coroutine that drives the current runner; it is always cancelled together with the runner.
     */
    private var speedTestJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Every Session read below needs a restored session, so on failure the screen closes
        // before any row is filled or any listener is set.
        if (!Session.restore(this)) { finish(); return }

        binding.back.setOnClickListener { finish() }
        FocusEffects.applySubtle(binding.back)
        binding.valUser.text = Session.user
        binding.valServer.text = Session.server
        updateServiceSummary()
        binding.rowServices.setOnClickListener {
            startActivity(Intent(this, ServicesActivity::class.java))
        }

        // The expiry lookup runs on the IO dispatcher; a null result shows the not-available text.
        // Because it runs in lifecycleScope, it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            val expiry = withContext(Dispatchers.IO) { XtreamApi.expiry(Session.server, Session.user, Session.pass) }
            binding.valExpiry.text = expiry ?: getString(R.string.not_available)
        }

        updatePlaybackValues()
        updateInterfaceLanguage()
        binding.rowPlayerEngine.setOnClickListener { choosePlayerEngine() }
        binding.rowAspectRatio.setOnClickListener { chooseAspectRatio() }
        binding.rowAutoplayNext.setOnClickListener {
            // Reads the stored flag and writes its inverse, then the labels re-read the new value.
            PlayerPreferences.setAutoplayNext(this, !PlayerPreferences.autoplayNext(this))
            updatePlaybackValues()
        }
        binding.rowAudioLanguage.setOnClickListener { chooseLanguage(R.string.preferred_audio, false) }
        binding.rowSubtitleLanguage.setOnClickListener { chooseLanguage(R.string.preferred_subtitles, true) }

        binding.rowRefresh.setOnClickListener {
            HomeMemoryCache.clear()
            Toast.makeText(this, R.string.refreshing, Toast.LENGTH_SHORT).show()
            // CLEAR_TOP removes activities above an existing HomeActivity in the task, and the
            // forceRefresh extra is handed to Home after its memory cache was cleared.
            val intent = Intent(this, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("forceRefresh", true)
            }
            startActivity(intent)
            finish()
        }

        // Computed on the main thread by walking cacheDir once when the screen opens.
        binding.valCache.text = cacheSizeLabel()
        binding.rowClearCache.setOnClickListener {
            lifecycleScope.launch {
                HomeMemoryCache.clear()
                // Deletes the whole cache directory, then recreates it so later writes still find
                // it; the size label is recomputed back on the main thread.
                withContext(Dispatchers.IO) {
                    cacheDir.deleteRecursively()
                    cacheDir.mkdirs()
                }
                binding.valCache.text = cacheSizeLabel()
                Toast.makeText(this@SettingsActivity, R.string.cache_cleared, Toast.LENGTH_SHORT).show()
            }
        }

        binding.valVersion.text = "2.1.3"
        binding.rowUpdate.setOnClickListener {
            lifecycleScope.launch {
                val release = Updater.check()
                // A null release is treated as up to date and only shows a toast.
                if (release == null) {
                    Toast.makeText(this@SettingsActivity, R.string.up_to_date, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // A blank changelog is replaced by the generic update text.
                val body = release.changelog.ifBlank { getString(R.string.update_generic) }
                AlertDialog.Builder(this@SettingsActivity)
                    .setTitle(getString(R.string.update_title, release.versionName))
                    .setMessage(body)
                    .setPositiveButton(R.string.update_now) { _, _ ->
                        lifecycleScope.launch { Updater.download(this@SettingsActivity, release)?.let { Updater.install(this@SettingsActivity, it) } }
                    }
                    .setNegativeButton(R.string.later, null)
                    .show()
            }
        }

        binding.rowDiagnostics.setOnClickListener { showDiagnostics() }
        binding.rowSpeedTest.setOnClickListener { showSpeedTest() }
        binding.rowInterfaceLanguage.setOnClickListener { chooseInterfaceLanguage() }

        binding.rowLogout.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.yes) { _, _ ->
                    Session.clear(this)
                    // NEW_TASK with CLEAR_TASK leaves the login screen as the only activity, so
                    // Back cannot return to a signed-out Settings.
                    startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                }
                .setNegativeButton(R.string.no, null).show()
        }

        // Every row gets a focus effect; the services row uses apply with a 1.02 scale, and all
        // others use the subtle variant.
        listOf(
            binding.rowServices, binding.rowPlayerEngine, binding.rowAspectRatio, binding.rowAutoplayNext,
            binding.rowAudioLanguage, binding.rowSubtitleLanguage,
            binding.rowRefresh, binding.rowClearCache, binding.rowSpeedTest, binding.rowInterfaceLanguage,
            binding.rowUpdate, binding.rowDiagnostics, binding.rowLogout,
        ).forEach { row ->
            if (row === binding.rowServices) FocusEffects.apply(row, 1.02f) else FocusEffects.applySubtle(row)
        }
    }

    override fun onResume() {
        super.onResume()
        // Guards against running before binding is set. Each resume overwrites the user and server
        // rows with the active profile, or with empty text when there is none.
        if (::binding.isInitialized) {
            val profile = ServiceProfiles.active(this)
            updateServiceSummary()
            binding.valUser.text = profile?.username ?: ""
            binding.valServer.text = profile?.serverUrl ?: ""
        }
    }

    private fun updateServiceSummary() {
        val services = ServiceProfiles.all(this)
        // The active service is matched by id; with no match, the name row shows empty text.
        val active = services.firstOrNull { it.id == ServiceProfiles.activeId(this) }
        binding.valActiveService.text = active?.displayName.orEmpty()
        // The count is both the plural quantity and the format argument, so for example 1 picks
        // the singular form and prints 1.
        binding.valServiceCount.text = resources.getQuantityString(
            R.plurals.saved_services_count,
            services.size,
            services.size,
        )
    }

    private fun updatePlaybackValues() {
        // Exhaustive when: adding a PlayerEngine value requires a label here.
        binding.valPlayerEngine.setText(when (PlayerPreferences.engine(this)) {
            PlayerEngine.AUTOMATIC -> R.string.player_automatic
            PlayerEngine.MEDIA3 -> R.string.player_media3
            PlayerEngine.VLC -> R.string.player_vlc
        })
        binding.valAspectRatio.setText(aspectLabel(PlayerPreferences.aspect(this)))
        binding.valAutoplayNext.setText(if (PlayerPreferences.autoplayNext(this)) R.string.setting_on else R.string.setting_off)
        binding.valAudioLanguage.setText(languageLabel(PlayerPreferences.audioLanguage(this)))
        binding.valSubtitleLanguage.setText(languageLabel(PlayerPreferences.subtitleLanguage(this)))
    }

    /**
     * Only "en" shows English; any other stored value, including an unknown one, shows Spanish.
     */
    private fun updateInterfaceLanguage() =
        binding.valInterfaceLanguage.setText(
            if (PlayerPreferences.interfaceLanguage(this) == "en") R.string.language_english
            else R.string.language_spanish,
        )

    private fun chooseInterfaceLanguage() {
        val values = arrayOf("es", "en")
        val items = arrayOf<CharSequence>(
            getString(R.string.language_spanish),
            getString(R.string.language_english),
        )
        // An unknown stored language gives indexOf -1, which is coerced to 0 and preselects
        // Spanish.
        val selected = values.indexOf(PlayerPreferences.interfaceLanguage(this)).coerceAtLeast(0)
        AlertDialog.Builder(this)
            .setTitle(R.string.interface_language)
            .setSingleChoiceItems(items, selected) { dialog, index ->
                PlayerPreferences.setInterfaceLanguage(this, values[index])
                // Home's cached rails carry their titles in the old language.
                HomeMemoryCache.clear(); HomeDiskCache.clear(this)
                dialog.dismiss()
                // Restarts from login in a cleared task, so every screen is created again under
                // the new language.
                startActivity(
                    Intent(this, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                )
                finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun choosePlayerEngine() {
        // Labels are positional, so they line up with the engines only while PlayerEngine declares
        // AUTOMATIC, MEDIA3 and VLC in that order; a stored engine that is not found gives -1,
        // meaning no preselection.
        val engines = PlayerEngine.values()
        val items = arrayOf<CharSequence>(
            getString(R.string.player_automatic),
            getString(R.string.player_media3),
            getString(R.string.player_vlc),
        )
        AlertDialog.Builder(this)
            .setTitle(R.string.player_engine)
            .setSingleChoiceItems(items, engines.indexOf(PlayerPreferences.engine(this))) { dialog, index ->
                PlayerPreferences.setEngine(this, engines[index])
                updatePlaybackValues()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun chooseAspectRatio() {
        val values = PlayerAspect.values()
        // Labels are built from the same values array, so dialog index and enum value always
        // match.
        val items = values.map { getString(aspectLabel(it)) }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(R.string.aspect_ratio)
            .setSingleChoiceItems(items, values.indexOf(PlayerPreferences.aspect(this))) { dialog, index ->
                PlayerPreferences.setAspect(this, values[index])
                updatePlaybackValues()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun aspectLabel(value: PlayerAspect) = when (value) {
        PlayerAspect.FIT -> R.string.aspect_fit
        PlayerAspect.ZOOM -> R.string.aspect_zoom
        PlayerAspect.FILL -> R.string.aspect_fill
    }

    private fun chooseLanguage(title: Int, subtitle: Boolean) {
        // The subtitle list adds "off" in front, so both the chosen index and the stored value are
        // read from this array.
        val values = if (subtitle) arrayOf("off", "auto", "es", "en") else arrayOf("auto", "es", "en")
        val current = if (subtitle) PlayerPreferences.subtitleLanguage(this) else PlayerPreferences.audioLanguage(this)
        val items = values.map { getString(languageLabel(it)) }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(title)
            .setSingleChoiceItems(items, values.indexOf(current).coerceAtLeast(0)) { dialog, index ->
                if (subtitle) PlayerPreferences.setSubtitleLanguage(this, values[index])
                else PlayerPreferences.setAudioLanguage(this, values[index])
                updatePlaybackValues()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Any unrecognised code, including "auto", shows the automatic label.
     */
    private fun languageLabel(value: String) = when (value) {
        "off" -> R.string.subtitles_off
        "es" -> R.string.language_spanish
        "en" -> R.string.language_english
        else -> R.string.language_auto
    }

    private fun cacheSizeLabel(): String {
        // Adds the sizes of every file under cacheDir. Integer division truncates: 1,048,575 bytes
        // shows 1023 KB and 5,500,000 bytes shows 5 MB.
        val bytes = cacheDir.walkBottomUp().filter { it.isFile }.sumOf { it.length() }
        return if (bytes < 1_048_576) "${bytes / 1024} KB" else "${bytes / 1_048_576} MB"
    }

    private fun showSpeedTest() {
        // Stops any earlier test before creating a new dialog and runner.
        speedTestRunner?.cancel()
        speedTestJob?.cancel()
        val speedBinding = DialogSpeedTestBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setView(speedBinding.root)
            .create()
        val runner = SpeedTestRunner()
        speedTestRunner = runner
        // Dismissing the dialog cancels both the runner and the job, and clears the field only if
        // it still holds this runner.
        dialog.setOnDismissListener {
            runner.cancel()
            speedTestJob?.cancel()
            if (speedTestRunner === runner) speedTestRunner = null
        }
        speedBinding.speedCancel.setOnClickListener { dialog.dismiss() }
        FocusEffects.applySubtle(speedBinding.speedCancel)
        dialog.show()
        // Set after show() because the dialog window is only ready once it is shown.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        speedBinding.speedCancel.requestFocus()
        speedTestJob = lifecycleScope.launch {
            try {
                // The progress callback is posted to the UI thread and skipped once the dialog is
                // closed; progress of 0 or less means the latency phase is still running.
                val result = runner.run { progress ->
                    runOnUiThread {
                        if (!dialog.isShowing) return@runOnUiThread
                        speedBinding.speedProgress.progress = progress
                        speedBinding.speedStatus.text = if (progress <= 0) {
                            getString(R.string.speed_test_latency)
                        } else {
                            getString(R.string.speed_test_downloading, progress)
                        }
                    }
                }
                // Results are written only if the dialog is still open; the Settings row summary
                // gets the same rounded speed.
                if (dialog.isShowing) {
                    val mbps = formatSpeed(result.downloadMbps)
                    val quality = getString(speedQuality(result.downloadMbps))
                    speedBinding.speedProgress.progress = 100
                    speedBinding.speedStatus.setText(R.string.speed_test_complete)
                    speedBinding.speedResult.text = getString(R.string.speed_test_mbps, mbps)
                    speedBinding.speedLatency.text =
                        getString(R.string.speed_test_latency_result, result.latencyMs)
                    speedBinding.speedQuality.text = quality
                    speedBinding.speedCancel.setText(R.string.close)
                    binding.valSpeedTest.text = getString(R.string.speed_test_summary, mbps)
                }
            } catch (_: CancellationException) {
                // Cancelled by the user or by leaving Settings.
            } catch (_: Exception) {
                // Any other error shows failure and the slow rating, but only while the dialog is
                // visible.
                if (dialog.isShowing) {
                    speedBinding.speedStatus.setText(R.string.speed_test_failed)
                    speedBinding.speedQuality.setText(R.string.speed_quality_slow)
                    speedBinding.speedCancel.setText(R.string.close)
                }
            } finally {
                // Runs on success, failure and cancellation alike, with the same identity check as
                // the dismiss listener.
                if (speedTestRunner === runner) speedTestRunner = null
            }
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator: 12.345 becomes "12.3".
     */
    private fun formatSpeed(mbps: Double): String = String.format(Locale.US, "%.1f", mbps)

    /**
     * Thresholds are checked from the top down, so 30 Mbps rates as Full HD and 4.9 Mbps as slow.
     */
    private fun speedQuality(mbps: Double): Int = when {
        mbps >= 50.0 -> R.string.speed_quality_4k
        mbps >= 25.0 -> R.string.speed_quality_full_hd
        mbps >= 12.0 -> R.string.speed_quality_hd
        mbps >= 5.0 -> R.string.speed_quality_sd
        else -> R.string.speed_quality_slow
    }

    private fun showDiagnostics() {
        // The dialog shows a placeholder at once; its message is replaced only after every server
        // check has finished.
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.diagnostics)
            .setMessage(getString(R.string.testing))
            .setPositiveButton(R.string.close, null)
            .show()

        lifecycleScope.launch {
            val servers = ServerConfig.servers(this@SettingsActivity)
            val text = StringBuilder()
            text.appendLine("M327 Player 2.1.3")
            text.appendLine("${Build.MANUFACTURER} ${Build.MODEL} · Android API ${Build.VERSION.SDK_INT}")
            text.appendLine("Red: ${if (isConnected()) "Conectada" else "Sin conexión"}")
            text.appendLine("Motor seleccionado: ${PlayerPreferences.engine(this@SettingsActivity).name}")
            PlaybackDiagnostics.summary(this@SettingsActivity).forEach { text.appendLine(it) }
            text.appendLine()
            // Servers are checked one after another, each with the session credentials on the IO
            // dispatcher; the one matching Session.server is marked as in use.
            for (server in servers) {
                val start = System.nanoTime()
                val ok = withContext(Dispatchers.IO) {
                    XtreamApi.authenticates(server, Session.user, Session.pass)
                }
                // Nanoseconds to whole milliseconds, truncated: 152,400,000 ns becomes 152 ms. The
                // time includes switching to and from the IO dispatcher.
                val ms = (System.nanoTime() - start) / 1_000_000
                text.appendLine("${if (ok) "✔" else "✖"}  Servidor · ${ms} ms${if (server == Session.server) "  ← ${getString(R.string.in_use)}" else ""}")
            }
            text.appendLine()
            text.append(getString(R.string.app_version_label, "2.1.3"))
            dialog.setMessage(text.toString())
        }
    }

    private fun isConnected(): Boolean {
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 it checks that the active network has the internet capability, which is not
        // proof of actual reachability; older versions use the deprecated NetworkInfo.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION") manager.activeNetworkInfo?.isConnected == true
        }
    }

    override fun onDestroy() {
        // Cancels a running speed test so it does not outlive the screen.
        speedTestRunner?.cancel()
        speedTestJob?.cancel()
        super.onDestroy()
    }
}
