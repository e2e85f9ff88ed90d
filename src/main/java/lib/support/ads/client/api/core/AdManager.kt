package lib.support.ads.client.api.core

import lib.sdk.ads.manager.core.config.AdConfig
import lib.sdk.ads.model.type.AdPosition
import stub.server.BillingServer
import stub.server.StatServer

object AdManager {
    /** VIP users (paid in billing) see no ads. */
    @JvmStatic
    fun isVip() = BillingServer.paid

    @JvmStatic
    fun isAdEnabled() = AdConfig.isAdEnabled()

    @JvmStatic
    fun getAdId(position: AdPosition) = AdConfig.getAdId(position)

    @JvmStatic
    fun logEvent(name: String, value: Int) = StatServer.upload(name, mapOf("value" to "$value"))
}
