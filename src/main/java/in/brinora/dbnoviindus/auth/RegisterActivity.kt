/*
 * Creates an account from a name, phone number, password, and bank account and IFSC fields, then
 * posts them to the Register endpoint. The flow mirrors login: connectivity check, emptiness
 * checks, a request guarded by the progress indicator, and on success the same credential, user id
 * and username storage followed by the main screen. A newly registered user is therefore signed in
 * directly, without passing through the login screen.
 */
package `in`.brinora.dbnoviindus.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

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

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setSupportActionBar(toolbar)
        // Must follow setSupportActionBar, which makes supportActionBar non-null; the built-in
        // title is hidden in favour of the toolbar title set below.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()
        toolbar.title ="REGISTRATION"
        toolbar.setTitleTextAppearance(this,R.style.RobotoBoldTextAppearance)
        btnRegister.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(AppUtils.isNetworkConnected(this@RegisterActivity)){
                    validateRegister()
                } else{
                    AppUtils.alertDialog(this@RegisterActivity)
                }
            }
        })

    }

    // Only name, phone and password are required, in that order; the account and IFSC fields are
    // not checked, so they may be sent as empty strings.
    private fun validateRegister() {
        val name=etName.text.toString()
        val phone=etNumber.text.toString()
        val password=etPassword.text.toString()
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "enter your username", Toast.LENGTH_LONG).show()
        }else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "enter your phone", Toast.LENGTH_LONG).show()
        }else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "enter your password", Toast.LENGTH_LONG).show()
        }else{
            setRegister()
        }

    }
    // Values are read from the views at send time; the local phone and password are the ones saved
    // if the server reports success.
    fun setRegister(){
        showProgress()
        val queue= AppUtils.requestQueue(this)
        val url= AppUtils.API_URL +"Register"

        val username=etName.text.toString()
        val phone=etNumber.text.toString()
        val password=etPassword.text.toString()
        val app_account=etAccountNumber.text.toString()
        val app_ifsc=etIfscNumber.text.toString()
        val params=HashMap<String,String>()
        params.put("name",username)
        params.put("phone",phone)
        params.put("app_account",app_account)
        params.put("app_ifsc",app_ifsc)
        params.put("password",password)
        queue.add(
            GsonRequest(
            Request.Method.POST,
            url,
            Login::class.java,
            params,
            object :Response.Listener<Login>{
                override fun onResponse(response: Login?) {
                    if (response != null) {
                        // A null success flag matches neither branch, so nothing is shown and only
                        // the indicator is hidden.
                        if(response.success==true){
                            // Stored the same way as in login, so later screens find the user id
                            // and username regardless of which screen signed the user in.
                            AppUtils.setLogin(this@RegisterActivity,true,phone,password)
                           PreferenceUtils.setUserId(this@RegisterActivity,response.userid!!)
                            PreferenceUtils.setUsername(this@RegisterActivity,response.username!!)
                            Toast.makeText(this@RegisterActivity,response.message,Toast.LENGTH_SHORT).show()
                            MainActivity.start(this@RegisterActivity)
                            finish()
                        }
                        else if(response.success==false){
                            Toast.makeText(this@RegisterActivity,response.message,Toast.LENGTH_SHORT).show()
                        }
                    }
                    hideProgress()

                }

            },
            object:Response.ErrorListener{
                override fun onErrorResponse(error: VolleyError?) {
                    hideProgress()
                    // Every error, whatever its status or cause, produces the same generic toast;
                    // nothing from the response body is shown.
                    if (error!=null){
                        Toast.makeText(this@RegisterActivity,"something went wrong",Toast.LENGTH_LONG).show()
                    }
                }

            })


        )

    }

}
