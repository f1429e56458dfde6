// Stand-in for the Supersonic offer-wall SDK (an ad service, not rebuilt): its settings object. The
// stand-in always calls back on the device, so the setting changes nothing.
package com.supersonic.adapters.supersonicads

class SupersonicConfig private constructor() {

    fun setClientSideCallbacks(enabled: Boolean) {}

    companion object {
        private val configObj = SupersonicConfig()

        fun getConfigObj() = configObj
    }
}
