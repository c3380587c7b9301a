/*
 * Tests the player screen with Robolectric, starting each activity through its own
 * ActivityController so a test can pause, stop, restart and destroy screens the way the system
 * does when the user moves between them. pressPlay and firstEpisodeEnded chain the detail or
 * episode list into the player by opening the intent the app last started. played advances the
 * main looper's clock, so timers and position updates posted by the player run as if that much
 * time had passed. The cases cover resume after leaving midway, the next-episode countdown,
 * leaving during it, a stream whose server is down, and the VLC engine chosen in Settings.
 */
package com.brabevex.player

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The player screen, reached as a user reaches it: log in, open a title, press Play. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest : AppHarness() {
    /** Like start(), keeping the controller so the test can leave and return as the system would. */
    private fun open(intent: Intent): ActivityController<out Activity> {
        // The intent must name an explicit component; a null one fails here.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible, leaving it on
        // screen as a normal launch would.
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Runs each main-looper task due within ms milliseconds and moves the clock that
     * SystemClock.uptimeMillis reads by the same amount.
     */
    private fun played(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The detail screen as Home opens it for one of the stand-in's movies. */
    private fun movieDetail(home: Activity) = open(Intent(home, MovieDetailActivity::class.java)
        .putExtra("id", "101").putExtra("ext", "mp4").putExtra("name", "Harbor of Silence"))

    private fun pressPlay(detail: ActivityController<out Activity>): ActivityController<out Activity> {
        detail.get().findViewById<View>(R.id.play).performClick()
        // The detail screen is paused and stopped by hand, as the system would do when the player
        // covers it; movieLeftMidwayOffersResume later restarts it from this state.
        detail.pause().stop()
        // nextStartedActivity hands over the intent the Play click started; if the click started
        // nothing it is null and open fails on it.
        return open(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun movieLeftMidwayOffersResume() {
        val detail = movieDetail(logIn())
        val player = pressPlay(detail)
        // Each check first advances the clock by 250 ms, so the wait ends once the loading
        // indicator is hidden.
        assertTrue(idleUntil { played(250); !player.get().findViewById<View>(R.id.loading).isShown })
        // Twenty seconds of playing put the position well past the start, and the final assertion
        // expects the detail screen to offer Resume for it.
        played(20_000)
        (player.get() as PlayerActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(player.get().isFinishing)
        player.pause().stop().destroy()
        // restart() runs onRestart and onStart, then resume() brings the detail screen back to the
        // foreground before its Play button is read.
        detail.restart().resume()
        assertEquals(detail.get().getString(R.string.resume), detail.get().findViewById<TextView>(R.id.play).text.toString())
    }

    /** The series' first episode opened from its screen and played to its end, the next one offered. */
    private fun firstEpisodeEnded(): ActivityController<out Activity> {
        val episodes = open(Intent(logIn(), EpisodesActivity::class.java).putExtra("seriesId", "201").putExtra("name", "Coastline Stories"))
        val list = episodes.get().findViewById<RecyclerView>(R.id.list)
        // Rows exist only after the list has loaded and laid out; clicking earlier would throw on
        // the !!.
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        episodes.pause().stop()
        // Advances 5 s per check, up to 30 s, until the overlay appears after the first episode
        // ends, and returns the player still showing it.
        return open(shadowOf(app).nextStartedActivity).also { player ->
            assertTrue(idleUntil(30_000) { played(5_000); player.get().findViewById<View>(R.id.nextEpisodeOverlay).isShown })
        }
    }

    @Test
    fun nextEpisodeStartsAfterCountdown() {
        val player = firstEpisodeEnded().get()
        val overlay = player.findViewById<View>(R.id.nextEpisodeOverlay)
        val next = player.findViewById<TextView>(R.id.nextEpisodeName).text.toString()
        assertTrue(next.contains("Low Tide"))
        // Eleven seconds pass with no input; the assertions expect the overlay gone and the
        // offered episode now titled and loading without error.
        played(11_000)
        assertFalse(overlay.isShown)
        assertEquals(next, player.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(idleUntil { played(250); !player.findViewById<View>(R.id.loading).isShown })
        assertFalse(player.isFinishing || player.findViewById<View>(R.id.error).isShown)
    }

    @Test
    fun countdownLeftPlaysNothingUntilBack() {
        val controller = firstEpisodeEnded()
        val player = controller.get()
        val ended = player.findViewById<TextView>(R.id.title).text.toString()
        played(2_000)
        // Leaves the player two seconds into the countdown, and the 15 s that follow check the
        // countdown starts nothing in the background: the PlayerView ends up with no player.
        controller.pause().stop()
        played(15_000)
        assertNull(player.findViewById<androidx.media3.ui.PlayerView>(R.id.playerView).player)
        // On return the ended episode and its overlay are still shown, and the Play next button
        // starts the following episode.
        controller.restart().resume()
        assertEquals(ended, player.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(player.findViewById<View>(R.id.nextEpisodeOverlay).isShown)
        player.findViewById<View>(R.id.playNext).performClick()
        assertTrue(player.findViewById<TextView>(R.id.title).text.contains("Low Tide"))
        assertTrue(idleUntil { played(250); !player.findViewById<View>(R.id.loading).isShown })
        assertFalse(player.isFinishing || player.findViewById<View>(R.id.error).isShown)
    }

    @Test
    fun failedStreamShowsErrorAndRetryPlays() {
        val detail = movieDetail(logIn())
        // The primary server is stopped before Play so the stream request fails; the finally block
        // restarts it whether or not the assertions pass, so the retry and later tests find it
        // running.
        standin.StandIn.stop(standin.StandIn.PRIMARY)
        val player = try {
            pressPlay(detail).get().also { p ->
                assertTrue(idleUntil(30_000) { played(1_000); p.findViewById<View>(R.id.errorActions).isShown })
                assertTrue(p.findViewById<View>(R.id.error).isShown)
            }
        } finally { standin.StandIn.restart(standin.StandIn.PRIMARY) }
        // Retry is pressed only after the server is back, so it is expected to load the stream and
        // clear the error.
        player.findViewById<View>(R.id.retry).performClick()
        assertTrue(idleUntil { played(250); !player.findViewById<View>(R.id.loading).isShown })
        assertFalse(player.findViewById<View>(R.id.error).isShown)
    }

    @Test
    fun engineChosenInSettingsPlays() {
        val home = logIn()
        home.findViewById<View>(R.id.navSettings).performClick()
        val settings = followNext()!!
        settings.findViewById<View>(R.id.rowPlayerEngine).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 2 of the engine dialog is the entry saved as PlayerEngine.VLC, as the next
        // assertion checks.
        dialog.listView.performItemClick(null, 2, 2)
        assertEquals(PlayerEngine.VLC, PlayerPreferences.engine(settings))
        // The player is opened after the choice is saved, so the VLC layout shows and the Media3
        // PlayerView stays hidden with no player attached.
        val player = pressPlay(movieDetail(home)).get()
        assertTrue(idleUntil { played(250); !player.findViewById<View>(R.id.loading).isShown })
        assertTrue(player.findViewById<View>(R.id.vlcVideoLayout).isShown)
        assertFalse(player.findViewById<View>(R.id.playerView).isShown)
        assertNull(player.findViewById<androidx.media3.ui.PlayerView>(R.id.playerView).player)
        assertTrue(PlaybackDiagnostics.summary(player).first().endsWith("VLC"))
    }
}
