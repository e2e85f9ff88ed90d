/*
 * Loads one interstitial through AdManager per show call and shows it over the given activity as
 * soon as it arrives. The eventType is posted as an AdEvent on the RxBus both when the ad closes
 * and when loading fails, so a page waiting on it goes on either way.
 */
package base.app.core.ad.insert

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import base.sdk.ad.load.AdManager
import base.sdk.ad.load.AdRequest
import base.sdk.ad.load.config.AdConfiguration
import base.sdk.ad.load.data.AdData
import base.sdk.ad.load.listener.SimpleAdListener
import com.kwad.sdk.api.KsInterstitialAd
import lib.frame.core.model.AdEvent
import shared.core.base.bus.RxBus

/** Interstitial ads of one module and position. */
class InsertAdMgr(context: Context, moduleId: Int, posId: Int) {
    /**
     * Built once; every show call reuses it in a fresh request.
     */
    private val config = AdConfiguration(moduleId, posId)

    /**
     * Loads an interstitial and shows it over [activity]; [loading] is true while it loads (unless
     * [silent]). When the ad is closed, or none can be had, `AdEvent(eventType)` is posted.
     */
    fun show(activity: Activity, loading: MutableLiveData<Boolean>, eventType: Int, silent: Boolean) {
        // With silent set, the loading flag is never touched, so no spinner shows.
        if (!silent) loading.value = true
        AdManager.getInstance().load(AdRequest(config, object : SimpleAdListener() {
            override fun onAdLoaded(index: Int, data: AdData, flag: Boolean, configuration: AdConfiguration) {
                if (!silent) loading.value = false
                // The cast holds because load is asked for an interstitial below.
                val ad = data.ad as KsInterstitialAd
                ad.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                    override fun onAdClicked() {}
                    override fun onAdShow() {}
                    override fun onAdClosed() = RxBus.getInstance().post(AdEvent(eventType))
                    override fun onPageDismiss() {}
                    override fun onVideoPlayError(code: Int, extra: Int) {}
                    override fun onVideoPlayEnd() {}
                    override fun onVideoPlayStart() {}
                    override fun onSkippedAd() {}
                })
                ad.showInterstitialAd(activity, null)
            }

            override fun onAdFail(code: Int, message: String?, configuration: AdConfiguration) {
                if (!silent) loading.value = false
                // An ad-free user also ends here, through AdManager's AD_FREE failure, so the
                // event still arrives.
                RxBus.getInstance().post(AdEvent(eventType))
            }
        }), interstitial = true)
    }
}
