/*
 * Sorts the device into a performance profile, which other code reads through current or
 * isLowResource. Until detect runs, current stays NORMAL. detect checks for emulator signs first,
 * then for the platform low-RAM flag or a manufacturer or AFT model prefix match.
 */
package com.brabevex.player

import android.app.ActivityManager
import android.content.Context
import android.os.Build

object PerformanceProfile {
    var current: DevicePerformanceProfile = DevicePerformanceProfile.NORMAL
        private set

    val isLowResource: Boolean
        get() = current == DevicePerformanceProfile.LOW_RESOURCE

    /**
     * The property's JVM getter is already named isLowResource(), so this function takes a
     * different JVM name to avoid a signature clash.
     */
    @JvmName("lowResource")
    fun isLowResource(): Boolean = isLowResource

    fun detect(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val likelyAmazonTv =
            Build.MANUFACTURER.equals("Amazon", ignoreCase = true) ||
                Build.MODEL.startsWith("AFT", ignoreCase = true)
        val emulator =
            Build.FINGERPRINT.startsWith("generic", ignoreCase = true) ||
                Build.FINGERPRINT.contains("emulator", ignoreCase = true) ||
                Build.MODEL.contains("Emulator", ignoreCase = true) ||
                Build.PRODUCT.startsWith("sdk", ignoreCase = true)
        // Emulators always get the normal profile, even when they report low RAM.
        current =
            when {
                emulator -> DevicePerformanceProfile.NORMAL
                activityManager.isLowRamDevice || likelyAmazonTv -> DevicePerformanceProfile.LOW_RESOURCE
                else -> DevicePerformanceProfile.NORMAL
            }
    }
}
