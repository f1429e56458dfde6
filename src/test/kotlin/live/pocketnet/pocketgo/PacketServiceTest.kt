package live.pocketnet.pocketgo

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import live.pocketnet.relay.RelayServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.strongswan.android.logic.CharonVpnService
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/** The test plays the game's side of the UDP exchange on 127.0.0.1; the relay stand-in takes the registrations. */
@RunWith(RobolectricTestRunner::class)
class PacketServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val relay = RelayServer()
    private val game = DatagramSocket(null).apply { reuseAddress = true; soTimeout = 5000 }

    init {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(PacketService.KEY_RELAY_URL, "http://127.0.0.1:${relay.port}/")
            .putString(PacketService.KEY_BROADCAST_ADDRESS, "127.0.0.1").commit()
    }

    @After
    fun close() {
        game.close()
        relay.close()
    }

    private fun start(type: PacketService.Type, name: String? = null, size: Int = 0) =
        Robolectric.buildService(PacketService::class.java, Intent(app, PacketService::class.java)
            .putExtra(MainActivity.KEY_TYPE, type).putExtra(MainActivity.KEY_NAME, name).putExtra(MainActivity.KEY_SIZE, size))
            .create().startCommand(0, 1)

    private fun receive() = DatagramPacket(ByteArray(1024), 1024).also { game.receive(it) }

    /** Waits for the relay; Ion sends from the main looper, which Robolectric runs only when told. */
    private fun registration(tries: Int = 50): String? {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            relay.registrations.poll(200, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    private fun hex(packet: DatagramPacket) = packet.data.copyOf(packet.length).joinToString("") { "%02x".format(it) }

    @Test
    fun serverPingsTheGameAndRegistersItsPong() {
        game.bind(InetSocketAddress("127.0.0.1", 3801))
        val service = start(PacketService.Type.SERVER, "World", 4).startCommand(0, 2)
        val ping = receive()
        assertEquals("01" + "000000000023c2c4" + "00ffff00fefefefefdfdfdfd12345678", hex(ping))
        game.soTimeout = 1000 // the second start command runs no second ping loop
        assertThrows(SocketTimeoutException::class.java) { receive() }

        game.send(DatagramPacket(byteArrayOf(0x1c, 0, 0), 3, ping.socketAddress))
        assertEquals("""{"type":"server","port":3801,"name":"World","size":4}""", registration())

        service.destroy()
        assertEquals(CharonVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        game.soTimeout = 3000 // pings come every 2 s while the loop runs
        assertThrows(SocketTimeoutException::class.java) { repeat(10) { receive() } }
    }

    @Test
    fun clientRegistersWhoeverPingsAndIgnoresOtherDatagrams() {
        game.bind(InetSocketAddress("127.0.0.1", 0))
        val service = start(PacketService.Type.CLIENT)
        val to = InetSocketAddress("127.0.0.1", 3801)
        game.send(DatagramPacket(byteArrayOf(0x05, 0, 0), 3, to))
        game.send(DatagramPacket(byteArrayOf(0x01, 0, 0), 3, to))
        assertEquals("""{"type":"client","port":${game.localPort},"name":"","size":0}""", registration())
        assertNull(registration(15))

        service.destroy()
        Thread.sleep(500) // the loop blocked in receive lets go of the socket
        DatagramSocket(3801).close() // the service's socket is closed
    }
}
