// Stand-in for the strongSwan VPN client (not rebuilt): the kind of tunnel a profile asks for.
package org.strongswan.android.data

enum class VpnType {
    IKEV2_EAP
}
