/*
 * Checks Home against StandIn's catalog: which rails each tab shows, where rail items and hero
 * buttons lead, and how Home reloads from its memory and disk caches when the servers stop. It
 * also covers failover to the second server, failed syncs and retry, rejected accounts, the update
 * dialog, navigation, exit and logout. Most tests begin with the private login(), which uses
 * AppHarness.logIn and then waits until the sync overlay is hidden and rails exist. Rails are read
 * by binding each adapter position into a new view holder, and clicks are judged by the intent
 * queued with the shadow application. When a test stops StandIn servers or starts its own panel,
 * it brings them back or stops the panel in finally.
 */
package com.brabevex.player

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIn

/** Home, its tabs and rails, its caches, recovery, update dialog and navigation. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppHarness() {

    @Test
    fun homeRailsOpenLiveMoviesSeriesAndContinueWatching() {
        // Progress and a favourite are saved after login, so Home's next start builds the continue
        // and My List rails from them.
        val first = login()
        PlaybackProgress.save(app, MediaKind.MOVIE, "102", 70_000, 120_000, "Crimson Run", ext = "mp4")
        PlaybackProgress.save(app, MediaKind.SERIES, "3002", 70_000, 120_000, "Low Tide", seriesId = "201", ext = "mp4")
        // Favouriting movie 102 gives the "Mi lista" rail its single item.
        Favorites.toggle(app, MediaItemX("102", "Crimson Run", "", "10", MediaKind.MOVIE))
        // Live TV saves the channel list that Home's "live now" rail reads on its next start.
        first.binding.navLive.performClick()
        followNext()
        // Waits until Live TV has stored its channels, so they are on disk before Home starts
        // again.
        assertTrue(idleUntil { LiveChannelCache.load(app).isNotEmpty() })
        // A new launcher start rebuilds Home, which picks up the saved progress, the favourite and
        // the channels.
        val home = launch(until = { it is HomeActivity }) as HomeActivity
        // The result is not checked here; the assertion below decides whether six rails arrived in
        // time.
        idleUntil { railTitles(home).size == 6 }
        assertEquals(
            listOf("Continuar viendo", "Continuar series", "Mi lista", "En vivo ahora", "Películas recientes", "Series recientes"),
            railTitles(home),
        )
        assertEquals(View.GONE, home.binding.heroPlay.visibility)

        // A live-now item opens the player directly with stream id 1, a recent movie opens its
        // detail screen, and a recent series opens its episode list.
        assertEquals("1", open(home, "En vivo ahora", PlayerActivity::class.java).getStringExtra("streamId"))
        assertEquals("102", open(home, "Películas recientes", MovieDetailActivity::class.java).getStringExtra("id"))
        assertEquals("201", open(home, "Series recientes", EpisodesActivity::class.java).getStringExtra("seriesId"))
        val episode = open(home, "Continuar series", PlayerActivity::class.java)
        // A continue-series item starts the player on the saved episode 3002, with its series id
        // 201.
        assertEquals(listOf("3002", "series", "201"), listOf("vodId", "kind", "seriesId").map { episode.getStringExtra(it) })
    }

    @Test
    fun moviesAndSeriesTabsShowTrendingCategoriesAndHero() {
        val home = login()
        PlaybackProgress.save(app, MediaKind.MOVIE, "102", 70_000, 120_000, "Crimson Run", ext = "mp4")
        Favorites.toggle(app, MediaItemX("201", "Coastline Stories", "", "20", MediaKind.SERIES))
        // The Movies tab shows trending, the saved movie progress, then one rail per genre; the
        // titles are read right after the click, with no wait.
        home.binding.navMovies.performClick()
        assertEquals(listOf("Tendencias", "Continuar viendo", "Action", "Drama", "Comedy", "Documentary (17)"), railTitles(home))
        // A category with more movies than its rail holds ends with "See all", which opens Catalog on it.
        val seeAll = open(home, "Documentary (17)", CatalogActivity::class.java, last = true)
        // See all carries the catalog mode, the category id and the category name.
        assertEquals(listOf("movies", "13", "Documentary"), listOf("mode", "category", "categoryName").map { seeAll.getStringExtra(it) })
        home.binding.heroPlay.performClick()
        // Both hero buttons lead to movie 101's detail screen.
        assertEquals("101", next(MovieDetailActivity::class.java).getStringExtra("id"))
        home.binding.heroInfo.performClick()
        assertEquals("101", next(MovieDetailActivity::class.java).getStringExtra("id"))
        home.binding.navSeries.performClick()
        // The Series tab has no continue rail because no series progress was saved, and the
        // favourited series 201 fills "Mi lista".
        assertEquals(listOf("Tendencias", "Mi lista", "Drama Series", "Comedy Series"), railTitles(home))
        home.binding.heroPlay.performClick()
        // The series hero leads to series 201's episode list.
        assertEquals("201", next(EpisodesActivity::class.java).getStringExtra("seriesId"))
    }

    @Test
    fun railsRedrawnWhilePostersAreLookedUp() {
        login()
        // Comedy and Documentary hold movies without art, looked up one by one after the rails show.
        val home = start(Intent(app, HomeActivity::class.java).putExtra(HomeActivity.CONTENT_MODE, "movies")) as HomeActivity
        PlaybackProgress.save(app, MediaKind.MOVIE, "102", 70_000, 120_000, "Crimson Run", ext = "mp4")
        // Switching tabs away and back redraws the movie rails while the poster lookups are still
        // running.
        home.binding.navSeries.performClick()
        home.binding.navMovies.performClick()
        // The pass goes on over the redrawn rails: Documentary's "Salt Roads" gets its TMDB poster.
        val saltRoads = HomeMemoryCache.movies!!.rails.last().items.first { it.name == "Salt Roads" }
        // settle advances the looper clock on each poll, so lookups that wait on delay() can
        // finish.
        assertTrue(settle { saltRoads.poster != null })
    }

    @Test
    fun secondStartLoadsFromMemoryThenDiskWithTheServersDown() {
        login()
        // With both servers down, Home can only load from its caches.
        StandIn.stop(StandIn.PRIMARY)
        StandIn.stop(StandIn.SECOND)
        try {
            // The first relaunch is served from HomeMemoryCache, which the login's sync filled.
            val fromMemory = launch(until = { it is HomeActivity }) as HomeActivity
            idleUntil { railTitles(fromMemory).isNotEmpty() }
            // Only the two recent rails show, because this test saved no progress, favourites or
            // channels.
            assertEquals(listOf("Películas recientes", "Series recientes"), railTitles(fromMemory))
            // Clearing the memory cache makes the next start read HomeDiskCache.
            HomeMemoryCache.clear()
            val fromDisk = launch(until = { it is HomeActivity }) as HomeActivity
            idleUntil { railTitles(fromDisk).isNotEmpty() }
            assertEquals(listOf("Películas recientes", "Series recientes"), railTitles(fromDisk))
            // Loading from disk leaves the sync overlay hidden.
            assertEquals(View.GONE, fromDisk.binding.syncOverlay.visibility)
        } finally {
            StandIn.start()
        }
    }

    @Test
    fun alternativeServerTakesOverWhenTheActiveOneStopsAndIsSaved() {
        try {
            // The account was found on the primary; it stops before Home's first sync.
            val home = login { StandIn.stop(StandIn.PRIMARY) }
            assertEquals(listOf("Películas recientes", "Series recientes"), railTitles(home))
            // The switch to SECOND is saved both in the active profile and in Session;
            // trimEnd('/') makes the check ignore a trailing slash.
            assertEquals("http://127.0.0.1:${StandIn.SECOND}", ServiceProfiles.active(app)!!.serverUrl.trimEnd('/'))
            assertEquals("http://127.0.0.1:${StandIn.SECOND}", Session.server.trimEnd('/'))
        } finally {
            StandIn.restart(StandIn.PRIMARY)
        }
    }

    @Test
    fun retryAfterAFailedSyncSyncsAgainBesideLiveItems() {
        val first = login()
        first.binding.navLive.performClick()
        followNext()
        // Live channels are cached before the failing sync, so live items exist when Home starts.
        assertTrue(idleUntil { LiveChannelCache.load(app).isNotEmpty() })
        // Both Home caches are emptied, so Home has to sync from the server.
        HomeMemoryCache.clear()
        HomeDiskCache.clear(app)
        // A panel that accepts the account but answers each catalog empty.
        val panel = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = (if ("action=" in ex.requestURI.query) "[]" else """{"user_info":{"auth":1,"status":"Active"}}""").toByteArray()
                // The content length sent is the byte count of the UTF-8 body.
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            // Port 0 lets the system pick a free port, which is read back from panel.address
            // below.
            start()
        }
        // Keeps the real server URL to restore once the failure has shown.
        val server = Session.server
        try {
            // Points the active profile at the panel that answers every catalog empty.
            ServiceProfiles.updateServer(app, Session.profileId, "http://127.0.0.1:${panel.address.port}")
            val home = launch(until = { it is HomeActivity }) as HomeActivity
            // Empty catalogs end in the retry message shown in the empty view.
            assertTrue(settle { home.binding.empty.visibility == View.VISIBLE })
            assertEquals(home.getString(R.string.load_failed_retry), home.binding.empty.text.toString())
            // The panel serves its catalogs again; the retry syncs, live items or not.
            ServiceProfiles.updateServer(app, Session.profileId, server)
            // Clicking the empty view is the retry.
            home.binding.empty.performClick()
            assertTrue(settle { railTitles(home).containsAll(listOf("En vivo ahora", "Películas recientes", "Series recientes")) })
        } finally {
            // stop(0) closes the panel at once, even if the test failed.
            panel.stop(0)
        }
    }

    @Test
    fun rejectedAccountShowsReloginMessageThatLeadsToLogin() {
        // An account that was accepted before and is disabled now.
        Session.save(app, "blocked", "blocked1", "http://127.0.0.1:${StandIn.PRIMARY}")
        // Home starts with the saved session for an account the server now refuses.
        val home = launch(until = { it is HomeActivity }) as HomeActivity
        assertTrue(settle { home.binding.empty.visibility == View.VISIBLE })
        assertEquals(home.getString(R.string.session_expired), home.binding.empty.text.toString())
        // The message is clickable and leads to the login form.
        home.binding.empty.performClick()
        // The login intent carries reauth=true, and the form starts with the saved user name
        // filled in.
        val form = start(next(LoginActivity::class.java).also { assertTrue(it.getBooleanExtra("reauth", false)) })
        assertEquals("blocked", form.findViewById<EditText>(R.id.inputUser).text.toString())
    }

    @Test
    fun updateDialogAtStartDownloadsAndOpensTheInstaller() {
        // launch() returns once no new activity is asked for; the update dialog is expected to
        // appear at startup.
        launch()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() != null })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Faster guide loading.\nFixes for the series screen.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The positive button starts the package download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var install: Intent? = null
        // Waits until the download has finished and the installer intent is queued.
        assertTrue(idleUntil { install = shadowOf(app).nextStartedActivity; install != null })
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        // The MIME type of an Android package, which makes ACTION_VIEW open the system installer.
        assertEquals("application/vnd.android.package-archive", install!!.type)
    }

    @Test
    fun navigationLogoutAndBackTwice() {
        val home = login()
        // Each nav button must queue its own screen; next() takes each intent off the queue so
        // they do not pile up.
        listOf(
            home.binding.navLive to ChannelsActivity::class.java,
            home.binding.navSearch to CatalogActivity::class.java,
            home.binding.navFav to CatalogActivity::class.java,
            home.binding.navSettings to SettingsActivity::class.java,
            home.binding.navProfile to ServicesActivity::class.java,
        ).forEach { (button, screen) -> button.performClick(); next(screen) }
        // The device clock is past the 2 s window at any real start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The first back press only shows the toast and keeps Home open.
        home.onBackPressedDispatcher.onBackPressed()
        assertEquals(home.getString(R.string.back_again_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        // A second press within the window finishes Home.
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)

        val again = launch(until = { it is HomeActivity }) as HomeActivity
        // Logout asks for confirmation; the positive button confirms it.
        again.binding.navLogout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the logout finish before the test looks for the login intent.
        shadowOf(Looper.getMainLooper()).idle()
        next(LoginActivity::class.java)
        assertTrue(again.isFinishing)
        // Logout also clears the active profile.
        assertNull(ServiceProfiles.active(app))
    }

    /** Logs in from the launcher (AppHarness.logIn) and waits until Home's sync overlay is gone too. */
    private fun login(): HomeActivity = settled(logIn() as HomeActivity)

    /** Logs in through the form; [beforeHome] runs once login has asked for Home, before Home starts. */
    private fun login(beforeHome: () -> Unit): HomeActivity {
        val form = launch()
        form.findViewById<EditText>(R.id.inputUser).setText("demo")
        form.findViewById<EditText>(R.id.inputPass).setText("demo123")
        form.findViewById<View>(R.id.btnEnter).performClick()
        // peek leaves the Home intent queued, so followNext can still start it after beforeHome
        // has run.
        assertTrue(idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        beforeHome()
        return settled(followNext() as HomeActivity)
    }

    private fun settled(home: HomeActivity): HomeActivity {
        // Both must hold: the overlay is no longer visible and at least one rail exists.
        assertTrue(settle { home.binding.syncOverlay.visibility != View.VISIBLE && railTitles(home).isNotEmpty() })
        return home
    }

    /** The titles of Home's rails, as the adapter binds them. */
    private fun railTitles(home: HomeActivity): List<String> {
        val list = home.binding.rails
        val adapter = list.adapter as RailsAdapter
        // Binds a new holder for each position instead of reading views on screen, so rails
        // scrolled out of view are read too; view type 0 is used for every position.
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }.title.text.toString()
        }
    }

    /** Clicks the first (or [last]) item of the rail titled [rail] and returns the intent it started. */
    private fun open(home: HomeActivity, rail: String, screen: Class<out Activity>, last: Boolean = false): Intent {
        val position = railTitles(home).indexOf(rail)
        home.binding.rails.scrollToPosition(position)
        // Moving the clock 100 ms lets the outer list lay out the rail it scrolled to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Each rail holds a nested RecyclerView, reached through the holder's row.
        val row = (home.binding.rails.findViewHolderForAdapterPosition(position) as RailsAdapter.VH).row
        // last picks the final item, which is the See all entry on a category larger than its
        // rail.
        val item = if (last) row.adapter!!.itemCount - 1 else 0
        row.scrollToPosition(item)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        row.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
        return next(screen)
    }

    /**
     * Takes the next queued intent and asserts that it targets the class of [screen].
     */
    private fun next(screen: Class<out Activity>): Intent =
        shadowOf(app).nextStartedActivity.also { assertEquals(screen.name, it.component?.className) }
}
