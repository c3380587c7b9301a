/*
 * Drives the browse screens end to end under Robolectric in a landscape 1280×720 configuration.
 * Each test logs in through AppHarness, then opens a screen through Home's navigation or through
 * the intent Home would build, and polls with idleUntil until lists and texts reach the counts
 * that StandIn's catalog serves. Rows are read back as the visible TextView texts joined by "|",
 * so the assertions compare the strings a user sees. A click that opens another screen is checked
 * by the intent the app queued with the shadow application; that screen is started only when it is
 * itself under test. When a test stops StandIn's servers, it restarts them in finally so later
 * tests find them running.
 */
package com.brabevex.player

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Live TV, Catalog, Movie detail and Series, reached after a login from the launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class BrowseTest : AppHarness() {
    /**
     * Shadow of the main looper. idle() runs queued main-thread work without moving the clock,
     * while idleFor() also advances the clock so delayed posts such as debounces get to run.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun Activity.list(id: Int): RecyclerView = findViewById(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Scrolling first and idling the looper makes RecyclerView lay out the target row.
     * findViewHolderForAdapterPosition returns null for a row that is not attached, and the !!
     * turns that into a test failure.
     */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position); looper.idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
    /** The texts of each shown row of a list, joined by "|". */
    private fun RecyclerView.rows(): List<String> = (0 until childCount).map { texts(getChildAt(it)).joinToString("|") }
    /**
     * This copy keeps blank texts, unlike the harness version, so every visible TextView takes one
     * "|" field in a row's joined string.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }
    /**
     * Takes the next intent the app queued with startActivity without launching it. Its result is
     * a platform type, so when nothing was queued the test fails at the first property access.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun liveTv() {
        // Home's Live button only queues the ChannelsActivity intent; followNext starts it so the
        // test holds the live screen.
        logIn().findViewById<View>(R.id.navLive).performClick()
        var live = followNext()!!
        val all = live.getString(R.string.all_categories)
        // Waits for both the 20 channels and the category rail. The rail holds the all-categories
        // row plus News, Sports and Kids, whose counts 7+7+6 add up to the 20 in its first row.
        assertTrue(idleUntil { live.list(R.id.list).adapter!!.itemCount == 20 && live.list(R.id.categories).childCount == 4 })
        assertEquals(listOf("$all|20", "News|7", "Sports|7", "Kids|6"), live.list(R.id.categories).rows())
        // The guide loads 16 channels, and the rest when focus nears its end.
        live.findViewById<View>(R.id.btnViewMode).performClick()
        val guide = live.list(R.id.guideList)
        assertTrue(idleUntil { guide.adapter!!.itemCount == 16 })
        // Focusing row 14 of the 16 puts focus near the end, which is expected to load the
        // remaining 4 channels for 20 in all.
        guide.row(14).requestFocusFromTouch()
        assertTrue(idleUntil { guide.adapter!!.itemCount == 20 })
        // Switches from the guide back to list view so the next steps act on R.id.list.
        live.findViewById<View>(R.id.btnViewMode).performClick()
        // Category, then search within it.
        live.list(R.id.categories).row(2).performClick(); looper.idle()
        // Row 2 of the categories rail is Sports, with 7 channels. The expected label is formatted
        // from the same string resource the app uses.
        assertEquals(live.getString(R.string.channel_count, 7), live.text(R.id.count))
        live.findViewById<EditText>(R.id.search).setText("tenis"); looper.idle()
        // The search "tenis" narrows Sports to one row with two fields: the number and the name.
        assertEquals(listOf("001|Tenis Club"), live.list(R.id.list).rows())
        // Focus starts a muted preview and shows the programme now and next.
        live.list(R.id.list).row(0).requestFocusFromTouch()
        // Moves the clock 600 ms so that any preview start posted with a delay on focus gets to
        // run.
        looper.idleFor(Duration.ofMillis(600))
        val preview = live.findViewById<PlayerView>(R.id.previewPlayer)
        // Each poll also advances the clock 100 ms so the player's scheduled work can reach
        // STATE_READY.
        assertTrue(idleUntil { looper.idleFor(Duration.ofMillis(100)); preview.player?.playbackState == Player.STATE_READY })
        // A volume of 0 is how the preview is muted.
        assertEquals(0f, preview.player!!.volume)
        // Builds a regex from the app's now-and-next format, with each programme slot matched as
        // "Tenis Club" followed by one word.
        val nowNext = Regex(live.getString(R.string.program_now_next, "Tenis Club \\w+", "Tenis Club \\w+"))
        // The first argument is the failure message, so a mismatch reports the note's actual text.
        assertTrue(live.text(R.id.previewNote), idleUntil { live.text(R.id.previewNote).matches(nowNext) })
        live.findViewById<View>(R.id.btnFavorite).performClick(); looper.idle()
        assertEquals(live.getString(R.string.fav_remove), live.text(R.id.btnFavorite))
        // One favourite adds a Favorites row with count 1 at index 1 of the categories rail. That
        // makes 5 rows, which the cached visit below expects.
        assertEquals("${live.getString(R.string.nav_favorites)}|1", live.list(R.id.categories).rows()[1])
        live.findViewById<View>(R.id.btnWatch).performClick()
        // Watch queues PlayerActivity with the focused channel's stream id 12 and its name; the
        // activity is not started here.
        started().let { assertEquals(PlayerActivity::class.java.name, it.component!!.className); assertEquals("12", it.getStringExtra("streamId")); assertEquals("Tenis Club", it.getStringExtra("name")) }
        // A second visit shows the cached channels even with both servers down.
        live.finish()
        // With PRIMARY and SECOND both down, the next visit can only show what the first visit
        // saved.
        standin.StandIn.stop(standin.StandIn.PRIMARY); standin.StandIn.stop(standin.StandIn.SECOND)
        try {
            live = start(Intent(app, ChannelsActivity::class.java))
            // Five categories now: the Favorites row added above stays alongside the four from the
            // first visit.
            assertTrue(idleUntil { live.list(R.id.list).adapter!!.itemCount == 20 && live.list(R.id.categories).childCount == 5 })
        } finally {
            // Restarting in finally keeps a failed assertion from leaving both servers down for
            // the tests that follow.
            standin.StandIn.restart(standin.StandIn.PRIMARY); standin.StandIn.restart(standin.StandIn.SECOND)
        }
    }

    @Test
    fun catalog() {
        val home = logIn()
        home.findViewById<View>(R.id.navSearch).performClick()
        val search = followNext()!!
        val all = search.getString(R.string.all_categories)
        assertTrue(idleUntil { search.list(R.id.categories).childCount == 4 })
        // The all row's 48 is the sum of 20 live channels, 25 movies and 3 series.
        assertEquals(listOf("$all|48", "${search.getString(R.string.tv_live)}|20", "${search.getString(R.string.nav_movies)}|25", "${search.getString(R.string.nav_series)}|3"), search.list(R.id.categories).rows())
        // A query cleared before its debounce ends lands nothing: the prompt stays.
        search.findViewById<EditText>(R.id.search).apply { setText("harbor"); setText("") }
        // Moving the clock 300 ms lets the debounce of both edits run out, so only the last, empty
        // query counts.
        looper.idleFor(Duration.ofMillis(300))
        // Here a false result after 500 ms is the expected outcome: the grid stays empty.
        assertFalse(idleUntil(500) { search.list(R.id.grid).adapter!!.itemCount > 0 })
        // With no query, the count label shows the search prompt instead of a result count.
        assertEquals(search.getString(R.string.search_prompt), search.text(R.id.count))
        search.findViewById<EditText>(R.id.search).setText("harbor")
        looper.idleFor(Duration.ofMillis(300))
        // "harbor" matches one item, movie 101, as the intent below shows.
        assertTrue(idleUntil { search.list(R.id.grid).adapter!!.itemCount == 1 })
        // A grid click only queues MovieDetailActivity with the movie id. The test starts that
        // activity itself to use its favourite button.
        search.list(R.id.grid).row(0).performClick()
        val detail = started()
        assertEquals(MovieDetailActivity::class.java.name, detail.component!!.className); assertEquals("101", detail.getStringExtra("id"))
        // Marks movie 101 as a favourite, which the favourites screen below counts.
        start(detail).findViewById<View>(R.id.favorite).performClick()
        // Home is still alive behind the search screen, so its Favourites button is clicked
        // directly.
        home.findViewById<View>(R.id.navFav).performClick()
        val favourites = followNext()!!
        assertTrue(idleUntil { favourites.list(R.id.categories).childCount == 3 })
        // The single favourite shows under the all row, under Movies and under its genre Drama.
        assertEquals(listOf("$all|1", "${search.getString(R.string.nav_movies)}|1", "Drama|1"), favourites.list(R.id.categories).rows())
        // Movies: chip, then text filter within it.
        val movies = start(Intent(app, CatalogActivity::class.java).putExtra("mode", "movies"))
        assertTrue(idleUntil { movies.list(R.id.categories).childCount == 5 })
        // 3+3+2+17 = 25, which matches the all row.
        assertEquals(listOf("$all|25", "Action|3", "Drama|3", "Comedy|2", "Documentary|17"), movies.list(R.id.categories).rows())
        // Row 2 is Drama, with 3 movies, which the count label then confirms.
        movies.list(R.id.categories).row(2).performClick()
        assertTrue(idleUntil { movies.text(R.id.count) == search.getString(R.string.result_count, 3) })
        movies.findViewById<EditText>(R.id.search).setText("faro")
        // Moves the clock 200 ms so that a delayed text-filter run can fire.
        looper.idleFor(Duration.ofMillis(200))
        // Each grid row joins the rating text and the title text; "faro" leaves a single Drama
        // movie.
        assertTrue(idleUntil { movies.list(R.id.grid).rows() == listOf("★ 7.9|El último faro") })
        val series = start(Intent(app, CatalogActivity::class.java).putExtra("mode", "series"))
        // Waits for both the series genre rail and all 3 series cards in the grid.
        assertTrue(idleUntil { series.list(R.id.categories).childCount == 3 && series.list(R.id.grid).childCount == 3 })
        assertEquals(listOf("$all|3", "Drama Series|2", "Comedy Series|1"), series.list(R.id.categories).rows())
        // Card 1 is series 202; the click queues EpisodesActivity with that seriesId.
        series.list(R.id.grid).row(1).performClick()
        started().let { assertEquals(EpisodesActivity::class.java.name, it.component!!.className); assertEquals("202", it.getStringExtra("seriesId")) }
    }

    @Test
    fun movieDetail() {
        val home = logIn()
        // The intent Home builds for a movie.
        val open = Intent(home, MovieDetailActivity::class.java).putExtra("id", "101").putExtra("ext", "mp4")
            .putExtra("name", "Harbor of Silence").putExtra("year", "2021").putExtra("rating", "7.4")
        // The controller is kept so the test can drive pause and resume later; setup runs create,
        // start and resume.
        val screen = Robolectric.buildActivity(MovieDetailActivity::class.java, open).setup()
        val detail = screen.get()
        // The loading view turns GONE once the detail request has been answered.
        assertTrue(idleUntil { detail.findViewById<View>(R.id.loading).visibility == View.GONE })
        // The meta line is the year, a running time and the star rating, separated by three
        // spaces.
        assertEquals("2021   01:48:00   ★ 7.4", detail.text(R.id.meta))
        assertEquals("Drama", detail.text(R.id.genres))
        assertEquals("A harbor pilot hides a storm warning to save her town's festival.", detail.text(R.id.overview))
        // With no saved progress the button reads Play.
        assertEquals(detail.getString(R.string.play), detail.text(R.id.play))
        detail.findViewById<View>(R.id.play).performClick()
        started().let {
            assertEquals(PlayerActivity::class.java.name, it.component!!.className)
            // Play queues PlayerActivity with the vod id, the container extension and the kind
            // "movie".
            assertEquals(listOf("101", "mp4", "movie"), listOf(it.getStringExtra("vodId"), it.getStringExtra("ext"), it.getStringExtra("kind")))
        }
        // The player saves progress; back on the detail screen Play becomes Resume.
        PlaybackProgress.save(detail, MediaKind.MOVIE, "101", 30_000, 120_000)
        // pause() then resume() runs onResume again, and the button is expected to read Resume
        // after that.
        screen.pause().resume()
        assertEquals(detail.getString(R.string.resume), detail.text(R.id.play))
        detail.findViewById<View>(R.id.favorite).performClick()
        assertEquals(detail.getString(R.string.fav_remove), detail.text(R.id.favorite))
        // Checks that the favourite is stored under MediaKind.MOVIE, not only shown on the button.
        assertTrue(Favorites.hasAny(detail, MediaKind.MOVIE))
    }

    @Test
    fun series() {
        val home = logIn()
        // An earlier watch of the second episode, as the player saves it.
        PlaybackProgress.save(home, MediaKind.SERIES, "3008", 30_000, 120_000)
        // The intent Home builds for a series.
        val series = start(Intent(home, EpisodesActivity::class.java).putExtra("seriesId", "202").putExtra("name", "The Orchard").putExtra("year", "2022"))
        val episodes = series.list(R.id.list)
        // A row joins the episode label, the title and the plot; waiting for the first season-1
        // row confirms that the episodes have loaded.
        assertTrue(idleUntil { episodes.rows().firstOrNull() == "T1 E1|Blossom|The Hale siblings arrive at the orchard." })
        // The seasons rail lists seasons 1 and 2 in the app's own label format.
        assertEquals(listOf(series.getString(R.string.season_label, "1"), series.getString(R.string.season_label, "2")), series.list(R.id.seasons).rows())
        // Each row is read through row() so it is laid out before its progress bar is taken.
        val bars = (0 until 3).map { episodes.row(it).findViewById<ProgressBar>(R.id.episodeProgress) }
        // Only the second episode, id 3008 saved above, shows a bar; episodes without progress
        // hide theirs.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), bars.map { it.visibility })
        // 30 000 of 120 000 ms is 25 percent.
        assertEquals(25, bars[1].progress)
        // Picking season 2 replaces the episode list.
        series.list(R.id.seasons).row(1).performClick()
        assertTrue(idleUntil { episodes.rows().firstOrNull() == "T2 E1|Roots|The police reopen an old case." })
        episodes.row(0).performClick()
        started().let {
            assertEquals(PlayerActivity::class.java.name, it.component!!.className)
            // The first episode of season 2 is 3010, and the player also receives the series id
            // 202.
            assertEquals(listOf("3010", "series", "202"), listOf(it.getStringExtra("vodId"), it.getStringExtra("kind"), it.getStringExtra("seriesId")))
            val queue = JSONArray(it.getStringExtra("nextQueue"))
            // nextQueue is a JSON array of episode objects; here it holds the remaining season-2
            // episodes, 3011 and 3012.
            assertEquals(listOf("3011", "3012"), (0 until queue.length()).map { i -> queue.getJSONObject(i).getString("id") })
        }
        series.findViewById<View>(R.id.btnFavorite).performClick()
        // Once the series is a favourite, the button switches to the remove label.
        assertEquals(series.getString(R.string.fav_remove), series.text(R.id.btnFavorite))
    }
}
