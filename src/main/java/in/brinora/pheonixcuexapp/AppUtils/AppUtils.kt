/*
 * Gives screens shared helpers that need only a Context or activity. Login state, username and FCM
 * token live in the default shared preferences under the private keys below. isLogin and getFcm
 * read back what setLogin and setFcm wrote. A single lazily built Volley queue is reused across
 * calls. The remaining functions wrap system services for the keyboard, connectivity and an alert,
 * and convert bitmaps to bytes and back.
 */
package `in`.brinora.pheonixcuexapp.AppUtils

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.preference.PreferenceManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

import `in`.brinora.dbnoviindus.R

import java.io.ByteArrayOutputStream

object AppUtils {
    val API_URL = "https://backend.example/ReferenceAPI/"

    val regEx = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b"

    private val KEY_LOGIN = "login"
    private val KEY_USERNAME = "username"
    private val KEY_PASSWORD = "password"
    private val FIREBASE_FCM = "FIREBASE_FCM"
    private var queue: RequestQueue? = null

    // One request queue for the whole app, so its worker threads start only once.
    fun requestQueue(context: Context): RequestQueue {
        // The application context is used so the cached queue does not keep an activity alive.
        return queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }
    }

    fun isLogin(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LOGIN, false)
    }

    fun setLogin(
        context: Context,
        login: Boolean,
        username: String,
        password: String
    ): Boolean {
        // Stores the username, deletes any stored password, then sets the flag. Each edit is
        // committed synchronously, and the returned Boolean reports only the last commit.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(KEY_USERNAME, username).commit()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .remove(KEY_PASSWORD).commit()
        return PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(KEY_LOGIN, login).commit()
    }

    fun setFcm(context: Context, id: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FIREBASE_FCM, id)
            .apply()
    }

    fun getFcm(context: Context): String {
        // Returns "0" until a token has been stored; the non-null default is what makes the !!
        // hold.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(FIREBASE_FCM, "0")!!
    }

    fun hideKeyboard(activity: AppCompatActivity) {
        val view = activity.currentFocus
        // With no focused view there is no window token to pass, so the keyboard is left as is.
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun alertDialog(activity: AppCompatActivity) {
        AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
            .setTitle(R.string.no_internet_conn)
            .setMessage(R.string.no_internet_msg)
            .setPositiveButton(
                android.R.string.ok,
                DialogInterface.OnClickListener { _, _ -> }
            )
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    fun isNetworkConnected(activity: AppCompatActivity): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.getActiveNetworkInfo()
        // A null active network, meaning no connection, yields false.
        return activeNetwork?.isConnected ?: false
    }

    fun getPictureByteOfArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)
        return stream.toByteArray()
    }

    fun getBitmapFromByte(image: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(image, 0, image.size)
    }

}
