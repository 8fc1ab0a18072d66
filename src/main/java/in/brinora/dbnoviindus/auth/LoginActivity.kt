/*
 * Signs a user in with a phone number and password. The login button checks connectivity, requires
 * both fields to be filled, then posts them to the Login endpoint and parses the reply as a Login
 * object. A successful reply stores the credentials, user id and username for other screens, such
 * as password change, and replaces this screen with the main one. The sign-up button switches to
 * registration instead.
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

import `in`.brinora.dbnoviindus.MainActivity
import `in`.brinora.dbnoviindus.R
import `in`.brinora.dbnoviindus.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        btnSignup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Finishing here removes login from the back stack, so going back from
                // registration leaves the app's flow instead of returning.
                RegisterActivity.start(this@LoginActivity)
                finish()
            }
        })
        btnLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtils.isNetworkConnected(this@LoginActivity)) {
                    validateLogin()
                } else {
                    AppUtils.alertDialog(this@LoginActivity)
                }

            }
        })
    }

    // Only emptiness is checked; phone format and password rules are left to the server. The first
    // empty field gets a toast and the request is not sent.
    private fun validateLogin() {
        val phone = etNumber.text.toString()
        val password = etPassword.text.toString()
       if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "enter your number", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "enter your password", Toast.LENGTH_LONG).show()
        } else {
            setLogin()
        }

    }

    // The fields are read again at send time; phone and password are kept in locals so that the
    // success callback saves exactly the values that were sent.
    fun setLogin(){
        showProgress()
        val queue= AppUtils.requestQueue(this)
        val url= AppUtils.API_URL +"Login"

        val phone=etNumber.text.toString()
        val password=etPassword.text.toString()
        val params=HashMap<String,String>()
        params.put("phone",phone)
        params.put("password",password)

        queue.add(GsonRequest(
            Request.Method.POST,
            url,
            Login::class.java,
            params,
            object :Response.Listener<Login>{
                override fun onResponse(response: Login?) {
                    if (response != null) {
                        // success is compared with true and false separately, so a reply whose
                        // flag is null shows no message and only hides the indicator.
                        if(response.success==true){
                            AppUtils.setLogin(this@LoginActivity,true,phone,password)
                            // The !! operators assume that a successful reply carries both userid
                            // and username.
                            PreferenceUtils.setUserId(this@LoginActivity,response.userid!!)
                            PreferenceUtils.setUsername(this@LoginActivity,response.username!!)
                            Toast.makeText(this@LoginActivity,response.message,Toast.LENGTH_SHORT).show()
                            MainActivity.start(this@LoginActivity)
                            // Finishing after starting the main screen keeps back navigation from
                            // returning to login.
                            finish()
                        }else if(response.success==false){
                            Toast.makeText(this@LoginActivity,response.message,Toast.LENGTH_SHORT).show()
                        }

                    }
                    hideProgress()
                }

            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    hideProgress()
                    // Only 404 and 500 get a message; other statuses stay silent. Without a
                    // network response, only NetworkError gets a toast.
                    if (error!!.networkResponse != null) {
                        if(error.networkResponse.statusCode == 404) {
                            Toast.makeText(this@LoginActivity, " Url Not Found", Toast.LENGTH_SHORT).show()
                        }
                        else if (error.networkResponse.statusCode == 500) {
                            Toast.makeText(this@LoginActivity, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (error is NetworkError) {
                            Toast.makeText(this@LoginActivity, " Turn On Your Internet Connection", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            }))

    }

}
