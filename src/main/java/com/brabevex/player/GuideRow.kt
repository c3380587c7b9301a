/*
 * Pairs a channel with its optional current and next programs.
 */
package com.brabevex.player

data class GuideRow(
    val channel: Channel,
    val current: EpgProgram?,
    val next: EpgProgram?
)
