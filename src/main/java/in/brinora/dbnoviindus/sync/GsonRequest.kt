/*
 * Turns a Volley request's JSON answer into an object of the given class. Volley parses the answer
 * off the main thread, then passes the result to deliverResponse and on to the listener. JSON that
 * Gson rejects becomes a ParseError, which goes to the error listener instead.
 */
package `in`.brinora.dbnoviindus.sync

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.nio.charset.Charset

/**
 * Sends [params] (if any) as the form body and parses the JSON answer into [clazz] with Gson.
 */
class GsonRequest<T>(
    method: Int,
    url: String,
    private val clazz: Class<T>,
    private val params: Map<String, String>?,
    private val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener
) : Request<T>(method, url, errorListener) {

    override fun getParams(): MutableMap<String, String>? = params?.toMutableMap()

    override fun deliverResponse(response: T) = listener.onResponse(response)

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            // Decodes the bytes with the charset named in the response headers, or with Volley's
            // default when the headers name none.
            val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
            Response.success(Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: JsonSyntaxException) {
            Response.error(ParseError(e))
        }
    }
}
