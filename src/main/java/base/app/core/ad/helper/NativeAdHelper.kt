/*
 * Wraps one native ad request: the request's own listener keeps the last loaded ad and passes
 * every event on to the listeners added here. loadAd asks AdManager for an ad, and showAd turns
 * the kept ad into a view whose show, click and close events come back through that same listener.
 * destroy unregisters the module, so late answers are dropped.
 */
package base.app.core.ad.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import base.sdk.ad.load.AdManager
import base.sdk.ad.load.AdRequest
import base.sdk.ad.load.callback.AdListener
import base.sdk.ad.load.config.AdConfiguration
import base.sdk.ad.load.data.AdData
import com.kwad.sdk.api.KsNativeAd

/** Loads native ads of one module and position for [activity] and shows the loaded one in a container. */
class NativeAdHelper(private val activity: Activity, moduleId: Int, adId: Int, fromSavePage: Boolean) {
    private val listeners = mutableListOf<AdListener>()
    private var data: AdData? = null

    /**
     * Dispatches over a copy of the list, so a listener may add or remove listeners while an event
     * is being delivered.
     */
    private fun each(event: (AdListener) -> Unit) = listeners.toList().forEach(event)

    val adRequest = AdRequest(AdConfiguration(moduleId, adId), object : AdListener {
        override fun onAdLoaded(index: Int, data: AdData, flag: Boolean, configuration: AdConfiguration) {
            // Kept for showAd; a newer load replaces an ad not yet shown.
            this@NativeAdHelper.data = data
            each { it.onAdLoaded(index, data, flag, configuration) }
        }

        override fun onAdFail(code: Int, message: String?, configuration: AdConfiguration) =
            each { it.onAdFail(code, message, configuration) }

        override fun onAdShowed(configuration: AdConfiguration, data: AdData) = each { it.onAdShowed(configuration, data) }
        override fun onAdClicked(configuration: AdConfiguration, data: AdData) = each { it.onAdClicked(configuration, data) }
        override fun onAdClosed(configuration: AdConfiguration, data: AdData) = each { it.onAdClosed(configuration, data) }
    })

    /** Asks for an ad, unless the page is closing. */
    fun loadAd(activity: Activity) {
        if (!activity.isFinishing) AdManager.getInstance().load(adRequest)
    }

    fun addAdListener(listener: AdListener?) {
        listener?.let { listeners += it }
    }

    fun removeAdListener(listener: AdListener?) {
        listeners.remove(listener)
    }

    /** Puts the loaded ad (shown once) into [container]; false when none is loaded. */
    fun showAd(container: ViewGroup, params: ViewGroup.LayoutParams): Boolean {
        val loaded = data ?: return false
        val ad = loaded.ad as? KsNativeAd ?: return false
        // Cleared before the view is built, so this ad cannot be shown twice; an ad that is not
        // native returns false above and stays kept.
        data = null
        val events = adRequest.listener
        val config = adRequest.params
        // The ad's own events go to the request's listener, which passes them to every listener
        // added here.
        val view = ad.getView(activity, object : KsNativeAd.AdInteractionListener {
            override fun onAdClicked() = events.onAdClicked(config, loaded)
            override fun onAdShow() = events.onAdShowed(config, loaded)
            override fun onAdClosed() = events.onAdClosed(config, loaded)
        })
        adRequest.adjust(view)
        // Removes any earlier ad so the container holds only this one.
        container.removeAllViews()
        container.addView(view, params)
        return true
    }

    fun destroy() {
        listeners.clear()
        data = null
        AdManager.getInstance().removeSdkAdListener(adRequest.params.moduleId)
    }

    companion object {
        /** Sizes the ad's view [widthDp] wide at 16:9. */
        fun adjustAdSize(widthDp: Float, view: View) {
            val width = (widthDp * view.resources.displayMetrics.density).toInt()
            view.minimumWidth = width
            // For example, 360 dp at density 3 gives 1080 px wide and 1080 * 9 / 16 = 607 px high,
            // because integer division drops the half.
            view.minimumHeight = width * 9 / 16
        }
    }
}
