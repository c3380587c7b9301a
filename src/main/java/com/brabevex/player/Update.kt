/*
 * Immutable value pairing an integer versionCode with versionName, url and changelog strings.
 */
package com.brabevex.player

data class Update(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val changelog: String
)
