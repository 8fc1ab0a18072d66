/*
 * Shows the logged-in user's client list, fetched with a POST to the Reflist endpoint, under a
 * toolbar and a navigation drawer whose entries open other screens only when the network is
 * connected. onCreate builds the toolbar, the drawer and the header views, then calls
 * setupClientLayout, which sets the RecyclerView layout manager and calls loadClients. loadClients
 * switches mEELViewUtils to its loading view and queues a Volley request. A successful response
 * fills the shared clients list and installs a new adapter; a failure shows the error view. The
 * activity passes itself as both adapter listeners, so onClick and onClicks write amounts into the
 * drawer header and the list header.
 */
package `in`.brinora.dbnoviindus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NetworkError
import com.android.volley.Request
import com.google.android.material.navigation.NavigationView

import `in`.brinora.dbnoviindus.adapter.ClientListAdapter
import `in`.brinora.dbnoviindus.auth.ChangePasswordActivity
import `in`.brinora.dbnoviindus.auth.LoginActivity
import `in`.brinora.dbnoviindus.form.FormActivity
import `in`.brinora.dbnoviindus.help.HelpActivity
import `in`.brinora.dbnoviindus.models.Client
import `in`.brinora.dbnoviindus.sync.GsonRequest
import `in`.brinora.dbnoviindus.utils.EELViewUtils
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity

import java.util.HashMap

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, ClientListAdapter.OnItemClick,
    ClientListAdapter.OnItemPending {

    /**
     * Switches between loading, content, empty and error views. It must be set before
     * setupClientLayout runs, because loadClients uses it at once.
     */
    internal lateinit var mEELViewUtils: EELViewUtils
    var mAmount: TextView? = null
    var mPending: TextView? = null
    /**
     * List header handed to each new adapter. It is inflated after the first request is queued,
     * but that is early enough: Volley delivers the response later on the main thread, after
     * onCreate has returned.
     */
    var headerContainer: View? = null


    /**
     * Each successful response is appended with addAll, and this class never clears the list. A
     * retry in the same instance therefore builds the adapter on the combined contents.
     */
    var clients = ArrayList<Client>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setTitle("Your Reference")


        toolbar.setTitleTextAppearance(
                this,
                R.style.RobotoBoldTextAppearance
        );

        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.llLayout))
        // The error button retries by running the whole setup again, which also replaces the
        // layout manager before reloading.
        mEELViewUtils.setErrorButtonText(View.OnClickListener {
            setupClientLayout()
        })

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val logout = findViewById<LinearLayout>(R.id.logout)
        navigationView.inflateHeaderView(R.layout.nav_header_main)

        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The default drawer indicator is disabled, so the custom icon's click listener below must
        // open and close the drawer itself.
        toggle.isDrawerIndicatorEnabled = false

        toggle.setHomeAsUpIndicator(R.drawable.ic_navigation)
        toggle.toolbarNavigationClickListener = View.OnClickListener {
            if (drawer.isDrawerVisible(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                drawer.openDrawer(GravityCompat.START)
            }
        }
        // Index 0 is the header inflated above. mAmount and mPending are kept so the adapter
        // callbacks can update them later.
        val nav =navigationView.getHeaderView(0)
       val userName =nav.findViewById<TextView>(R.id.tvUsername)
        mAmount=nav.findViewById<TextView>(R.id.tvAmount)
        mPending=nav.findViewById<TextView>(R.id.pendingAmount)
        userName.text=PreferenceUtils.getUsername(this)

        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)


        setupClientLayout()
        headerContainer = layoutInflater.inflate(R.layout.view_client_header, null, false)

        logout.setOnClickListener {
            PreferenceUtils.logout(this)
            LoginActivity.start(this)
            this.finish()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.

        val id = item.itemId

        // add_client returns true even when offline, so the event is consumed and super never sees
        // it. Other ids fall through to super.
        return if (id == R.id.add_client) {
            if (AppUtils.isNetworkConnected(this)) {
                FormActivity.start(this)
            } else Toast.makeText(this, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG)
                .show()
            true
        } else {

            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true for every id, including ones not matched here, so any tapped item is reported
     * as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.change_password -> {
                if (AppUtils.isNetworkConnected(this)) {
                    ChangePasswordActivity.start(this)
                } else Toast.makeText(this, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()

            }
            R.id.nav_client_register -> {
                if (AppUtils.isNetworkConnected(this)) {
                    FormActivity.start(this)

                } else
                    Toast.makeText(this, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()

            }
            R.id.nav_how_it_work -> {
                if (AppUtils.isNetworkConnected(this)) {
                    HelpActivity.start(this)
                }else
                    Toast.makeText(this, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()

            }
        }
        return true
    }

    companion object {

        fun start(context: Context) {
            val starter = Intent(context, MainActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Coming back to this screen from a stopped state finishes it and starts a fresh instance with
     * the same intent. onCreate then runs again with an empty clients list and reloads.
     */
    override fun onRestart() {
        super.onRestart()
        finish()
        startActivity(intent)

    }

    private fun setupClientLayout() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvClient).layoutManager = manager
        loadClients()
    }

    private fun loadClients() {
        mEELViewUtils.showLoadingView()
        val queue = AppUtils.requestQueue(this)
        // The user id from preferences is posted as the only parameter.
        var url: String = AppUtils.API_URL + "Reflist"
        var params: HashMap<String, String> = HashMap()
        params["userid"] = PreferenceUtils.getUserId(this)
        // GsonRequest is given Array<Client> as the target type, so the listener receives an array
        // of clients.
        val gsonRequest = GsonRequest(Request.Method.POST, url, Array<Client>::class.java, params,
                com.android.volley.Response.Listener { response ->

                    if (response != null) {
                        clients.addAll(response)


                        // A new adapter is created on every successful response. The last listener
                        // is an empty lambda.
                        val adapter = ClientListAdapter(this, clients, this, this, listener = { })
                        adapter.header = headerContainer
                        headerContainer!!.rootView.findViewById<TextView>(R.id.tvHeaderName).text =PreferenceUtils.getUsername(this)
                        findViewById<RecyclerView>(R.id.rvClient).adapter = adapter
                        adapter.notifyDataSetChanged()
                        // The content view is shown first and then replaced by the empty view when
                        // the list has no clients.
                        mEELViewUtils.showContentView()
                        if (clients.isEmpty()) {
                            mEELViewUtils.showEmptyView()
                        }

                    }

                }, com.android.volley.Response.ErrorListener { error ->
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 404) {
                    Toast.makeText(this, " Url Not Found", Toast.LENGTH_SHORT).show()
                } else if (error.networkResponse.statusCode == 500) {
                    Toast.makeText(this, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                }
            } else if (error is NetworkError) {

                mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
            }
            mEELViewUtils.showErrorView()

        })

        queue.add(gsonRequest)

    }

    /**
     * Writes the same value to the drawer amount and the list header, each prefixed with the rupee
     * sign; for example "1500" becomes "₹ 1500".
     */
    override fun onClick(value:String) {
       mAmount!!.text="₹ $value"
        val headerAmount = headerContainer!!.rootView.findViewById<TextView>(R.id.tvHeaderAmount)
        headerAmount.text="₹ $value"

    }

    /**
     * Updates only the drawer's pending amount; the list header has no pending field.
     */
    override fun onClicks(value:String) {
        mPending!!.text="₹ $value"
    }


}
