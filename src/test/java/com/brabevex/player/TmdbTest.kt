package com.brabevex.player

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** TMDB data (from the stand-in) on the Movies tab and the movie detail screen. */
@RunWith(RobolectricTestRunner::class)
class TmdbTest : AppHarness() {
    private fun moviesTab(): Activity {
        val home = logIn()
        assertTrue(idleUntil(20_000) { "Crimson Run" in screenText(home) })
        home.findViewById<View>(R.id.navMovies).performClick()
        assertTrue(idleUntil { "Tendencias" in screenText(home) })
        return home
    }

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun trendingRailHoldsTheMatchingProviderMoviesInTrendingOrder() {
        val home = moviesTab()
        val title = texts(home.window.decorView).first { it.id == R.id.railTitle && it.text == "Tendencias" }
        val row = (title.parent as View).findViewById<RecyclerView>(R.id.railRow)
        // "The Last Lighthouse" is provider movie "El último faro" (its original title); Starfall Protocol is not offered.
        assertEquals(3, row.adapter!!.itemCount)
        assertEquals(listOf("Harbor of Silence", "The Last Lighthouse", "Quiet Engines"),
            texts(row).map { it.text.toString() }.filterNot { it.startsWith("★") })
    }

    @Test
    fun movieDetailShowsTheTmdbOverviewAndYear() {
        val home = moviesTab()
        home.findViewById<RecyclerView>(R.id.rails).scrollToPosition(2)
        assertTrue(idleUntil { texts(home.window.decorView).any { it.text == "El último faro" } })
        texts(home.window.decorView).first { it.text == "El último faro" }
            .let { generateSequence(it as View) { v -> v.parent as? View }.first(View::hasOnClickListeners) }.performClick()
        // The provider has no plot for this movie: the overview is TMDB's, found by its original title.
        val detail = followNext()!!
        assertTrue(idleUntil { "The last keeper of a Galician lighthouse" in screenText(detail) })
        assertEquals("The Last Lighthouse", detail.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.meta).text.startsWith("2022"))
    }
}
