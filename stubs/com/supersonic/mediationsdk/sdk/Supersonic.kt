// Stand-in for the Supersonic offer-wall SDK (an ad service, not rebuilt). It serves no offers: init
// succeeds for any non-empty app key, showing the wall only reports it opened, and the balance stays 0
// until a test's own call to creditOfferwall. Listener calls come on the caller's thread, which for init
// is the app's background thread, as the SDK may call off the main thread.
package com.supersonic.mediationsdk.sdk

import android.app.Activity
import com.supersonic.mediationsdk.logger.SupersonicError

class Supersonic {
    private var listener: OfferwallListener? = null
    private var initialized = false
    private var totalCredits = 0

    fun setOfferwallListener(listener: OfferwallListener) {
        this.listener = listener
    }

    fun initOfferwall(activity: Activity, appKey: String, userId: String?) {
        initialized = appKey.isNotEmpty()
        tell { if (initialized) onOfferwallInitSuccess() else onOfferwallInitFail(SupersonicError(NO_APP_KEY, "App key is empty")) }
    }

    fun getOfferwallCredits() {
        tell { if (initialized) onOfferwallAdCredited(0, totalCredits, true) else onGetOfferwallCreditsFail(notInitialized()) }
    }

    fun showOfferwall() {
        tell { if (initialized) onOfferwallOpened() else onOfferwallShowFail(notInitialized()) }
    }

    fun onPause(activity: Activity) {}

    /** Credits coins as a completed offer would; only tests call it. */
    fun creditOfferwall(credits: Int) {
        totalCredits += credits
        tell { onOfferwallAdCredited(credits, totalCredits, false) }
    }

    private fun notInitialized() = SupersonicError(NOT_INITIALIZED, "Offerwall is not initialized")

    private fun tell(call: OfferwallListener.() -> Unit) {
        listener?.call()
    }

    companion object {
        const val NO_APP_KEY = 1
        const val NOT_INITIALIZED = 2
    }
}

object SupersonicFactory {
    private val supersonic by lazy { Supersonic() }

    fun getInstance(): Supersonic = supersonic
}
