/*
 * Watches UDP traffic for LAN game discovery and reports each matching sender's port to an HTTP
 * registration endpoint. A start command stores type, name and size in the companion, opens one
 * socket and starts background loops on it. In SERVER mode, one loop broadcasts an unconnected
 * ping to port 3801 every two seconds while another waits for pong replies. In CLIENT mode, a
 * single loop listens on port 3801 for pings. The loops end when onDestroy clears isRunning, or
 * through stopSelf when a receive times out more than ten minutes after the last start command.
 */
package live.pocketnet.pocketgo

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.preference.PreferenceManager
import android.widget.Toast
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.pawegio.kandroid.d
import com.pawegio.kandroid.runAsync
import live.pocketnet.packet.raknet.packet.UNCONNECTED_PING
import live.pocketnet.packet.raknet.packet.UNCONNECTED_PONG
import org.strongswan.android.logic.CharonVpnService
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException

class PacketService : Service() {

    /**
     * typeName is the value sent in the "type" field of the registration body.
     */
    enum class Type(val typeName: String = "") {

        CLIENT("client"), SERVER("server")
    }

    /**
     * Ion serializes this to JSON as the registration payload; port holds the UDP source port of
     * the matched packet, not a local port.
     */
    data class Body(var type: String = "", var port: Int = 1, var name: String = "", var size: Int = 0)

    /**
     * These are shared by every instance and overwritten by each start command; loops read them
     * only when a request is sent, so a later command changes what running loops report.
     */
    companion object ExternalParams {
        private var type: Type = Type.SERVER
        private var name: String = ""
        private var size: Int = 0

        /** Settings that point the ping and the registration elsewhere, for tests and runs. */
        const val KEY_BROADCAST_ADDRESS = "broadcast_address"
        const val KEY_RELAY_URL = "relay_url"
    }

    private val settings by lazy { PreferenceManager.getDefaultSharedPreferences(this) }

    private var startTime: Long = 0
    private var socket: DatagramSocket? = null
    /**
     * This is volatile because loop threads read it while onDestroy writes it; nothing sets it
     * back to true.
     */
    @Volatile private var isRunning = true

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startTime = System.currentTimeMillis()
        if (intent == null) return super.onStartCommand(intent, flags, startId)
        // Extras must be present and KEY_TYPE must hold a Type, since this cast runs outside the
        // try.
        ExternalParams.type = intent.extras!!.getSerializable(MainActivity.KEY_TYPE) as Type
        ExternalParams.name = intent.extras!!.getString(MainActivity.KEY_NAME, "")
        ExternalParams.size = intent.extras!!.getInt(MainActivity.KEY_SIZE, 0)
        try {
            if (socket == null) {
                // CLIENT binds port 3801, where SERVER pings are sent; SERVER takes any free port.
                // If binding throws, socket stays null, so the next start command tries again.
                socket = if (ExternalParams.type == Type.CLIENT) DatagramSocket(3801) else DatagramSocket()
                // A receive blocks at most 5000 ms and then throws SocketTimeoutException, which
                // feeds the ten-minute check in runCycle.
                socket?.soTimeout = 5000
                // Loops start with the socket only; a later start command just updates the params.
                when (ExternalParams.type) {
                    Type.SERVER -> findServer()
                    Type.CLIENT -> findClient()
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "请退出MC后再开启加入模式", Toast.LENGTH_LONG).show()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Closing the socket makes a blocked receive throw, so a loop thread is not left parked
        // until its timeout.
        if (socket != null && socket!!.isClosed.not()) {
            socket?.close()
            socket = null
        }
        isRunning = false
        startService(Intent(this, CharonVpnService::class.java))
        super.onDestroy()
    }

    private fun findServer() {

        runCycle {
            ping() //寻找MC局域网服务器
        }

        runCycle {
            receiveThenSend(UNCONNECTED_PONG.ID)
        }
    }

    private fun ping() {   //寻找MC服地址
        val unconnectedPing = UNCONNECTED_PING()
        unconnectedPing.pingID = 2343620L
        unconnectedPing.encode()
        val sendPacket = DatagramPacket(unconnectedPing.buffer, unconnectedPing.buffer.size)

        // The destination is read from settings on every ping, so a changed KEY_BROADCAST_ADDRESS
        // applies on the next cycle.
        sendPacket.socketAddress = InetSocketAddress(settings.getString(KEY_BROADCAST_ADDRESS, "255.255.255.255"), 3801)
        socket?.send(sendPacket)
    }

    private fun findClient() {
        runCycle {
            receiveThenSend(UNCONNECTED_PING.ID)
        }
    }

    private fun receiveThenSend(prefix: Byte) {
        val receivePacket = DatagramPacket(ByteArray(1024), 1024)
        socket?.receive(receivePacket)
        d("received packet from port ${receivePacket.port}, prefix is ${receivePacket.data[0]}")
        // Only the first byte is compared. For example, in SERVER mode a pong from port 40000
        // leads to a request carrying port 40000, while other packets are only logged.
        if (receivePacket.data[0] == prefix) {
            sendRequest(receivePacket.port)
        }
    }

    private fun sendRequest(targetPort: Int) {
        // This is checked again because a loop can be mid-iteration when onDestroy runs.
        if (!isRunning) return
        Ion.with(this)
            .load(settings.getString(KEY_RELAY_URL, "http://192.168.222.1:30061/") + "register")
            .setJsonPojoBody(Body(ExternalParams.type.typeName, targetPort, ExternalParams.name, ExternalParams.size))
            .asString()
            .setCallback(object : FutureCallback<String> {
                // The response and any error are ignored, and nothing retries.
                override fun onCompleted(e: Exception?, result: String?) {
                }
            })
    }

    /**
     * Each call gets its own background thread, and no exception ends the loop; only isRunning
     * does.
     */
    private fun runCycle(action: () -> Unit) {
        runAsync {
            while (isRunning) {
                try {
                    Thread.sleep(2 * 1000)
                    action.invoke()
                } catch (e: Exception) {
                    if (e is SocketTimeoutException) {
                        val elapsedTime = System.currentTimeMillis() - startTime
                        // 10*60*1000 = 600000 ms from the last start command; with a 2 s sleep and
                        // a 5 s timeout, that is about 86 idle iterations.
                        if (elapsedTime > 10*60*1000) {
                            stopSelf() //超过10分钟强制结束服务
                        }
                    }
                }

            }
        }
    }
}
