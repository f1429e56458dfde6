/*
 * Base activity that binds to the strongSwan VpnStateService on create, starts the VPN if it is
 * not already connected, and reports the outcome through the open hooks onConnected and
 * onConnectFailed. startVPN asks for system VPN consent, and once it is granted onActivityResult
 * starts CharonVpnService with the profile from prepareProfile. A listener on the bound service
 * turns later state changes into the same hooks. onStart and onDestroy stop PacketService.
 */
package live.pocketnet.pocketgo

import android.app.Activity
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import org.strongswan.android.data.VpnProfile
import org.strongswan.android.data.VpnType
import org.strongswan.android.logic.CharonVpnService
import org.strongswan.android.logic.VpnStateService

open class VPNActivity : AppCompatActivity() {

    /**
     * Null until the binding from onCreate completes; every use goes through ?. so calls before
     * then do nothing.
     */
    var vpnService: VpnStateService? = null
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private var stateListener: VpnStateService.VpnStateListener? = null
    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(componentName: ComponentName?) {
        }

        override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
            val binder = service as VpnStateService.LocalBinder
            vpnService = binder.service

            // Checked once at bind time so an activity attaching to a tunnel that is already up
            // goes straight to onConnected instead of starting another.
            if (vpnService?.state != VpnStateService.State.CONNECTED)
                startVPN()
            else {
                onConnected()
            }

            vpnService?.registerListener(object : VpnStateService.VpnStateListener {
                // Runs on every state change: onConnected fires each time the state is CONNECTED,
                // and the error check follows independently, so both hooks can fire in one
                // callback.
                override fun stateChanged() {
                    if (vpnService?.state == VpnStateService.State.CONNECTED) {
                        onConnected()
                    }
                    if (vpnService?.errorState != VpnStateService.ErrorState.NO_ERROR) {
                        onConnectFailed()

                        // Clear the error so it is reported only once
                        vpnService?.error = VpnStateService.ErrorState.NO_ERROR
                    }
                }
            }.also { stateListener = it })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bindService(Intent(this, VpnStateService::class.java), connection, Service.BIND_AUTO_CREATE)
    }

    override fun onStart() {
        super.onStart()

        stopService(Intent(this, PacketService::class.java))
    }

    /**
     * Stops the packet service, stops listening, then the tunnel, and unbinds last.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopService(Intent(this, PacketService::class.java))
        stateListener?.let { vpnService?.unregisterListener(it) }
        vpnService?.disconnect()
        unbindService(connection)
    }

    open fun onConnected() {}

    open fun onConnectFailed() {}

    protected fun startVPN() {
        var intent: Intent? = null
        try {
            // VpnService.prepare returns null when consent is already granted; an
            // IllegalStateException also leaves intent null, so both cases take the else branch.
            intent = VpnService.prepare(this)
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }

        if (intent != null) {
            try {
                startActivityForResult(intent, MainActivity.PREPARE_VPN_SERVICE)
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
            }

        } else {
            // No consent dialog is needed, so a successful result is passed in directly to reuse
            // the connect path.
            onActivityResult(MainActivity.PREPARE_VPN_SERVICE, Activity.RESULT_OK, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only the VPN consent request is handled. Other codes are dropped without calling super.
            MainActivity.PREPARE_VPN_SERVICE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val service = Intent(this, CharonVpnService::class.java)
                    service.putExtra(MainActivity.KEY, prepareProfile())
                    startService(service)
                } else {
                    // A refused consent dialog ends in onConnectFailed, the same hook as a tunnel
                    // error.
                    super.onActivityResult(requestCode, resultCode, data)
                    onConnectFailed()
                }
            }
            else -> {}
        }
    }

    /**
     * Builds a fixed IKEv2 EAP profile with id 0; no value comes from user input.
     */
    private fun prepareProfile(): VpnProfile {
        val profile = VpnProfile()
        profile.id = 0L
        profile.name = "PocketGo"
        profile.gateway = "203.0.113.10"
        profile.vpnType = VpnType.IKEV2_EAP
        profile.username = "VPN_USERNAME"
        profile.password = "VPN_PASSWORD"
        return profile
    }
}
