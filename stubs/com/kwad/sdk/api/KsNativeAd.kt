/* Stand-in for a Kuaishou native (in-feed) ad (see KsAdSDK): a placeholder card with a close control. */
package com.kwad.sdk.api

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class KsNativeAd internal constructor() {
    interface AdInteractionListener {
        fun onAdClicked()
        fun onAdShow()
        fun onAdClosed()
    }

    /** The ad's view: shown once attached, a tap is a click, "Close" closes it. */
    fun getView(context: Context, listener: AdInteractionListener): View {
        val view = FrameLayout(context)
        view.setBackgroundColor(Color.rgb(0x0F, 0x76, 0x6E))
        view.addView(TextView(context).apply {
            text = "Ad"
            setTextColor(Color.WHITE)
            textSize = 24f
        }, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        view.addView(TextView(context).apply {
            text = "Close"
            setTextColor(Color.WHITE)
            setPadding(24, 12, 24, 12)
            setOnClickListener { listener.onAdClosed() }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        view.setOnClickListener { listener.onAdClicked() }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = listener.onAdShow()
            override fun onViewDetachedFromWindow(v: View) {}
        })
        return view
    }
}
