// Stand-in for the relay server (a game's server, not rebuilt): takes POST /register with the JSON body
// that PacketService sends, keeps and prints each registration. Runs on the JVM, beside the app.
package live.pocketnet.relay

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

class RelayServer(port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val registrations = LinkedBlockingQueue<String>()
    val port get() = server.address.port

    init {
        server.createContext("/register") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val status = if (exchange.requestMethod == "POST") 200 else 405
            if (status == 200) {
                println("relay: registered $body")
                registrations.add(body)
            }
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val relay = RelayServer(args.firstOrNull()?.toInt() ?: 30061)
            println("relay: listening on http://127.0.0.1:${relay.port}/")
        }
    }
}
