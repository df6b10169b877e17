// Stand-in for the app's REST backend (not the real servers): a small HTTP server on 127.0.0.1 that
// answers the paths the five Retrofit clients call, in the shapes the app parses, from an in-memory
// store seeded by stubs/server/seed.json. Started by the app's start command and by the tests.
package com.cyretro.amis.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object StandInBackend {
    private var server: HttpServer? = null
    private var baseUrl: String? = null
    lateinit var store: Store
        private set
    private val router = Router()
    /** Paths (lower case) whose answers wait for their latch, as a slow server's would: a test holds one back behind another. */
    val held = ConcurrentHashMap<String, CountDownLatch>()

    init {
        AuthApi.register(router)
        AppApi.register(router)
        TksApi.register(router) // before Data: its shift change / mission allowance answers and numeric staff ids win
        TkaApi.register(router) // before Data: numeric employee ids on the C&B request routes it shares
        Data.register(router)
        TkApi.register(router) // before FeatureApi: its setting-timekeeping answer wins
        FeatureApi.register(router)
        SheetApi.register(router)
        ChatApi.register(router)
        MiscApi.register(router)
        RbApi.register(router)
        RvApi.register(router)
        DashApi.register(router)
        NfApi.register(router)
        HrApi.register(router)
        GrpApi.register(router)
        AttendApi.register(router) // attendance of staff by their manager
        ProcessApi.register(router) // H Process requests, templates and their forms
    }

    /** Starts the server once (later calls return the same base URL), e.g. "http://127.0.0.1:40123". */
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        store = Store.load()
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { handle(it) }
        s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stand-in-backend").apply { isDaemon = true } }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}".also { baseUrl = it }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        baseUrl = null
    }

    /** Drops all that was written and signed in: back to seed.json, same port. */
    @Synchronized
    fun reset() {
        store = Store.load()
    }

    /** Opens a session for a seed user (first tenant) without the sign-in screens; returns the x-sessionid value. */
    fun session(userName: String): String {
        start()
        val user = store.findUser(userName) ?: error("no seed user $userName")
        return AuthApi.openSession(user, store.userTenants(user).first())
    }

    private fun handle(ex: HttpExchange) {
        val resp = try {
            val uri = ex.requestURI
            val path = URLDecoder.decode(uri.rawPath, "UTF-8")
            held[path.lowercase()]?.await(60, TimeUnit.SECONDS)
            val query = parseQuery(uri.rawQuery)
            val raw = ex.requestBody.readBytes()
            val req = Req(ex.requestMethod.uppercase(), path, query, raw.toString(Charsets.UTF_8), ex.requestHeaders.getFirst("x-sessionid"),
                ex.requestHeaders.getFirst("AppVersion"), raw, ex.requestHeaders.getFirst("x-culture"))
            router.dispatch(req, store)
        } catch (e: Exception) {
            System.err.println("[stand-in] error on ${ex.requestMethod} ${ex.requestURI}: $e")
            Resp(500, Json.fail(500, e.toString()))
        }
        val bytes = resp.bytes ?: resp.body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", resp.type)
        ex.sendResponseHeaders(resp.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8").lowercase() to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8").lowercase() to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
}
