/* Stand-in for a Kuaishou interstitial ad (see KsAdSDK): a full-screen placeholder whose video ends after 5 s. */
package com.kwad.sdk.api

import android.app.Activity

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

    /**
     * Ignores config and never reports a skip or play error, unlike the real SDK.
     */
    fun showInterstitialAd(activity: Activity, config: Any?) {
        AdPlaceholder.showVideo(activity, { listener?.onAdClicked() }, { listener?.onVideoPlayEnd() }) {
            listener?.onAdClosed()
            listener?.onPageDismiss()
        }
        listener?.onAdShow()
        listener?.onVideoPlayStart()
    }
}
