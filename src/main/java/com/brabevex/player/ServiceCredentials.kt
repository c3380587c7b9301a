/*
 * Groups one profile's server login details into a value.
 */
package com.brabevex.player

data class ServiceCredentials(
    val profileId: String,
    val server: String,
    val user: String,
    val pass: String
)
