/* Stand-in for a Kuaishou interstitial ad (see KsAdSDK): a full-screen placeholder whose video ends after 5 s. */
package com.kwad.sdk.api

import android.app.Activity
import android.os.Handler
import android.os.Looper

class KsInterstitialAd internal constructor() {
    interface AdInteractionListener {
        fun onAdClicked()
        fun onAdShow()
        fun onAdClosed()
        fun onPageDismiss()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onVideoPlayEnd()
        fun onVideoPlayStart()
        fun onSkippedAd()
    }

    private var listener: AdInteractionListener? = null

    fun setAdInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }

    fun showInterstitialAd(activity: Activity, config: Any?) {
        val handler = Handler(Looper.getMainLooper())
        val end = Runnable { listener?.onVideoPlayEnd() }
        AdPlaceholder.show(activity, { listener?.onAdClicked() }) {
            handler.removeCallbacks(end)
            listener?.onAdClosed()
            listener?.onPageDismiss()
        }
        listener?.onAdShow()
        listener?.onVideoPlayStart()
        handler.postDelayed(end, KsSplashScreenAd.SHOW_MS)
    }
}
