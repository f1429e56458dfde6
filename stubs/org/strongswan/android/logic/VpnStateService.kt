// Stand-in for the strongSwan VPN client (not rebuilt): the bound service that holds the tunnel's state
// and tells its listeners when it changes. CharonVpnService connects it; reportError is how a run or a
// test reports a failure, as the network would.
package org.strongswan.android.logic

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class VpnStateService : Service() {

    enum class State { DISABLED, CONNECTED }

    enum class ErrorState { NO_ERROR, UNREACHABLE }

    interface VpnStateListener {
        fun stateChanged()
    }

    inner class LocalBinder : Binder() {
        val service: VpnStateService get() = this@VpnStateService
    }

    private val binder = LocalBinder()
    private val listeners = mutableListOf<VpnStateListener>()

    var state = State.DISABLED
        private set
    var error = ErrorState.NO_ERROR
    val errorState get() = error

    override fun onCreate() {
        super.onCreate()
        current = this
    }

    override fun onDestroy() {
        if (current === this) current = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    fun registerListener(listener: VpnStateListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: VpnStateListener) {
        listeners.remove(listener)
    }

    fun disconnect() = change(State.DISABLED)

    fun connected() = change(State.CONNECTED)

    fun reportError(error: ErrorState) {
        this.error = error
        change(State.DISABLED)
    }

    private fun change(state: State) {
        this.state = state
        listeners.toList().forEach { it.stateChanged() }
    }

    companion object {
        /** The running instance, for CharonVpnService in the same process. */
        var current: VpnStateService? = null
            private set
    }
}
