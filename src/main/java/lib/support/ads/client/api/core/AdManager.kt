/*
 * An ad facade in which each method forwards its arguments unchanged to AdConfig.
 */
package lib.support.ads.client.api.core

import lib.sdk.ads.manager.core.config.AdConfig
import lib.sdk.ads.model.type.AdPosition

object AdManager {
    /** VIP users (paid in billing) see no ads. */
    @JvmStatic
    fun isVip() = AdConfig.isAdFree()

    @JvmStatic
    fun isAdEnabled() = AdConfig.isAdEnabled()

    /**
     * AdConfig widens the stored int preference to Long.
     */
    @JvmStatic
    fun getAdId(position: AdPosition) = AdConfig.getAdId(position)

    @JvmStatic
    fun logEvent(name: String, value: Int) = AdConfig.report(name, value)
}
