package com.brabevex.player

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * Base of the app's screens: resources follow the interface language chosen in Settings
 * ("es" or "en") instead of the device language.
 */
open class LocalizedActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(Locale(PlayerPreferences.interfaceLanguage(newBase)))
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }
}
