// Stand-in for the Supersonic offer-wall SDK (an ad service, not rebuilt): the error its listener receives.
package com.supersonic.mediationsdk.logger

class SupersonicError(val errorCode: Int, val errorMessage: String) {
    override fun toString() = "$errorCode: $errorMessage"
}
