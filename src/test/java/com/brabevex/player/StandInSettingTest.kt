package com.brabevex.player

import android.view.View
import android.widget.EditText
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The m327.host setting points the app's own services at the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StandInSettingTest : AppHarness() {
    @Test
    fun loginThroughTheServedServerListReachesHomeWithTheStandInsChannels() {
        val form = launch()
        // This account exists only on the second server, which only the app-config list names.
        form.findViewById<EditText>(R.id.inputUser).setText("altonly")
        form.findViewById<EditText>(R.id.inputPass).setText("alt123")
        form.findViewById<View>(R.id.btnEnter).performClick()
        assertTrue(idleUntil { form.isFinishing })
        followNext()!!.findViewById<View>(R.id.navLive).performClick()
        val live = followNext()!!
        assertTrue(idleUntil { "World News HD" in screenText(live) })
        live.finish()
        // Home's live rail shows the channels the Live TV screen kept, on the next start.
        val home = launch()
        assertTrue(idleUntil { "En vivo ahora\nCanal 24 Noticias\nWorld News HD" in screenText(home) })
    }

    @Test
    fun appStartReachesTheDiagnosticsLog() {
        launch()
        assertTrue(idleUntil { standin.StandIn.diagnostics().any { JSONObject(it).optString("event") == "app_start" } })
    }
}
