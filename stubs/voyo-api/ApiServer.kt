// Stand-in for the app's JSON-RPC API server (json.php), playback tracking endpoint (player.php) and
// Telekom token endpoint (tokens), with the Orange sign-in page (authorize), licences (licence), media
// manifests (media/) and cover art (img/) its answers point to: one JDK HttpServer on this machine.
// Start it alone with a port (main) or in-process from tests (start); it sets voyo.server for the app.
package voyo.api.stub

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object ApiServer {

    private const val DATA = "/voyo-api-data.json"
    private var server: HttpServer? = null
    private var data = ""
    @Volatile private var api: VoyoApi? = null

    /** http://127.0.0.1:port of the running server, null when stopped. */
    var baseUrl: String? = null
        private set

    /**
     * Starts the server on [port] (0: a free one), or keeps the running one, over the shipped data
     * with the top-level keys of [data] (a JSON object) replacing the shipped ones, in a fresh
     * state. Sets the system property voyo.server to the base URL and returns it.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(data: String? = null, port: Int = 0): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { handle(it) }
            executor = Executors.newCachedThreadPool { r -> Thread(r, "voyo-api").apply { isDaemon = true } }
            start()
        }
        server = running
        val shipped = JsonParser().parse(InputStreamReader(ApiServer::class.java.getResourceAsStream(DATA)!!, Charsets.UTF_8)).asJsonObject
        data?.let { JsonParser().parse(it).asJsonObject.entrySet().forEach { (key, value) -> shipped.add(key, value) } }
        this.data = shipped.toString()
        baseUrl = "http://127.0.0.1:${running.address.port}"
        reset()
        System.setProperty("voyo.server", baseUrl!!)
        return baseUrl!!
    }

    /** Back to the state of the data last given to start: sessions, favourites, tracking and all. */
    @JvmStatic
    @Synchronized
    fun reset() {
        api = VoyoApi(JsonParser().parse(data).asJsonObject, baseUrl ?: error("ApiServer not started"))
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        api = null
        baseUrl = null
        System.clearProperty("voyo.server")
    }

    /** The player.php calls received since the last start or reset, in order: each call's query parameters. */
    @JvmStatic
    fun trackingEvents(): List<Map<String, String>> = api?.let { synchronized(it) { it.tracking.toList() } } ?: emptyList()

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val api = api ?: error("ApiServer not started")
            val uri = exchange.requestURI
            val query = parameters(uri.rawQuery)
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val name = uri.path.substringAfterLast('/')
            synchronized(api) {
                when {
                    uri.path.contains("/media/") -> api.mediaFile(name, query)
                    uri.path.contains("/img/") -> api.picture(name, query)
                    name == "json.php" -> Reply(200, VoyoApi.JSON, api.jsonRpc(query["jsonrpc"]))
                    name == "player.php" -> api.track(query)
                    name == "tokens" && exchange.requestMethod == "POST" -> api.telekomToken(query, parameters(body))
                    name == "authorize" -> api.orangeAuthorize(query)
                    name == "licence" -> api.licence(query)
                    else -> Reply(404, VoyoApi.TEXT, "not found: ${uri.path}")
                }
            }
        } catch (e: Exception) {
            Reply(500, VoyoApi.TEXT, e.toString())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        reply.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun parameters(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** Runs the server alone: the port is the first argument (default 8080). */
    @JvmStatic
    fun main(args: Array<String>) {
        val url = start(port = args.firstOrNull()?.toIntOrNull() ?: 8080)
        println("API stand-in on $url (point the app at it with -Dvoyo.server=$url)")
        Thread.currentThread().join()
    }
}
