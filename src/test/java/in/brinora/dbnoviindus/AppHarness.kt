package `in`.brinora.dbnoviindus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast
import stub.BackendStub

/**
 * Runs the app under Robolectric against a fresh backend stand-in. Robolectric's Conscrypt is off, as
 * with it the JDK's TLS, which the app's https requests use here, fails to start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
abstract class AppHarness {
    lateinit var backend: BackendStub
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = BackendStub()
        backend.useAsProxy()
    }

    @After
    fun stopBackend() = backend.stop()

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    fun loginAs(userid: String, name: String) {
        AppUtils.setLogin(app, true, name, "")
        PreferenceUtils.setUserId(app, userid)
        PreferenceUtils.setUsername(app, name)
    }

    fun offline() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .setActiveNetworkInfo(null)

    /** Lets the main looper run until [done] holds, as Volley's answers arrive from its threads. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /** The views of the list's rows, once it is laid out (the screen is tall enough for all). */
    fun rows(list: RecyclerView): List<View> {
        waitFor { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.visibilityOf(id: Int) = findViewById<View>(id).visibility

    /** A list_item_client row's name, status, commission and amount status. */
    fun View.rowTexts() = listOf(R.id.tvClient, R.id.tvStatus, R.id.tvCommission, R.id.tvAmountStatus).map { text(it) }
}
