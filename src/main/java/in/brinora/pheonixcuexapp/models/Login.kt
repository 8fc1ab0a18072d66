/*
 * Gson model of a server answer: a success flag, a message and, when filled, the user's id and
 * name.
 */
package `in`.brinora.pheonixcuexapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Login {
    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null
}
