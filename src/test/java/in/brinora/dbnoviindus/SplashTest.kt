/*
 * Checks where the splash screen leads. It is started twice, and each time the main looper idles
 * one second so that a delayed start can run. The intent it started shows whether the login flag
 * sent it to LetsStart or to Main.
 */
package `in`.brinora.dbnoviindus

import android.os.Looper
import `in`.brinora.dbnoviindus.auth.LetsStartActivity
import `in`.brinora.dbnoviindus.auth.WelcomeActivity
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashTest : AppHarness() {
    @Test
    fun splashOpensLetsStartWhenLoggedOutAndMainWhenLoggedIn() {
        assertEquals(LetsStartActivity::class.java.name, afterSplash())
        AppUtils.setLogin(app, true, "9000000001", "asha123")
        assertEquals(MainActivity::class.java.name, afterSplash())
    }

    private fun afterSplash(): String? {
        start(WelcomeActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return nextStarted()
    }
}
