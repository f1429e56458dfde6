package live.pocketnet.packet.raknet.packet

/**
 * RakNet's unconnected pong, the answer to UNCONNECTED_PING; only its ID is read.
 */
class UNCONNECTED_PONG {
    companion object {
        const val ID: Byte = 0x1c
    }
}
