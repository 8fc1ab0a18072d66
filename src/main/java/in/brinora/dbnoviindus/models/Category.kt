/*
 * Holds one id and name pair, which Gson fills from the JSON keys id and cat_name.
 */
package `in`.brinora.dbnoviindus.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Category {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("cat_name")
    @Expose
    var catName: String? = null
}
