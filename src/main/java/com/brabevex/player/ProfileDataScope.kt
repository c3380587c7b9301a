/*
 * Keeps per-profile data apart by adding a profile suffix to SharedPreferences file names and by
 * placing cache files under a per-profile folder. migrateLegacy copies four unscoped preference
 * files and moves two cached JSON files into a profile's scope. delete wipes the same four
 * preference files and the folder, then clears two per-profile memories.
 */
package com.brabevex.player

import android.content.Context

import java.io.File

object ProfileDataScope {
    /**
     * A blank id maps to "legacy", so "m327_favs" with a blank id becomes "m327_favs_legacy". The
     * id itself is not sanitized here.
     */
    fun prefsName(base:String, profileId:String=Session.profileId):String=
        "${base}_${profileId.ifBlank{"legacy"}}"

    fun directory(context:Context, profileId:String=Session.profileId):File=
        context.cacheDir.resolve("profiles/${safe(profileId)}")

    /**
     * Safe to run more than once: each step skips when its source is empty or missing, or when its
     * target already holds data.
     */
    fun migrateLegacy(context:Context, profileId:String) {
        copyPrefs(context,"m327_favs",prefsName("m327_favs",profileId))
        copyPrefs(context,"m327_playback_progress",prefsName("m327_playback_progress",profileId))
        copyPrefs(context,"m327_watch_history",prefsName("m327_watch_history",profileId))
        copyPrefs(context,"m327_channel_history",prefsName("m327_channel_history",profileId))
        val target=directory(context,profileId)
        moveIfPresent(context.cacheDir.resolve("home/home-v1.json.gz"),target.resolve("home/home-v1.json.gz"))
        moveIfPresent(context.cacheDir.resolve("live/channels-v1.json.gz"),target.resolve("live/channels-v1.json.gz"))
    }

    fun delete(context:Context, profileId:String) {
        listOf("m327_favs","m327_playback_progress","m327_watch_history","m327_channel_history").forEach {
            // commit() writes synchronously, so the files are cleared before the folder and
            // memories are removed.
            context.getSharedPreferences(prefsName(it,profileId),Context.MODE_PRIVATE).edit().clear().commit()
        }
        directory(context,profileId).deleteRecursively()
        ContentEngineMemory.clearProfile(context,profileId)
        ContentAspectMemory.clearProfile(context,profileId)
    }

    private fun copyPrefs(context:Context, from:String, to:String) {
        val source=context.getSharedPreferences(from,Context.MODE_PRIVATE)
        // Nothing is copied from an empty source, and a target that already has entries is left
        // alone, so existing profile data is never merged or overwritten.
        if (source.all.isEmpty()) return
        val target=context.getSharedPreferences(to,Context.MODE_PRIVATE)
        if (target.all.isNotEmpty()) return
        val editor=target.edit()
        // Value types not listed here are skipped, and non-String members of a set are dropped.
        // The source file is left in place.
        source.all.forEach { (key,value) ->
            when(value) {
                is String -> editor.putString(key,value)
                is Set<*> -> editor.putStringSet(key,value.filterIsInstance<String>().toSet())
                is Boolean -> editor.putBoolean(key,value)
                is Int -> editor.putInt(key,value)
                is Long -> editor.putLong(key,value)
                is Float -> editor.putFloat(key,value)
            }
        }
        editor.commit()
    }

    private fun moveIfPresent(source:File, target:File) {
        if (!source.exists() || target.exists()) return
        target.parentFile?.mkdirs()
        // If the rename fails, a copy is tried instead, which leaves the source file where it was.
        if (!source.renameTo(target)) source.copyTo(target, overwrite=false)
    }

    /**
     * Each character outside letters, digits, '_', '.' and '-' becomes '_', so "a/b c" turns into
     * "a_b_c" and an id cannot add path segments.
     */
    private fun safe(value:String)=value.replace(Regex("[^A-Za-z0-9_.-]"),"_")
}
