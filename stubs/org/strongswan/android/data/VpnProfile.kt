// Stand-in for the strongSwan VPN client (not rebuilt): the connection profile the app hands to CharonVpnService.
package org.strongswan.android.data

import java.io.Serializable

class VpnProfile : Serializable {
    var id: Long = 0
    var name: String? = null
    var gateway: String? = null
    var vpnType: VpnType? = null
    var username: String? = null
    var password: String? = null
}
