/*
 * Callbacks of one ad request: the load result first, then the shown ad's show, click and close
 * events, each with the request's configuration.
 */
package base.sdk.ad.load.callback

import base.sdk.ad.load.config.AdConfiguration
import base.sdk.ad.load.data.AdData

interface AdListener {
    fun onAdLoaded(index: Int, data: AdData, flag: Boolean, configuration: AdConfiguration)
    fun onAdFail(code: Int, message: String?, configuration: AdConfiguration)
    fun onAdShowed(configuration: AdConfiguration, data: AdData)
    fun onAdClicked(configuration: AdConfiguration, data: AdData)
    fun onAdClosed(configuration: AdConfiguration, data: AdData)
}
