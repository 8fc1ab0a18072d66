/*
 * Shows an entry screen that waits for a tap anywhere on its layout. If a network is available,
 * the tap opens login and finishes this screen so that back does not return here; otherwise the
 * app's alert dialog is shown and the screen stays open.
 */
package `in`.brinora.dbnoviindus.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import `in`.brinora.dbnoviindus.R
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils

import kotlinx.android.synthetic.main.activity_lets_start.*

class LetsStartActivity : AppCompatActivity() {
    companion object {
        /**
         * Starts this screen with a plain intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LetsStartActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lets_start)
        llSplash.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if(AppUtils.isNetworkConnected(this@LetsStartActivity)){
                    LoginActivity.start(this@LetsStartActivity)
                    finish()

                } else{
                    AppUtils.alertDialog(this@LetsStartActivity)
                }
            }
        })
    }
}
