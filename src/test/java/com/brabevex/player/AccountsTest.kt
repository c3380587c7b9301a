package com.brabevex.player

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Log in, services and settings, from the launcher against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountsTest : AppHarness() {

    @Test
    fun logIn() {
        val login = launch({ it is LoginActivity && it.intent.action == null })
        val pass = login.findViewById<EditText>(R.id.inputPass)
        val status = login.findViewById<TextView>(R.id.status)
        click(login, R.id.btnEnter)
        assertEquals(login.getString(R.string.login_missing), status.text.toString())
        login.findViewById<EditText>(R.id.inputUser).setText("demo"); pass.setText("wrong")
        pass.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor(login.getString(R.string.login_failed)) { status.text }
        pass.setText("demo123")
        click(login, R.id.btnEnter)
        assertTrue(idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name })
        // Home's re-login (reauth) shows the form again, filled in.
        val again = start(Intent(app, LoginActivity::class.java).putExtra(LoginActivity.EXTRA_REAUTH, true))
        assertEquals(listOf("demo", "demo123"), listOf(R.id.inputUser, R.id.inputPass).map { again.findViewById<EditText>(it).text.toString() })
    }

    // Home through AppHarness.logIn, its arguments written out: without them logIn() is the test above.
    @Test
    fun services() {
        var services = open(logIn("demo", "demo123"), R.id.navProfile)
        // Add "M327 Pro" for demo2: test, then save, which switches to it.
        click(services, R.id.addService)
        var form = dialog(services)
        form.findViewById<Spinner>(R.id.serviceNameSelector)!!.setSelection(1)
        form.findViewById<EditText>(R.id.serviceUserInput)!!.setText("demo2")
        form.findViewById<EditText>(R.id.servicePassInput)!!.setText("pass2")
        form.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitFor(services.getString(R.string.service_connection_ok)) { form.findViewById<TextView>(R.id.serviceFormStatus)!!.text }
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { Session.user == "demo2" })
        assertEquals(listOf("M327", "M327 Pro"), ServiceProfiles.all(app).map { it.displayName })
        // Switch back to the first from its row.
        services = open(followNext()!!, R.id.navProfile)
        row(services, 0).findViewById<View>(R.id.serviceRow).performClick()
        assertEquals("demo", Session.user)
        // Manage the second: rename, test, update credentials, update guide, refresh, remove.
        services = open(followNext()!!, R.id.navProfile)
        manage(services, 1, 0)
        dialog(services).apply { (findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("Casa Pro"); ok(this) }
        assertEquals("Casa Pro", ServiceProfiles.all(app)[1].displayName)
        manage(services, 1, 1)
        waitFor(services.getString(R.string.service_connection_ok)) { ShadowToast.getTextOfLatestToast() }
        manage(services, 1, 2)
        form = dialog(services)
        assertEquals("demo2", form.findViewById<EditText>(R.id.serviceUserInput)!!.text.toString())
        form.findViewById<EditText>(R.id.servicePassInput)!!.setText("pass2")
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(services.getString(R.string.service_saved)) { ShadowToast.getTextOfLatestToast() }
        manage(services, 1, 4)
        waitFor(services.getString(R.string.service_guide_ok)) { ShadowToast.getTextOfLatestToast() }
        manage(services, 1, 3)
        assertEquals("demo2", Session.user)
        services = open(followNext()!!, R.id.navProfile)
        manage(services, 1, 5); ok(dialog(services))
        assertEquals("demo", Session.user)
        // Removing the last one leads to login.
        services = open(followNext()!!, R.id.navProfile)
        manage(services, 0, 5); ok(dialog(services))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(ServiceProfiles.all(app).isEmpty())
    }

    @Test
    fun settings() {
        val settings = open(logIn("demo", "demo123"), R.id.navSettings)
        fun text(id: Int, screen: Activity = settings) = screen.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("demo", "http://127.0.0.1:${standin.StandIn.PRIMARY}"), listOf(text(R.id.valUser), text(R.id.valServer)))
        assertTrue(idleUntil { text(R.id.valExpiry).matches(Regex("\\d\\d/\\d\\d/\\d{4}")) })
        // Engine, aspect, autoplay, audio and subtitles: each value line follows the choice, and stays.
        choose(settings, R.id.rowPlayerEngine, 2); choose(settings, R.id.rowAspectRatio, 1)
        click(settings, R.id.rowAutoplayNext)
        choose(settings, R.id.rowAudioLanguage, 2); choose(settings, R.id.rowSubtitleLanguage, 0)
        val values = listOf(R.id.valPlayerEngine, R.id.valAspectRatio, R.id.valAutoplayNext, R.id.valAudioLanguage, R.id.valSubtitleLanguage)
        val shown = listOf("VLC", "Zoom", settings.getString(R.string.setting_off), "Inglés", settings.getString(R.string.subtitles_off))
        assertEquals(shown, values.map { text(it) })
        assertEquals(shown, values.map { text(it, start(Intent(app, SettingsActivity::class.java))) })
        click(settings, R.id.rowRefresh)
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra(HomeActivity.FORCE_REFRESH, false))
        File(settings.cacheDir, "poster.bin").writeBytes(ByteArray(200_000))
        click(settings, R.id.rowClearCache)
        waitFor("0 KB") { text(R.id.valCache) }
        // Update: offered, downloaded over HTTPS, handed to the installer.
        assertEquals("2.1.3", text(R.id.valVersion))
        click(settings, R.id.rowUpdate)
        assertTrue(idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && of(it, settings) } })
        ok(dialog(settings))
        var install: Intent? = null
        assertTrue(idleUntil { install = shadowOf(app).nextStartedActivity; install != null })
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("content://com.brabevex.player.updates/updates/m327-66.apk", install!!.data.toString())
        // Diagnostics: one check per server, the one in use marked.
        click(settings, R.id.rowDiagnostics)
        val report = dialog(settings).findViewById<TextView>(android.R.id.message)!!
        assertTrue(idleUntil { report.text.contains("Versión 2.1.3") })
        assertEquals(2, Regex("✔  Servidor").findAll(report.text).count())
        assertTrue(report.text.contains("← en uso"))
        // Speed test: latency and Mbps from the stand-in's bytes.
        click(settings, R.id.rowSpeedTest)
        val speed = dialog(settings)
        waitFor(settings.getString(R.string.speed_test_complete)) { speed.findViewById<TextView>(R.id.speedStatus)!!.text }
        assertTrue(speed.findViewById<TextView>(R.id.speedLatency)!!.text.matches(Regex("Latencia: \\d+ ms")))
        assertTrue(text(R.id.valSpeedTest).matches(Regex("\\d+\\.\\d Mbps")))
        // English restarts the app at login, in English.
        choose(settings, R.id.rowInterfaceLanguage, 1)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, restart.component!!.className)
        assertEquals("Sign in", start(restart).getString(R.string.login_enter))
        // Logout leads to login with no session left.
        val english = start(Intent(app, SettingsActivity::class.java))
        click(english, R.id.rowLogout); ok(dialog(english))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(Session.user.isEmpty() && ServiceProfiles.all(app).isEmpty())
    }

    /** Clicks [nav] on [from] and starts the screen it asks for. */
    private fun open(from: Activity, nav: Int): Activity {
        shadowOf(app).clearNextStartedActivities()
        click(from, nav)
        return followNext()!!
    }

    private fun click(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(services: Activity, index: Int): View {
        val list = services.findViewById<RecyclerView>(R.id.services)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun manage(services: Activity, index: Int, option: Int) {
        row(services, index).findViewById<View>(R.id.manageService).performClick()
        pick(dialog(services), option)
    }

    private fun choose(screen: Activity, row: Int, index: Int) {
        shadowOf(app).clearNextStartedActivities()
        click(screen, row)
        pick(dialog(screen), index)
    }

    private fun pick(dialog: AlertDialog, index: Int) {
        dialog.listView.performItemClick(null, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun ok(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The newest open dialog of [screen] (Home's own update offer may show meanwhile). */
    private fun dialog(screen: Activity): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getShownDialogs().last { it.isShowing && of(it, screen) } as AlertDialog
    }

    private fun of(dialog: Dialog, screen: Activity) =
        generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === screen }

    /** [settle]s (login retries wait on the looper clock) until [read] gives [expected]. */
    private fun waitFor(expected: String, read: () -> CharSequence?) {
        settle { read()?.toString() == expected }
        assertEquals(expected, read()?.toString())
    }
}
