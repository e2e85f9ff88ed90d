package com.cs.bd.ad.http.bean

/**
 * An ad module of the server config: a parent module lists its ad sources as [children], each with
 * its network, the network's slot id and its price (eCPM).
 */
class BaseModuleDataItemBean(
    val moduleId: Int,
    val adType: Int,
    val network: Int = NETWORK_MSDK,
    val slotId: String = "",
    val ecpm: Double = 0.0,
    val children: List<BaseModuleDataItemBean> = emptyList(),
) {
    /**
     * A source without a network counts as the mediation SDK, and MSDKAdapterHelper filters those
     * out; a missing ecpm of 0.0 ranks lowest.
     */
    companion object {
        const val AD_SPLASH = 1
        const val AD_INTERSTITIAL = 2
        const val AD_FULL_VIDEO = 3
        const val NETWORK_MSDK = 1
        const val NETWORK_GDT = 2
        const val NETWORK_BAIDU = 3
        const val NETWORK_KS = 4
    }
}
