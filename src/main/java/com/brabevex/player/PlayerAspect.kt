package com.brabevex.player

/**
 * How the video fills the screen: whole picture, cropped to fill, or stretched.
 */
enum class PlayerAspect { FIT, ZOOM, FILL }
