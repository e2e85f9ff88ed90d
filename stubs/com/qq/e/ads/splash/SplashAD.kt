/* Stand-in for the GDT (Tencent) ad SDK's splash ad: see stub.ads.NetworkAd. */
package com.qq.e.ads.splash

import android.content.Context
import android.view.ViewGroup
import stub.ads.AdListener
import stub.ads.NetworkAd

interface SplashADListener : AdListener

class SplashAD(context: Context, posId: String, listener: SplashADListener) : NetworkAd(context, posId, listener) {
    fun fetchAdOnly() = request()
    fun showAd(container: ViewGroup) = showIn(container)
}
