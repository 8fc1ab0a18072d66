package `in`.brinora.dbnoviindus.auth

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import `in`.brinora.dbnoviindus.MainActivity
import `in`.brinora.dbnoviindus.R
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils

/**
 * Splash screen held for one second, then routes to MainActivity when logged in or to
 * LetsStartActivity otherwise.
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations; it is applied
        // only from API 19 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        // Handler() takes this thread's looper, the UI thread in onCreate, so the callback runs
        // there after 1000 ms; it does nothing once the splash is finishing, e.g. after Back.
        Handler().postDelayed({
            if (isFinishing) return@postDelayed
            if (AppUtils.isLogin(this)) {
                MainActivity.start(this)
            } else {
                LetsStartActivity.start(this)
                finish()
            }
            // Closes the splash so Back does not return to it.
            finish()
        }, 1000)
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, WelcomeActivity::class.java)
            context.startActivity(starter)
        }
    }
}
