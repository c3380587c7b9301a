/*
 * Groups six read-only text values into one data class, which compares instances by these values.
 */
package com.brabevex.player

data class XtreamVodInfo(
    val plot: String,
    val backdrop: String,
    val rating: String,
    val year: String,
    val genre: String,
    val duration: String,
)
