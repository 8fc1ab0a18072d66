/*
 * Keeps the signed-in user's id and name in the default shared preferences and clears them on
 * logout. Each write uses commit, so it finishes before the call returns. The getters give an
 * empty string when nothing is stored.
 */
package `in`.brinora.pheonixcuexapp.AppUtils

import android.content.Context
import android.preference.PreferenceManager

/**
 * The signed-in user's id and name, kept beside AppUtils' login flag in the default preferences.
 */
object PreferenceUtils {
    private val KEY_USER_ID = "userid"
    private val KEY_USER_NAME = "user_name"

    fun setUserId(context: Context, userId: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_USER_ID, userId).commit()
    }

    fun getUserId(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_ID, "")!!
    }

    fun setUsername(context: Context, username: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_USER_NAME, username).commit()
    }

    fun getUsername(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_NAME, "")!!
    }

    fun logout(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .remove(KEY_USER_ID).remove(KEY_USER_NAME).commit()
        // Also passes false and empty strings to AppUtils.setLogin, so the login flag kept there
        // is cleared along with the id and name.
        AppUtils.setLogin(context, false, "", "")
    }
}
