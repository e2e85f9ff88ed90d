/* Stand-in for a Kuaishou native (in-feed) ad (see KsAdSDK): a placeholder card with a close control. */
package com.kwad.sdk.api

import android.content.Context
import android.graphics.Color
import android.view.View

class KsNativeAd internal constructor() {
    interface AdInteractionListener {
        fun onAdClicked()
        fun onAdShow()
        fun onAdClosed()
    }

    /** The ad's view: shown once attached, a tap is a click, "Close" closes it. */
    fun getView(context: Context, listener: AdInteractionListener): View {
        val view = AdPlaceholder.view(context, Color.rgb(0x0F, 0x76, 0x6E), "Close", listener::onAdClosed, listener::onAdClicked)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = listener.onAdShow()
            override fun onViewDetachedFromWindow(v: View) {}
        })
        return view
    }
}
