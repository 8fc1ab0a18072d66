/*
 * Shows a form for registering a client: three spinners are filled from server lists, and the
 * completed form is posted. onCreate sets up the toolbar, the register button, the date picker and
 * the two share radio buttons, then starts three GET requests. Each response fills categories,
 * products or references and installs an item listener that stores the chosen id in
 * selectedCategory, selectedProduct or selectedReference. Pressing register checks the network and
 * those ids; validateRegister then checks each text field and the status spinner before
 * setRegister posts the form and sajin sends a separate GET. The selected ids and share are the
 * state shared between the listeners and setRegister.
 */
package `in`.brinora.dbnoviindus.form

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.example.nanopc.mydailyreport.report.SpinnerAdapter
import `in`.brinora.dbnoviindus.R
import `in`.brinora.dbnoviindus.models.Category
import `in`.brinora.dbnoviindus.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_form.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FormActivity : BaseActivity() {

    /**
     * Two radio buttons that behave as one group: checking either one unchecks the other and sets
     * share.
     */
    internal lateinit var cbOne:RadioButton
    internal lateinit var cbTwo:RadioButton

    /**
     * Ids of the chosen spinner items. Each stays null until its spinner's listener stores a
     * non-empty id, and validateRegister refuses to register while any of them is null.
     */
    var selectedCategory: String? = null
    var selectedProduct: String? = null
    var selectedReference:String? = null

    /**
     * Holds the date picked in the dialog. It starts at the current time, so the picker opens on
     * today until a date has been set.
     */
    val myCalendar = Calendar.getInstance()
    /**
     * Backing lists for the three spinners. The response listeners append to them and the
     * selection listeners index them by spinner position, so each list's order must match its
     * adapter's rows.
     */
    var categories = ArrayList<Category>()
    var products = ArrayList<Category>()
    var references = ArrayList<Category>()
    /**
     * Sent as the share field. It starts at "1", the same value cbOne sets, and the radio
     * listeners switch it between "0" and "1".
     */
    var share: String? = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()
        toolbar.title = "ADD CLIENT"
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance)
        //REGISTER

        btnClientRegister.setOnClickListener {
            // With no network, only an alert dialog is shown and none of the selection checks run.
            if (AppUtils.isNetworkConnected(this@FormActivity)) {
                // The selections start as null, so these checks only catch an id of exactly "0". A
                // null product, category or reference is caught later in validateRegister.
                if (selectedProduct == "0") {
                    Toast.makeText(this@FormActivity, " Choose a product", Toast.LENGTH_SHORT).show()
                } else if (selectedCategory == "0") {
                    Toast.makeText(this@FormActivity, " Choose a category", Toast.LENGTH_SHORT)
                        .show()
                }else if ( selectedReference == "0"){
                    Toast.makeText(this@FormActivity, " Choose a Reference", Toast.LENGTH_SHORT)
                        .show()
                }
                else {
                    validateRegister()
                }
            } else {
                AppUtils.alertDialog(this@FormActivity)
            }

        }
        /*DATE FUNCTION*/
        val date: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                // The picker's month is zero-based, like Calendar.MONTH, so it is stored
                // unchanged; picking March gives 2.
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // updateLabel writes the new date into etDate, which validateRegister later reads
                // as text.
                updateLabel()
            }

        etDate.setOnClickListener {
            // The dialog opens on the date last stored in myCalendar, so reopening it shows the
            // previous choice.
            DatePickerDialog(
                this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()

        }

        // The three list requests are queued one after another, and their responses may arrive in
        // any order; each response fills only its own list and spinner.
        getCategory()
        getProduct()
        getReference()


        cbOne = findViewById(R.id .cbOne)
        cbTwo = findViewById(R.id .cbTwo)
        // Each listener acts only when its button becomes checked. Unchecking the other button
        // from inside a listener therefore does not change share a second time.
        cbOne.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {

                    cbTwo.setChecked(false)
                    share = "1"
                }
            }
        })

        cbTwo.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    cbOne.setChecked(false)
                    share = "0"
                }
            }
        })

    }


    //UPDATE DATE FUNCTION

    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        // Locale.US keeps the digits ASCII whatever the device locale is. The pattern gives a
        // four-digit year with zero-padded month and day, and this text is sent as response_date.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        etDate.setText(sdf.format(myCalendar.time))
    }


    //REGISTER VALIDATION

    private fun validateRegister() {
        // The checks run in order and stop at the first failure, so only one toast shows per
        // press; an empty name hides a missing phone number until the name is filled in.
        val name = etClientName.text.toString()
        val number = etClientNumber.text.toString()
        val date = etDate.text.toString()
        val status = etResponse.text.toString()
        val budget = etBudget.text.toString()


        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "enter client name", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "enter client phone", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(date)) {
            Toast.makeText(this, "choose a date", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(status)) {
            Toast.makeText(this, "description cannot be empty", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(budget)) {
            Toast.makeText(this, "enter client budget", Toast.LENGTH_LONG).show()
        } else if(acsStatus.selectedItem.toString().trim() == "STATUS"){
            Toast.makeText(this,"Choose a status",Toast.LENGTH_SHORT).show()
        }else if (selectedProduct == null || selectedCategory == null) {
            Toast.makeText(this, "Select Category & Product", Toast.LENGTH_SHORT).show()
        } else if (selectedReference == null) {
            Toast.makeText(this, " Choose a Reference", Toast.LENGTH_SHORT).show()
        } else {
            setRegister()
            // The notify request goes only with a form that passed these checks.
            sajin()
        }

    }

    /**
     * Fetches the category list as an array of Category, appends it to categories, builds the
     * spinner adapter and attaches the selection listener. The progress shown first is hidden on
     * both the success and the error path.
     */
    fun getCategory(){
        showProgress()
        // Each call uses the app's one request queue.
        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL+"Category"
        val gsonRequest = GsonRequest(Request.Method.GET,url,Array<Category>::class.java,null,object :
            Response.Listener<Array<Category>>{
            override fun onResponse(response: Array<Category>?) {

                // A null response skips the list and the adapter, but the listener is still
                // installed and the progress is still hidden.
                if (response != null) {
                    categories.addAll(response)
                    // Each response builds a new adapter over the shared list; addAll appends, so
                    // rows would accumulate if this request ran more than once.
                    var categoryAdapter = object : SpinnerAdapter(this@FormActivity,categories){}
                    acsCategory.adapter = categoryAdapter
                    categoryAdapter.notifyDataSetChanged()
                }

                if (acsCategory != null) {
                    acsCategory.setOnItemSelectedListener(object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // The position can index categories directly because the adapter was
                            // built over that same list.
                            var categoryId = categories[position].id
                            // An item with a null or empty id only shows a toast and leaves the
                            // earlier selection in place.
                            if (categoryId.isNullOrEmpty()) {
                                Toast.makeText(
                                    this@FormActivity,
                                    " No category to choose",
                                    Toast.LENGTH_SHORT
                                ).show()

                            } else {
                                selectedCategory = categories[position].id

                            }

                        }

                    })
                }
                hideProgress()
            }

        },object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                hideProgress()
            }

        })

        queue.add(gsonRequest)
    }


    // Loads the product list into the product spinner

    fun getProduct(){
        // Follows the same flow as getCategory against the Product endpoint, but shows no
        // progress. A failed request leaves products empty and selectedProduct null, which
        // validateRegister then reports.
        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL+"Product"
        val gsonRequest = GsonRequest(Request.Method.GET,url,Array<Category>::class.java,null,object :
            Response.Listener<Array<Category>>{
            override fun onResponse(response: Array<Category>?) {

                if (response != null) {
                    products.addAll(response)
                    var productAdapter = object : SpinnerAdapter(this@FormActivity,products){}
                    acsProduct.adapter = productAdapter

                    productAdapter.notifyDataSetChanged()
                }

                if (acsProduct != null) {
                    acsProduct.setOnItemSelectedListener(object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            var productId = products[position].id
                            if (productId.isNullOrEmpty()) {
                                Toast.makeText(
                                    this@FormActivity,
                                    " No product to choose",
                                    Toast.LENGTH_SHORT
                                ).show()

                            } else {
                                selectedProduct = products[position].id

                            }

                        }

                    })
                }

            }

        },object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {

            }

        })

        queue.add(gsonRequest)
    }

    /**
     * Loads lead origins into references in the same way; the id picked here is sent as
     * leads_origin by setRegister.
     */
    fun getReference(){
        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL+"LeadsOrgin"
        val gsonRequest = GsonRequest(Request.Method.GET,url,Array<Category>::class.java,null,object :
            Response.Listener<Array<Category>>{
            override fun onResponse(response: Array<Category>?) {

                if (response != null) {
                    references.addAll(response)
                    var referenceAdapter = object : SpinnerAdapter(this@FormActivity,references){}
                    acsReference.adapter = referenceAdapter

                    referenceAdapter.notifyDataSetChanged()
                }

                if (acsReference != null) {
                    acsReference.setOnItemSelectedListener(object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Indexes references by spinner position, which matches because
                            // referenceAdapter wraps that list.
                            var referenceId = references[position].id
                            if (referenceId.isNullOrEmpty()) {
                                Toast.makeText(
                                    this@FormActivity,
                                    " No product to choose",
                                    Toast.LENGTH_SHORT
                                ).show()

                            } else {
                                selectedReference = references[position].id

                            }

                        }

                    })
                }

            }

        },object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {

            }

        })

        queue.add(gsonRequest)
    }



    /**
     * Sends a GET with no parameters and shows the returned message as a toast when a Login object
     * comes back; the error listener does nothing.
     */
    fun sajin(){
        val queue = AppUtils.requestQueue(this)
        val url = "https://notify.example/Api/NotifyApp"
        val gsonRequest = GsonRequest(Request.Method.GET,url,Login::class.java,null,object :
            Response.Listener<Login>{
            override fun onResponse(response: Login?) {

                if (response != null){
                    Toast.makeText(this@FormActivity,response.message,Toast.LENGTH_LONG).show()
                }
            }

        },object  : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {

            }

        })

        queue.add(gsonRequest)
    }

    /**
     * Posts the form fields as a string map to ClientReg and expects a Login-shaped reply whose
     * message is shown to the user.
     */
    fun setRegister() {
        showProgress()
        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL + "ClientReg"
        val hashMap =
            object : HashMap<String, String>() {

                // The map is filled in the init block of an anonymous HashMap subclass, so every
                // value is read from the views and fields at the moment setRegister runs.
                init {


                    put("userid", PreferenceUtils.getUserId(this@FormActivity))
                    put("client_name", findViewById<EditText>(R.id.etClientName).text.toString())
                    put("client_phone", etClientNumber.text.toString())
                    // The !! assertions rely on validateRegister having checked category,
                    // product and reference for null before calling setRegister.
                    put("categoryid", selectedCategory!!)
                    put("productid", selectedProduct!!)
                    // status is sent as the spinner's position, not its text; selecting the third
                    // row sends "2".
                    put("status", acsStatus.selectedItemPosition.toString())
                    put("response", etResponse.text.toString())
                    put("response_date", etDate.text.toString())
                    put("budget", etBudget.text.toString())
                    // Every assignment to share in this class sets it to "1" or "0".
                    put("share",share!!)
                    put("leads_origin", selectedReference!!)

                }
            }

        val gsonRequest = GsonRequest(Request.Method.POST,
            url,
            Login::class.java,
            hashMap,
            object : Response.Listener<Login> {
                override fun onResponse(response: Login?) {
                    if (response != null) {


                        Toast.makeText(this@FormActivity, response.message, Toast.LENGTH_LONG).show()
                        // The activity closes only when a reply was parsed; a null reply leaves
                        // the form open with its values intact.
                        finish()

                    }
                    hideProgress()
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    // A failed POST hides the progress and keeps the activity open, so the user
                    // can press register again.
                    hideProgress()
                    if (error != null)
                        Toast.makeText(this@FormActivity, "something went wrong", Toast.LENGTH_LONG).show()


                }
            })

        queue.add(gsonRequest)
    }


    companion object {

        /**
         * Launches the form from any Context without extras, so it opens with empty fields and no
         * selections.
         */
        fun start(context: Context) {
            val starter = Intent(context, FormActivity::class.java)
            context.startActivity(starter)
        }
    }
}
