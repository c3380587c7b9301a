package com.brabevex.player

/**
 * Category key under which the favourites list is kept.
 */
private const val FAV_CATEGORY = "__favs"
