/*
 * Ad load callbacks with empty defaults, so implementers override only what they need.
 */
package lib.base.ad.loader.listener

import lib.base.ad.loader.config.AdConfiguration

interface AdListener {
    fun onAdLoaded(code: Int, message: String?, configuration: AdConfiguration) {}
    fun onAdFailed(code: Int, message: String?, configuration: AdConfiguration) {}
}
