package live.pocketnet.packet.raknet.packet

import java.nio.ByteBuffer

/**
 * The 16 bytes that mark a RakNet offline message.
 */
val OFFLINE_MESSAGE_DATA_ID = byteArrayOf(
    0x00, 0xff.toByte(), 0xff.toByte(), 0x00, 0xfe.toByte(), 0xfe.toByte(), 0xfe.toByte(), 0xfe.toByte(),
    0xfd.toByte(), 0xfd.toByte(), 0xfd.toByte(), 0xfd.toByte(), 0x12, 0x34, 0x56, 0x78
)

/**
 * RakNet's unconnected ping: ID, pingID as 8 bytes big-endian, then the offline magic.
 */
class UNCONNECTED_PING {
    var pingID: Long = 0
    var buffer = ByteArray(0)

    fun encode() {
        buffer = ByteBuffer.allocate(1 + 8 + OFFLINE_MESSAGE_DATA_ID.size)
            .put(ID).putLong(pingID).put(OFFLINE_MESSAGE_DATA_ID).array()
    }

    companion object {
        const val ID: Byte = 0x01
    }
}
