package com.brabevex.player

import android.content.Context
import android.content.SharedPreferences

/**
 * Player and interface settings. They are app-wide, not per profile.
 */
object PlayerPreferences {
    private const val PREFS = "m327_player"
    private const val ENGINE = "engine"
    private const val ASPECT = "aspect"
    private const val AUTOPLAY_NEXT = "autoplay_next"
    private const val AUDIO_LANGUAGE = "audio_language"
    private const val SUBTITLE_LANGUAGE = "subtitle_language"
    private const val INTERFACE_LANGUAGE = "interface_language"

    /**
     * A stored name that is no longer a constant falls back to AUTOMATIC.
     */
    fun engine(context: Context): PlayerEngine =
        runCatching { PlayerEngine.valueOf(prefs(context).getString(ENGINE, null).orEmpty()) }
            .getOrDefault(PlayerEngine.AUTOMATIC)

    fun setEngine(context: Context, value: PlayerEngine) =
        prefs(context).edit().putString(ENGINE, value.name).apply()

    fun aspect(context: Context): PlayerAspect =
        runCatching { PlayerAspect.valueOf(prefs(context).getString(ASPECT, null).orEmpty()) }
            .getOrDefault(PlayerAspect.FIT)

    fun setAspect(context: Context, value: PlayerAspect) =
        prefs(context).edit().putString(ASPECT, value.name).apply()

    fun autoplayNext(context: Context): Boolean = prefs(context).getBoolean(AUTOPLAY_NEXT, true)

    fun setAutoplayNext(context: Context, value: Boolean) =
        prefs(context).edit().putBoolean(AUTOPLAY_NEXT, value).apply()

    /** "auto", "es" or "en". */
    fun audioLanguage(context: Context): String = prefs(context).getString(AUDIO_LANGUAGE, "auto") ?: "auto"

    fun setAudioLanguage(context: Context, value: String) =
        prefs(context).edit().putString(AUDIO_LANGUAGE, value).apply()

    /** "off", "auto", "es" or "en". */
    fun subtitleLanguage(context: Context): String = prefs(context).getString(SUBTITLE_LANGUAGE, "auto") ?: "auto"

    fun setSubtitleLanguage(context: Context, value: String) =
        prefs(context).edit().putString(SUBTITLE_LANGUAGE, value).apply()

    /** "es" or "en"; Spanish until English is chosen. */
    fun interfaceLanguage(context: Context): String = prefs(context).getString(INTERFACE_LANGUAGE, "es") ?: "es"

    /**
     * commit() writes before the caller restarts the screens under the new language.
     */
    fun setInterfaceLanguage(context: Context, value: String) {
        prefs(context).edit().putString(INTERFACE_LANGUAGE, value).commit()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
