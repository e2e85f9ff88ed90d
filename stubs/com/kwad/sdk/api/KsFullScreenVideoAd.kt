/* Stand-in for a Kuaishou full-screen video ad (see KsAdSDK): a full-screen placeholder whose video ends after 5 s. */
package com.kwad.sdk.api

import android.app.Activity

class KsFullScreenVideoAd internal constructor() {
    interface FullScreenVideoAdInteractionListener {
        fun onAdClicked()
        fun onPageDismiss()
        fun onVideoPlayEnd()
        fun onVideoPlayStart()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onSkippedVideo()
    }

    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    /**
     * Ignores config and never reports a skip or play error, unlike the real SDK.
     */
    fun showFullScreenVideoAd(activity: Activity, config: Any?) {
        AdPlaceholder.showVideo(activity, { listener?.onAdClicked() }, { listener?.onVideoPlayEnd() }) {
            listener?.onPageDismiss()
        }
        listener?.onVideoPlayStart()
    }
}
