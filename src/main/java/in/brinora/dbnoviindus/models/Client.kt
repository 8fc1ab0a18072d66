/*
 * Holds one client record for Gson mapping. Each property is bound by @SerializedName to a JSON
 * key, and @Expose marks it for serializers set to include only exposed fields. Every property is
 * a nullable String that starts as null, so a key missing from the JSON leaves its property null.
 */
package `in`.brinora.dbnoviindus.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Client {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("executive")
    @Expose
    var executive: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("productid")
    @Expose
    var productid: String? = null

    @SerializedName("remarks")
    @Expose
    var remarks: String? = null

    @SerializedName("responsedate")
    @Expose
    var responsedate: String? = null

    /**
     * Gson reads and writes this property under the key "depositted", not "deposit", so the
     * property and the key string must be renamed separately.
     */
    @SerializedName("depositted")
    @Expose
    var deposit: String? = null

    @SerializedName("commission")
    @Expose
    var commission: String? = null

    @SerializedName("howitwork")
    @Expose
    var howitwork: String? = null

    @SerializedName("response")
    @Expose
    var response: String? = null

    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null

    @SerializedName("status_notif")
    @Expose
    var statusNotif: String? = null

    @SerializedName("app_referene_or_web")
    @Expose
    var appRefereneOrWeb: String? = null

    @SerializedName("today_date")
    @Expose
    var todayDate: String? = null


    @SerializedName("app_reference_user")
    @Expose
    var appReferenceUser: String? = null
}
