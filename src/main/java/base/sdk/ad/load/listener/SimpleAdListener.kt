/*
 * Base listener with empty bodies for all five AdListener events, so a subclass such as
 * InsertAdMgr's overrides only load and failure.
 */
package base.sdk.ad.load.listener

import base.sdk.ad.load.callback.AdListener
import base.sdk.ad.load.config.AdConfiguration
import base.sdk.ad.load.data.AdData

/** An [AdListener] that ignores every event it does not override. */
open class SimpleAdListener : AdListener {
    /**
     * AdManager passes index 0 and flag false.
     */
    override fun onAdLoaded(index: Int, data: AdData, flag: Boolean, configuration: AdConfiguration) {}
    override fun onAdFail(code: Int, message: String?, configuration: AdConfiguration) {}
    override fun onAdShowed(configuration: AdConfiguration, data: AdData) {}
    override fun onAdClicked(configuration: AdConfiguration, data: AdData) {}
    override fun onAdClosed(configuration: AdConfiguration, data: AdData) {}
}
