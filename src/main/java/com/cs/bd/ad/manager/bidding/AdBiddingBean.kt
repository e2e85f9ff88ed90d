/*
 * Bidding entry for one ad source: AdControlManager fills adObj and failedCode when the source
 * answers, and the bidder marks it won or lost.
 */
package com.cs.bd.ad.manager.bidding

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.params.AdSdkParamsBuilder

/** One ad source's entry in a group bidding: its price, its load result and the bid's outcome. */
class AdBiddingBean(val params: AdSdkParamsBuilder, val source: BaseModuleDataItemBean, val isRebidding: Boolean = false) {
    val ecpm: Double get() = source.ecpm
    /**
     * Stays LOADING until an answer, then becomes 0 on fill or the network's error code.
     */
    var failedCode = LOADING
    var adObj: Any? = null
    var bidState = BID_NONE
        private set

    /**
     * The US locale keeps a dot separator: 3.5 becomes 3.50.
     */
    fun ecpmToString(): String = String.format(java.util.Locale.US, "%.2f", ecpm)

    fun handleBidingSuccess() {
        bidState = BID_WON
    }

    fun handleBidingFailed() {
        bidState = BID_LOST
    }

    override fun toString() =
        "AdBiddingBean(network=${source.network}, slot=${source.slotId}, ecpm=${ecpmToString()}, failedCode=$failedCode, rebid=$isRebidding)"

    companion object {
        const val LOADING = 1
        const val BID_NONE = 0
        const val BID_WON = 1
        const val BID_LOST = 2
    }
}
