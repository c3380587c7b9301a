/*
 * Immutable value holding one title's listing fields as strings, plus an isSeries flag.
 */
package com.brabevex.player

data class Trend(
    val title: String,
    val originalTitle: String,
    val poster: String,
    val backdrop: String,
    val rating: String,
    val year: String,
    val overview: String,
    val isSeries: Boolean
)
