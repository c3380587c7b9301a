/*
 * Drives the app from login to Home with Robolectric and checks two flows. Item 1 of the
 * interface-language dialog sends the app back through an English login screen and on to English
 * rails. A title favourited on its detail screen shows in Home's "Mi lista" rail on the next
 * launch.
 */
package com.brabevex.player

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The interface language chosen in Settings, and the favourites rail on Home. */
@RunWith(RobolectricTestRunner::class)
class LanguageFavoritesTest : AppHarness() {
    // Preferences start over in each test, the rails Home keeps in memory do not.
    @After
    fun forgetRails() = HomeMemoryCache.clear()

    /**
     * Fails the test unless Home lists "Crimson Run" within 20 seconds, so later steps start from
     * loaded rails.
     */
    private fun login(): Activity =
        logIn().also { home -> assertTrue(idleUntil(20_000) { "Crimson Run" in screenText(home) }) }

    @Test
    fun englishChosenInSettingsRestartsTheAppInEnglish() {
        val home = login()
        assertEquals("Películas", home.findViewById<TextView>(R.id.navMovies).text.toString())
        home.findViewById<View>(R.id.navSettings).performClick()
        // This row opens the interface-language dialog, and item 1 is the English entry, as the
        // assertions that follow check.
        followNext()!!.findViewById<View>(R.id.rowInterfaceLanguage).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertTrue("Enter your service username and password" in screenText(followNext()!!))
        val again = followNext()!!
        again.findViewById<View>(R.id.navMovies).performClick()
        // The rails built under Spanish are not shown again.
        assertTrue(idleUntil(20_000) { "Movies" in screenText(again) && "Trending" in screenText(again) })
    }

    @Test
    fun favouriteSavedOnTheDetailScreenShowsOnHome() {
        clickText(login(), "Crimson Run")
        val detail = followNext()!!
        detail.findViewById<View>(R.id.favorite).performClick()
        detail.findViewById<View>(R.id.back).performClick()
        val home = launch()
        // Rail title, rating and name are consecutive lines of the screen text, so this shows the
        // title sits in that rail.
        assertTrue(idleUntil { screenText(home).contains("Mi lista\n★ 6.1\nCrimson Run") })
    }

    private fun clickText(activity: Activity, text: String) {
        fun find(view: View): List<View> = when (view) {
            is TextView -> listOf(view).filter { it.text.toString() == text }
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Takes the first matching text, in depth-first order, that has a click listener on itself
        // or an ancestor, and clicks that view; firstNotNullOf throws if no match has one.
        find(activity.window.decorView).firstNotNullOf { hit ->
            generateSequence(hit) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        }.performClick()
    }
}
