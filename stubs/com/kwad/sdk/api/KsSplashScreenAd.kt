/*
 * Stand-in for a Kuaishou splash ad (see KsAdSDK): a placeholder view that starts showing when it
 * is attached, ends after [SHOW_MS], and can be clicked or skipped.
 */
package com.kwad.sdk.api

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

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

    fun getView(context: Context, listener: SplashScreenAdInteractionListener): View {
        val view = FrameLayout(context)
        view.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A))
        view.addView(TextView(context).apply {
            text = "Ad"
            setTextColor(Color.WHITE)
            textSize = 32f
        }, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        var done = false
        val end = Runnable { if (!done) { done = true; listener.onAdShowEnd() } }
        view.addView(TextView(context).apply {
            text = "Skip"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(0x80, 0, 0, 0))
            setPadding(24, 12, 24, 12)
            setOnClickListener { if (!done) { done = true; listener.onSkippedAd() } }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        view.setOnClickListener { listener.onAdClicked() }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                listener.onAdShowStart()
                v.postDelayed(end, SHOW_MS)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.removeCallbacks(end)
            }
        })
        return view
    }

    companion object {
        const val SHOW_MS = 5000L
    }
}
