// Stand-in for the app's backend (https://backend.example/ReferenceAPI/ and the notify host), which
// cannot be reached here. It keeps its state in memory, starting from data.json beside this file,
// and serves HTTPS with the certificate in backend.p12 behind a small proxy that tunnels CONNECT to
// it: useAsProxy points https.proxyHost / https.proxyPort at that proxy and trusts the certificate.
package stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import `in`.brinora.dbnoviindus.models.Category
import `in`.brinora.pheonixcuexapp.models.Login
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

class BackendStub(data: File = File("stubs/backend/data.json")) {
    class User {
        var userid = ""
        var name = ""
        var phone = ""
        var password = ""
        var app_account = ""
        var app_ifsc = ""
        var clients = ArrayList<MutableMap<String, String>>()
    }

    class State {
        var categories = ArrayList<Category>()
        var products = ArrayList<Category>()
        var origins = ArrayList<Category>()
        var help = ArrayList<String>()
        var users = ArrayList<User>()
    }

    val state: State = Gson().fromJson(data.readText(), State::class.java)
    /** The names of the calls received, in order. */
    val calls = ArrayList<String>()
    /** The names of the calls to answer with a server error (status 500), as a failing server would. */
    val failing = HashSet<String>()
    private val tls = SSLContext.getInstance("TLS", "SunJSSE").apply {
        val password = "backend".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File(data.parentFile, "backend.p12").inputStream().use { load(it, password) } }
        val keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, password) }.keyManagers
        init(keyManagers, TrustManagerFactory.getInstance("PKIX", "SunJSSE").apply { init(keys) }.trustManagers, null)
    }
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val proxy = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    init {
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.createContext("/") { handle(it) }
        server.start()
        thread(isDaemon = true) {
            while (true) {
                val client = try { proxy.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { tunnel(client) }
            }
        }
    }

    fun stop() {
        proxy.close()
        server.stop(0)
    }

    /** Sends the JVM's https traffic, the app's included, to this server, and trusts its certificate. */
    fun useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", proxy.localPort.toString())
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
    }

    /** Answers a CONNECT request, whatever host it names, then joins the client to the HTTPS server. */
    private fun tunnel(client: Socket) {
        val input = client.getInputStream()
        var head = ""
        while (!head.endsWith("\r\n\r\n")) head += input.read().takeIf { it >= 0 }?.toChar() ?: return client.close()
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
        val target = Socket("127.0.0.1", server.address.port)
        thread(isDaemon = true) { runCatching { target.getInputStream().copyTo(client.getOutputStream()) }; client.close() }
        runCatching { input.copyTo(target.getOutputStream()) }
        target.close()
    }

    fun user(phone: String?) = state.users.find { it.phone == phone }

    private fun byId(id: String?) = state.users.find { it.userid == id }

    private fun handle(exchange: HttpExchange) {
        val form = String(exchange.requestBody.readBytes()).split("&").filter { it.isNotEmpty() }.associate {
            val pair = it.split("=", limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") }
            pair[0] to pair.getOrElse(1) { "" }
        }
        val name = exchange.requestURI.path.substringAfterLast('/')
        val (status, body) = synchronized(this) {
            calls.add(name)
            if (name in failing) 500 to mapOf("message" to "Server error") else answer(name, form)
        }
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun login(success: Boolean, message: String, user: User? = null) = Login().also {
        it.success = success
        it.message = message
        it.userid = user?.userid
        it.username = user?.name
    }

    private fun answer(name: String, f: Map<String, String>): Pair<Int, Any> = when (name) {
        "Register" -> if (user(f["phone"]) != null) 200 to login(false, "This phone is already registered") else {
            val user = User().apply {
                userid = ((state.users.maxOfOrNull { it.userid.toInt() } ?: 0) + 1).toString()
                this.name = f["name"] ?: ""
                phone = f["phone"] ?: ""
                password = f["password"] ?: ""
                app_account = f["app_account"] ?: ""
                app_ifsc = f["app_ifsc"] ?: ""
            }
            state.users.add(user)
            200 to login(true, "Registered", user)
        }
        "Login" -> {
            val user = user(f["phone"])
            if (user != null && user.password == f["password"]) 200 to login(true, "Welcome ${user.name}", user)
            else 200 to login(false, "Wrong phone or password")
        }
        "PasswordChange" -> {
            val user = byId(f["userid"])
            if (user != null && user.password == f["password"]) {
                user.password = f["newpassword"] ?: ""
                200 to login(true, "Password changed")
            } else 422 to mapOf("message" to "Current password is wrong")
        }
        "Reflist" -> 200 to (byId(f["userid"])?.clients ?: emptyList<Any>())
        "ClientReg" -> {
            val user = byId(f["userid"])
            if (user == null) 200 to login(false, "Unknown user") else {
                val client = mutableMapOf("id" to (user.clients.size + 1).toString(), "commission" to "0", "depositted" to "0")
                val names = mapOf("client_name" to "name", "client_phone" to "phone", "response_date" to "responsedate")
                for ((key, value) in f) if (key != "userid") client[names[key] ?: key] = value
                user.clients.add(client)
                200 to login(true, "Client registered")
            }
        }
        "Category" -> 200 to state.categories
        "Product" -> 200 to state.products
        "LeadsOrgin" -> 200 to state.origins
        "HowItWork" -> 200 to state.help.map { mapOf("howitwork" to it) }
        "NotifyApp" -> 200 to login(true, "Notification sent")
        else -> 404 to mapOf("message" to "Not found")
    }
}
