package `in`.brinora.dbnoviindus

import android.os.Looper
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start (README's start command), not a test: does the host's part, launching the manifest's
 * launcher activity with the backend stand-in running, and prints the screen after the splash.
 */
class StartApp : AppHarness() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
        Robolectric.buildActivity(launcher, launch).setup()
        println("Started ${launcher.simpleName}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("Now showing ${nextStarted()?.substringAfterLast('.')}")
    }
}
