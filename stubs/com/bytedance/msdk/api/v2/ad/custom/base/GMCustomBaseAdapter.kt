/*
 * Stand-in for the mediation SDK (com.bytedance.msdk), which can't be had here: the base of its custom
 * adapters. It records what an adapter reports, in order; the host sets the bidding type.
 */
package com.bytedance.msdk.api.v2.ad.custom.base

import android.util.Log
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import java.util.Collections

abstract class GMCustomBaseAdapter {
    var biddingType = SERVER_BIDDING
    val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    protected fun report(event: String) {
        events += event
        Log.i("GMCustomAdapter", "${javaClass.simpleName}: $event")
    }

    fun callLoadSuccess() = report("loadSuccess")
    fun callLoadSuccess(price: Double) = report("loadSuccess $price")
    fun callLoadFail(error: GMCustomAdError) = report("loadFail ${error.code} ${error.message}")

    abstract fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?)

    companion object {
        const val SERVER_BIDDING = 0
        const val CLIENT_BIDDING = 1
    }
}
