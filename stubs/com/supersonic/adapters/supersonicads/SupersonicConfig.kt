// Stand-in for the Supersonic offer-wall SDK (an ad service, not rebuilt): its settings object.
package com.supersonic.adapters.supersonicads

class SupersonicConfig private constructor() {
    private var clientSideCallbacks = false

    fun setClientSideCallbacks(enabled: Boolean) {
        clientSideCallbacks = enabled
    }

    companion object {
        private val configObj = SupersonicConfig()

        fun getConfigObj() = configObj
    }
}
