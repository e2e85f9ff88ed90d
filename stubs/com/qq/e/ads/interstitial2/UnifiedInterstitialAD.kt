/* Stand-in for the GDT (Tencent) ad SDK's interstitial / full-screen ad: see stub.ads.NetworkAd. */
package com.qq.e.ads.interstitial2

import android.app.Activity
import android.content.Context
import stub.ads.AdListener
import stub.ads.NetworkAd

interface UnifiedInterstitialADListener : AdListener

class UnifiedInterstitialAD(context: Context, posId: String, listener: UnifiedInterstitialADListener) :
    NetworkAd(context, posId, listener) {
    fun loadAD() = request()
    /**
     * Same full-screen placeholder as showFullScreenAD, though in the GDT SDK show is the
     * half-screen interstitial.
     */
    fun show(activity: Activity) = showFullScreen(activity)
    fun showFullScreenAD(activity: Activity) = showFullScreen(activity)
}
