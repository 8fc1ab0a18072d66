/*
 * Base activity whose setContentView(Int) also installs the layout's toolbar as the action bar. It
 * also keeps one progress dialog reference that showProgress sets and hideProgress closes and
 * clears. enableDisplayHomeAsUp depends on that toolbar setup, so subclasses should call it after
 * setContentView.
 */
package `in`.brinora.pheonixcuexapp.ui.base

import android.app.ProgressDialog

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.grisoftware.updatechecker.GoogleChecker

import `in`.brinora.dbnoviindus.R

abstract class BaseActivity : AppCompatActivity() {

    private var mProgressDialog: ProgressDialog? = null
    private var  mToolbar: Toolbar? = null

    companion object {
        private const val REQ_CODE_VERSION_UPDATE = 530
    }

    lateinit var appUpdateManager: AppUpdateManager
    lateinit var installStateUpdatedListener: InstallStateUpdatedListener

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The toolbar lookup must follow super.setContentView, because findViewById only sees the
        // inflated layout.
        setupToolbar()
    }

    private fun update() {
        GoogleChecker("in.brinora.dbnoviindus", this, false, "en")
    }

    private  fun setupToolbar() {
        mToolbar = findViewById(R.id.toolbar)

        // A layout without R.id.toolbar leaves mToolbar null and the default action bar in place.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayShowTitleEnabled(false)
            }
        }
    }

    fun enableDisplayHomeAsUp() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        if (mToolbar != null) {
            // The toolbar's navigation icon acts as the back button.
            mToolbar!!.setNavigationOnClickListener { onBackPressed() }
        }
    }

    @JvmOverloads
    fun showProgress() {
        showProgress("Loading..")
    }

    fun showProgress(title: String) {
        // The dialog has no title, is indeterminate (true), and is kept so hideProgress can close
        // it.
        mProgressDialog = ProgressDialog.show(this, null, title, true)
    }

    fun hideProgress() {
        if (mProgressDialog != null)
            mProgressDialog!!.hide()
        if (mProgressDialog != null)
            mProgressDialog!!.cancel()

        // Clearing the reference makes later hideProgress calls do nothing until showProgress runs
        // again.
        mProgressDialog = null
    }
}
