/*
 * Shows a vertical list of help entries fetched from the server. onCreate sets up the toolbar and
 * the EELViewUtils wrapper, then setupHelpLayout sets the list layout and starts loadHelp.
 * loadHelp posts to the HowItWork endpoint and shows the reply through a new ClientAdapter. Errors
 * switch the wrapper to its error view, whose retry button calls loadHelp again.
 */
package `in`.brinora.dbnoviindus.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import `in`.brinora.dbnoviindus.R
import `in`.brinora.dbnoviindus.models.Client
import `in`.brinora.dbnoviindus.sync.GsonRequest
import `in`.brinora.dbnoviindus.utils.EELViewUtils
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : BaseActivity() {

    // lateinit: assigned in onCreate before loadHelp runs; reading it earlier throws.
    internal lateinit var mEELViewUtils: EELViewUtils
    // Backs the adapter; each successful reply is appended to it rather than replacing it.
    var helper: ArrayList<Client> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        setSupportActionBar(toolbar)
        // The !! throws if no action bar is set; the built-in title is hidden so the toolbar's own
        // title shows.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()
        toolbar.title = "HELP"
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance)
        mEELViewUtils = EELViewUtils(constaintlayout, llLayout)
        // Retry sends the help request again.
        mEELViewUtils.setErrorButtonText(View.OnClickListener { loadHelp() })
        setupHelpLayout()
    }

    private fun setupHelpLayout() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvHelper.layoutManager = layoutManager
        loadHelp()
    }

    private fun loadHelp() {

        // The loading view stays until a response or an error replaces it.
        mEELViewUtils.showLoadingView()

        // Each call uses the app's one request queue.
        val queue = AppUtils.requestQueue(this)
        // The Array<Client> class tells GsonRequest to parse the JSON reply as an array.
        val url = AppUtils.API_URL + "HowItWork"
        val gsonRequest = GsonRequest(
                Request.Method.POST, url, Array<Client>::class.java, null,
                Response.Listener<Array<Client>> { helpers ->

                    if (helpers != null) {
                        helper.addAll(helpers)

                        // The click listener is empty, so tapping a row does nothing.
                        val adapter = ClientAdapter(this, helper, { })
                        rvHelper.adapter = adapter

                        adapter.notifyDataSetChanged()

                        mEELViewUtils.showContentView()

                        // This check runs after showContentView, so an empty reply, an array of
                        // length 0, ends on the empty view instead.
                        if (helper.isEmpty()) {
                            mEELViewUtils.showEmptyView()
                        }                    }

                },
                Response.ErrorListener { error: VolleyError ->

                    if (error.networkResponse != null) {
                        // Only 404 and 500 are reported by toast.
                        if (error.networkResponse.statusCode == 404) {
                            Toast.makeText(this@HelpActivity, " Url Not Found", Toast.LENGTH_SHORT).show()
                        } else if (error.networkResponse.statusCode == 500) {

                            // Other status codes get no toast but still reach the error view
                            // below.
                            Toast.makeText(this@HelpActivity, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()

                        }
                    } else if (error is NetworkError) {

                        // With no server response, a NetworkError sets the error view's two texts.
                        mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                        // Nothing resets these texts, so the error view keeps them for later
                        // errors too.
                        mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                    }
                    // Any error replaces the loading view with the error view.
                    mEELViewUtils.showErrorView()
                })
        // Volley runs the request off the main thread and calls the listeners above later on the
        // main thread.
        queue.add(gsonRequest)
    }
    companion object {

        fun start(context: Context) {
            val starter = Intent(context, HelpActivity::class.java)
            context.startActivity(starter)
        }
    }
}
