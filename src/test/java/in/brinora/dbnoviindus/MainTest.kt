/*
 * Checks the main screen's client list, its header and drawer totals, its empty and error panels,
 * the drawer's navigation and the help screen, all fed by BackendStub. mainFor stores a signed-in
 * user before starting the activity, so the screen loads that user's clients when it is created.
 * The backend's failing set gives the server-error case, and stopping the backend gives the
 * network-error case.
 */
package `in`.brinora.dbnoviindus

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import `in`.brinora.dbnoviindus.adapter.ClientListAdapter
import `in`.brinora.dbnoviindus.auth.ChangePasswordActivity
import `in`.brinora.dbnoviindus.auth.LoginActivity
import `in`.brinora.dbnoviindus.form.FormActivity
import `in`.brinora.dbnoviindus.help.HelpActivity
import `in`.brinora.dbnoviindus.models.Client
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.BackendStub

class MainTest : AppHarness() {
    private fun shown(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    private fun mainFor(userid: String, name: String): MainActivity {
        loginAs(userid, name)
        return start(MainActivity::class.java)
    }

    @Test
    fun listShowsTheClientsWithTheirTotals() {
        val main = mainFor("1", "Asha")
        val list = main.findViewById<RecyclerView>(R.id.rvClient)
        waitFor { list.adapter != null }
        val rows = rows(list)
        // Three clients plus a header row make four rows. The header total is 1500 + 700 + 0,
        // summed as a decimal to 2200.0.
        assertEquals(4, rows.size)
        assertEquals(listOf("Asha", "₹ 2200.0"), listOf(rows[0].text(R.id.tvHeaderName), rows[0].text(R.id.tvHeaderAmount)))
        // Each client row shows its status as a word and an amount status that depends on its
        // deposit flag.
        assertEquals(listOf("Ravi", "Closed", "₹ 1500", "Amount Deposited"),
            rows[1].rowTexts())
        assertEquals(listOf("Meena", "Interested", "₹ 700", "Amount Pending"),
            rows[2].rowTexts())
        val drawer = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // Pending counts only clients whose deposit is "0": Meena's 700 and Kiran's 0, not Ravi's 1500.
        assertEquals(listOf("Asha", "₹ 2200.0", "₹ 700.0"),
            listOf(R.id.tvUsername, R.id.tvAmount, R.id.pendingAmount).map { drawer.text(it) })
        assertEquals(true, shown(main, R.id.llLayout))
    }

    @Test
    fun aUserWithNoClientsSeesTheEmptyView() {
        // User 7 is added with no clients, so Reflist answers with an empty list.
        backend.state.users.add(BackendStub.User().apply { userid = "7" })
        val main = mainFor("7", "New")
        waitFor { shown(main, R.id.eelEmpty) }
        assertFalse(shown(main, R.id.llLayout))
    }

    @Test
    fun networkErrorShowsTheErrorViewAndRetryLoadsTheList() {
        // With the server stopped, the request fails before any answer comes, and the screen shows
        // the network-error texts.
        backend.stop()
        val main = mainFor("1", "Asha")
        waitFor { shown(main, R.id.eelError) }
        assertEquals(main.getString(R.string.network_error_title), main.window.decorView.text(R.id.eelErrorText1))
        assertEquals(main.getString(R.string.network_error_msg), main.window.decorView.text(R.id.eelErrorText2))

        // A new backend takes over the proxy settings. Reflist now answers 500, so the retry shows
        // the error panel again along with a server-error toast.
        backend = BackendStub()
        backend.useAsProxy()
        backend.failing += "Reflist"
        main.findViewById<View>(R.id.eelRetry).performClick()
        waitFor { !shown(main, R.id.eelLoading) }
        assertEquals(listOf(true, " Internal Server Error. Please try again later"),
            listOf(shown(main, R.id.eelError), ShadowToast.getTextOfLatestToast()))

        // Once the failures are cleared, the next retry loads all four rows.
        backend.failing.clear()
        main.findViewById<View>(R.id.eelRetry).performClick()
        waitFor { shown(main, R.id.llLayout) }
        assertEquals(4, rows(main.findViewById(R.id.rvClient)).size)
    }

    @Test
    fun theListAdapterWorksWithoutAHeaderAndRecycledRowsShowTheirAmountStatus() {
        // Builds ClientListAdapter directly with two clients and no header; its listeners do
        // nothing.
        val clients = arrayListOf(Client().apply { name = "Kiran"; commission = "0"; deposit = "0" },
            Client().apply { name = "Meena"; commission = "700"; deposit = "0" })
        val adapter = ClientListAdapter(app, clients, object : ClientListAdapter.OnItemClick {
            override fun onClick(value: String) {}
        }, object : ClientListAdapter.OnItemPending {
            override fun onClicks(value: String) {}
        }) { }
        assertEquals(2, adapter.itemCount)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.getItemViewType(0))
        // One holder is bound first to Kiran, whose commission is zero, which hides the amount
        // status, and then to Meena, which shows it again. So a recycled row does not keep the
        // hidden state.
        adapter.onBindViewHolder(holder, 0)
        assertEquals(listOf("Kiran", View.GONE), listOf(holder.itemView.text(R.id.tvClient), holder.itemView.visibilityOf(R.id.tvAmountStatus)))
        adapter.onBindViewHolder(holder, 1)
        assertEquals(listOf("Meena", View.VISIBLE), listOf(holder.itemView.text(R.id.tvClient), holder.itemView.visibilityOf(R.id.tvAmountStatus)))
    }

    @Test
    fun navigationOpensEachScreenAndLogoutSignsOut() {
        val main = mainFor("1", "Asha")
        shadowOf(main).clickMenuItem(R.id.add_client)
        assertEquals(FormActivity::class.java.name, nextStarted())
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        val screens = mapOf(R.id.change_password to ChangePasswordActivity::class.java,
            R.id.nav_client_register to FormActivity::class.java, R.id.nav_how_it_work to HelpActivity::class.java)
        for ((item, screen) in screens) {
            // performIdentifierAction runs the drawer item's handler as a tap would.
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, nextStarted())
        }

        // Offline, each drawer item starts nothing and shows the connection toast. The toast is
        // reset every time, so each item must show it itself.
        offline()
        for (item in screens.keys) {
            ShadowToast.reset()
            menu.performIdentifierAction(item, 0)
            assertNull(nextStarted())
            assertEquals("Kindly Check Your Internet Connection...", ShadowToast.getTextOfLatestToast())
        }

        main.findViewById<View>(R.id.logout).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted())
        assertFalse(AppUtils.isLogin(app))
    }

    @Test
    fun helpListsOneRowPerText() {
        val help = start(HelpActivity::class.java)
        val list = help.findViewById<RecyclerView>(R.id.rvHelper)
        waitFor { list.adapter != null }
        // Each help text held by the backend becomes one row, in the same order.
        assertEquals(backend.state.help, rows(list).map { it.text(R.id.tvHelper) })

        // A server error on HowItWork shows the error panel; after the failure is cleared, retry
        // loads the list.
        backend.failing += "HowItWork"
        val failedHelp = start(HelpActivity::class.java)
        waitFor { shown(failedHelp, R.id.eelError) }
        backend.failing.clear()
        failedHelp.findViewById<View>(R.id.eelRetry).performClick()
        waitFor { shown(failedHelp, R.id.llLayout) }

        // With the server stopped, a fresh help screen shows the error panel too.
        backend.stop()
        val offlineHelp = start(HelpActivity::class.java)
        waitFor { shown(offlineHelp, R.id.eelError) }
    }
}
