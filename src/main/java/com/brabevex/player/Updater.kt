package com.brabevex.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.copyTo
import kotlin.io.readText
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// ═══════════════════════════════════════════════════════════════════════
//  Auto-update channel.
//
//  The manifest at MANIFEST_URL is expected to look like:
//        {"versionCode":N,"versionName":"1.x","url":"https://.../apk","changelog":"..."}
//
//  The APK is fetched with HttpURLConnection into the cache directory and
//  handed to the system installer via a FileProvider URI.
// ═══════════════════════════════════════════════════════════════════════

object Updater {

    private const val MANIFEST_URL = "https://app-server.example/api/app-latest"

    private const val TIMEOUT_MS = 10_000

    suspend fun check(): Update? = withContext(Dispatchers.IO) {
        runCatching {
            // Cache-buster: a timestamp parameter so no cache in between
            // serves a stale manifest.
            val url = "${ServerConfig.hosted(MANIFEST_URL)}?t=${System.currentTimeMillis()}"
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                useCaches = false
                setRequestProperty("Cache-Control", "no-cache")
            }
            conn.inputStream.use { s ->
                val body = s.bufferedReader().readText()
                val j = JSONObject(body)
                val vc = j.optInt("versionCode", 0)
                // Only a version code above this build's (65) counts as an update.
                if (vc > 65) {
                    Update(
                        versionCode = vc,
                        versionName = j.optString("versionName"),
                        url = j.optString("url"),
                        changelog = j.optString("changelog"),
                    )
                } else null
            }
        }.getOrNull()
    }

    /**
     * Returns a content:// URI ready for the installer, or null on failure.
     *
     * An already downloaded APK for the same version code is reused. Otherwise
     * the file is streamed to `<target>.part` with `instanceFollowRedirects = true`,
     * its size is checked against Content-Length (when known), the archive must
     * declare this app's package name, and it is then renamed to the target.
     * Only https download URLs are accepted.
     */
    suspend fun download(ctx: Context, u: Update): Uri? = withContext(Dispatchers.IO) {
        runCatching {
            val dir = File(ctx.cacheDir, "updates").apply { mkdirs() }
            val target = File(dir, "m327-${u.versionCode}.apk")
            if (target.exists() && target.length() > 0) {
                return@runCatching FileProvider.getUriForFile(
                    ctx, ctx.packageName + ".updates", target
                )
            }
            val src = URL(u.url)
            if (!src.protocol.equals("https", ignoreCase = true)) {
                return@runCatching null
            }
            val tmp = File(dir, "m327-${u.versionCode}.apk.part")
            tmp.delete()

            val conn = (src.openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
                instanceFollowRedirects = true
            }
            val total = conn.contentLengthLong
            conn.inputStream.use { inp ->
                FileOutputStream(tmp).use { out -> inp.copyTo(out) }
            }
            conn.disconnect()
            val sz = tmp.length()
            if (sz == 0L || (total > 0 && sz != total)) {
                tmp.delete()
                return@runCatching null
            }
            val archive = ctx.packageManager.getPackageArchiveInfo(tmp.absolutePath, 0)
            if (archive == null || archive.packageName != ctx.packageName) {
                tmp.delete()
                return@runCatching null
            }
            if (!tmp.renameTo(target)) {
                tmp.copyTo(target, overwrite = true)
                tmp.delete()
            }
            FileProvider.getUriForFile(ctx, ctx.packageName + ".updates", target)
        }.getOrNull()
    }

    /** Launches the system package installer on the downloaded APK. */
    fun install(ctx: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }
}
