package com.brabevex.player

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the app as a user does: from the launcher intent, against the stand-in server in stubs/. */
abstract class AppHarness {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            standin.StandIn.start()
        }
    }

    /** FileProvider keeps each authority's roots for the process, and each test has a new data dir. */
    @Before
    fun freshFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    protected val app: M327Application get() = RuntimeEnvironment.getApplication() as M327Application

    /** Lets the main looper run while background work finishes, until [done] holds. */
    protected fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(25)
        }
        return false
    }

    /** [idleUntil] with the looper clock moving too, so the app's delay() waits run out. */
    protected fun settle(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean =
        idleUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /** Starts [intent]'s activity as the system would. */
    protected fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The next activity that the app asked for, started; null when it asked for none. */
    protected fun followNext(): Activity? =
        shadowOf(app).nextStartedActivity?.let { start(it) }

    /** The launcher's start, following each activity the app asks for until [until] holds or it settles. */
    protected fun launch(until: (Activity) -> Boolean = { false }, timeoutMs: Long = 15_000): Activity {
        var current = start(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(ComponentName(app, LoginActivity::class.java))
        )
        var quiet = 0L
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end && !until(current) && quiet < 1_500) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = followNext()
            if (next != null) { current = next; quiet = 0 } else { Thread.sleep(50); quiet += 50 }
        }
        return current
    }

    /**
     * Logs in from the launcher: the form, [user] and [pass] typed, its button; follows to Home and
     * waits until Home shows its rails. Returns Home.
     */
    protected fun logIn(user: String = "demo", pass: String = "demo123"): Activity {
        val form = launch({ it is LoginActivity && it.findViewById<View>(R.id.btnEnter) != null })
        form.findViewById<EditText>(R.id.inputUser).setText(user)
        form.findViewById<EditText>(R.id.inputPass).setText(pass)
        form.findViewById<View>(R.id.btnEnter).performClick()
        var home: Activity? = null
        assertTrue(idleUntil { followNext()?.also { home = it } is HomeActivity })
        assertTrue(idleUntil { (home as HomeActivity).binding.rails.childCount > 0 })
        return home!!
    }

    protected fun screenText(activity: Activity): String =
        texts(activity.window.decorView).joinToString("\n")

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }

    protected fun savePng(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
