/* Stand-in for the Baidu ad SDK's full-screen video, interstitial and splash ads: see stub.ads.NetworkAd. */
package com.baidu.mobads.sdk.api

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import stub.ads.AdListener
import stub.ads.NetworkAd

class FullScreenVideoAd(context: Context, adPlaceId: String, listener: FullScreenVideoAdListener) :
    NetworkAd(context, adPlaceId, listener) {
    interface FullScreenVideoAdListener : AdListener

    fun load() = request()

    /** Shows over the activity it was made with. */
    fun show() = showFullScreen(context as Activity)
}

class ExpressInterstitialAd(context: Context, adPlaceId: String, listener: InterstitialAdListener) :
    NetworkAd(context, adPlaceId, listener) {
    interface InterstitialAdListener : AdListener

    fun load() = request()
    fun show(activity: Activity) = showFullScreen(activity)
}

class SplashAd(context: Context, adPlaceId: String, listener: SplashAdListener) : NetworkAd(context, adPlaceId, listener) {
    interface SplashAdListener : AdListener

    fun load() = request()
    fun show(container: ViewGroup) = showIn(container)
}
