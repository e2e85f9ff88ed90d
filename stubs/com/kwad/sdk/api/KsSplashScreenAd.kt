/*
 * Stand-in for a Kuaishou splash ad (see KsAdSDK): a placeholder view that starts showing when it
 * is attached, ends after 5 s, and can be clicked or skipped.
 */
package com.kwad.sdk.api

import android.content.Context
import android.graphics.Color
import android.view.View

class KsSplashScreenAd internal constructor() {
    interface SplashScreenAdInteractionListener {
        fun onAdClicked()
        fun onAdShowError(code: Int, extra: String)
        fun onAdShowEnd()
        fun onAdShowStart()
        fun onSkippedAd()
        fun onDownloadTipsDialogShow()
        fun onDownloadTipsDialogDismiss()
        fun onDownloadTipsDialogCancel()
    }

    /** Whether the view offers its skip control. */
    var showSkip = true

    fun getView(context: Context, listener: SplashScreenAdInteractionListener): View =
        AdPlaceholder.splash(context, Color.rgb(0x1E, 0x3A, 0x8A), listener::onAdShowStart, listener::onAdClicked,
            listener::onSkippedAd, listener::onAdShowEnd, showSkip)
}
