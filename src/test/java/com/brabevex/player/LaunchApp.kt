package com.brabevex.player

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches the
 * app from its launcher intent, follows each activity it asks for, prints the text of the screen it
 * settles on and saves a PNG of it to target/screen.png, on a TV-sized screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
class LaunchApp : AppHarness() {
    @Test
    fun start() {
        val screen = launch()
        idleUntil(2_000) { false }
        println("== ${screen.javaClass.simpleName} ==")
        println(screenText(screen))
        savePng(screen, File("target/screen.png"))
    }
}
