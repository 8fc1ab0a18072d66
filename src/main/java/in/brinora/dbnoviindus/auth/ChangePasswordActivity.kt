/*
 * Lets a signed-in user change their password. A button click first checks connectivity, then
 * validates the three password fields locally, and only then posts the stored user id with the
 * current and new password to the PasswordChange endpoint. The reply is parsed into a Login
 * object, and its success flag decides whether the screen closes after showing the server's
 * message. The progress indicator shown before sending is hidden on every success and error path,
 * and each error reply is turned into a toast according to its HTTP status.
 */
package `in`.brinora.dbnoviindus.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser

import `in`.brinora.dbnoviindus.R
import `in`.brinora.dbnoviindus.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity

import java.nio.charset.Charset
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_change_password.*

import org.json.JSONObject

class ChangePasswordActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen with a plain intent and no extras, so the user id is read later from
         * preferences rather than passed in.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangePasswordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setSupportActionBar(toolbar)
        // Must come after setSupportActionBar, which is what makes supportActionBar non-null here;
        // the built-in title is hidden and the toolbar's own title is set below.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()
        toolbar.title ="CHANGE PASSWORD"
        toolbar.setTitleTextAppearance(this,R.style.RobotoBoldTextAppearance)
        btnChangePassword.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Connectivity is checked before validation, so with no network the user sees the
                // alert dialog even when fields are empty.
                if(AppUtils.isNetworkConnected(this@ChangePasswordActivity)){
                    checkValidation()
                } else{
                    AppUtils.alertDialog(this@ChangePasswordActivity)
                }
            }
        })

    }
    /**
     * Checks stop at the first failure, so one click reports one problem; e.g. an empty current
     * password together with mismatched new entries only flags the current-password field. The
     * comparison is exact, so "abc" and "abc " do not match.
     */
    private fun checkValidation() {
     val currentpassword=etCurrentPassword.text.toString()
        val newpassword=etNewPassword.text.toString()
        val reenteredPassword=etReEnterNewPassword.text.toString()
        if (TextUtils.isEmpty(currentpassword)) {
            etCurrentPassword.setError("Current Password Required")
        } else if (TextUtils.isEmpty(newpassword))
        {
            etNewPassword.setError("New password Required")

        }else if (TextUtils.isEmpty(reenteredPassword)) {
            etReEnterNewPassword.setError("Re-enter Password Required")
        }
        else if (!reenteredPassword.equals(newpassword)) {
            // A mismatch involves two fields, so it is reported with a toast instead of setError
            // on a single field.
            Toast.makeText(this, "Both password doesn't match.", Toast.LENGTH_SHORT).show()
        }
        else{
            // Reached only when all three fields are non-empty and both new entries are identical.
            changePassword()
        }
    }
    /**
     * Reads the fields again from the views instead of taking values from checkValidation; the
     * re-entered copy is not sent because it was already checked against the new password.
     */
    fun changePassword(){
        // Shown before the request is queued; both listeners call hideProgress on every path.
        showProgress()
        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL +"PasswordChange"
        val params = HashMap<String, String>()
        // Depends on a user id saved earlier by login or registration.
        params["userid"] = PreferenceUtils.getUserId(this@ChangePasswordActivity)
        params["password"] = etCurrentPassword.text.toString()
        params["newpassword"] = etNewPassword.text.toString()

        queue.add(GsonRequest(Request.Method.POST,
            url,
            Login::class.java,
            params,
            object : Response.Listener<Login> {
                override fun onResponse(response: Login?) {
                    if (response != null) {
                        if (response.success == true) {
                            Toast.makeText(this@ChangePasswordActivity,response.message,Toast.LENGTH_SHORT).show()
                            // On success the server message is shown and the screen is left
                            // through back navigation.
                            onBackPressed()
                        }else {
                            Toast.makeText(this@ChangePasswordActivity,response.message,Toast.LENGTH_SHORT).show()

                        }
                    }
                    // Runs even when the response is null, so the indicator is dismissed in that
                    // case too.
                    hideProgress()
                }
            },

            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    // Called before any branching so that every error outcome dismisses the
                    // indicator.
                    hideProgress()
                    var networkResponse = error?.networkResponse
                    if (networkResponse != null) {
                        // For 422 the body is decoded with the charset from the response headers,
                        // and only its "message" field is shown; a body without that field shows
                        // nothing. Statuses other than 422 and 500 show no toast.
                        if (networkResponse.statusCode == 422) {
                            val json = String(
                                networkResponse.data,
                                Charset.forName(HttpHeaderParser.parseCharset(networkResponse.headers))
                            )
                            val jsonObject = JSONObject(json)
                            if(jsonObject.has("message")){
                                val message = jsonObject.getString("message")
                                Toast.makeText(this@ChangePasswordActivity, message, Toast.LENGTH_LONG)
                                    .show()
                            }
                        } else if (networkResponse.statusCode == 500) {
                            Toast.makeText(
                                this@ChangePasswordActivity,
                                "Please try again later",
                                Toast.LENGTH_SHORT
                            ).show()

                        }

                    } else {
                        // Without a network response, only NetworkError produces a toast; other
                        // error types stay silent.
                        if (error is NetworkError) {
                            Toast.makeText(this@ChangePasswordActivity,
                                "Check your network connection", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            }

        ))
}
    }
