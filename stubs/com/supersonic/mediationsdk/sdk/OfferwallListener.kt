// Stand-in for the Supersonic offer-wall SDK (an ad service, not rebuilt): the listener the app implements.
package com.supersonic.mediationsdk.sdk

import com.supersonic.mediationsdk.logger.SupersonicError

interface OfferwallListener {
    fun onOfferwallInitSuccess()
    fun onOfferwallInitFail(error: SupersonicError?)
    fun onOfferwallOpened()
    fun onOfferwallShowFail(error: SupersonicError?)
    fun onOfferwallAdCredited(credits: Int, totalCredits: Int, totalCreditsFlag: Boolean): Boolean
    fun onGetOfferwallCreditsFail(error: SupersonicError?)
    fun onOfferwallClosed()
}
