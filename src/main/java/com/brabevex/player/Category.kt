package com.brabevex.player

/**
 * A server category (live, VOD or series), or a synthetic chip such as "" for all items.
 */
data class Category(val id: String, val name: String)
