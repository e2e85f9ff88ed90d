/*
 * Runs three rounds, each giving one MSDK adapter (splash, interstitial, full-screen video) a
 * parent module. That module's children are an MSDK source priced 99.0 plus one source per network
 * at the round's prices. Each round loads with client bidding and idles so the stub networks
 * answer, then reads the reported price, shows and clicks the ad, and lets it end.
 */
package example

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_BAIDU
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_GDT
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_KS
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_MSDK
import com.cs.bd.ad.params.AdSdkParamsBuilder
import com.cs.bd.ad.sdk.adsrc.msdk.adapter.MSDKFullVideoAdAdapter
import com.cs.bd.ad.sdk.adsrc.msdk.adapter.MSDKInterstitialAdAdapter
import com.cs.bd.ad.sdk.adsrc.msdk.adapter.MSDKSplashAdAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Plays the mediation SDK's part for each MSDK adapter: load, show, bid result; prints what each reported. */
@RunWith(RobolectricTestRunner::class)
class MediationExample {
    private val names = mapOf(NETWORK_GDT to "GDT", NETWORK_KS to "Kuaishou", NETWORK_BAIDU to "Baidu")

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // A different network holds the top price in each round: Kuaishou at 45, then GDT at 60,
        // then Baidu at 70.
        val prices = listOf(
            mapOf(NETWORK_GDT to 30.0, NETWORK_KS to 45.0, NETWORK_BAIDU to 20.0),
            mapOf(NETWORK_GDT to 60.0, NETWORK_KS to 45.0, NETWORK_BAIDU to 20.0),
            mapOf(NETWORK_GDT to 30.0, NETWORK_KS to 45.0, NETWORK_BAIDU to 70.0),
        )
        for ((i, price) in prices.withIndex()) {
            val id = 9001 + i
            val type = i + 1
            // For i = 0: id is 9001 and type is 1; the MSDK child gets id 90010 and "9001", and
            // each network child gets id 90010 plus its network constant and "100 × network + 0".
            val module = BaseModuleDataItemBean(id, type, children = listOf(BaseModuleDataItemBean(id * 10, type, NETWORK_MSDK, "$id", 99.0)) +
                price.map { (net, ecpm) -> BaseModuleDataItemBean(id * 10 + net, type, net, "${100 * net + i}", ecpm) })
            println("Module $id, sources: " + module.children.drop(1).joinToString { "${names[it.network]} ${it.ecpm}" })
            val params = mapOf("KEY_AD_PARAM" to AdSdkParamsBuilder(activity, id), "KEY_PARENT_MODULE" to module)
            val config = GMCustomServiceConfig("$id")
            val adapter: GMCustomBaseAdapter = when (i) {
                // biddingType is set before load, because the base class starts at SERVER_BIDDING.
                0 -> MSDKSplashAdAdapter().also { it.biddingType = GMCustomBaseAdapter.CLIENT_BIDDING; it.load(activity, GMAdSlotSplash(params), config) }
                1 -> MSDKInterstitialAdAdapter().also { it.biddingType = GMCustomBaseAdapter.CLIENT_BIDDING; it.load(activity, GMAdSlotInterstitial(params), config) }
                else -> MSDKFullVideoAdAdapter().also { it.biddingType = GMCustomBaseAdapter.CLIENT_BIDDING; it.load(activity, GMAdSlotFullVideo(params), config) }
            }
            // idle(0) runs work that is already posted, such as AdPlaceholder.answer's fill or
            // error, without moving the clock.
            idle(0)
            val reported = adapter.events.last().substringAfter("loadSuccess ").toDoubleOrNull()
            println("  ${adapter.javaClass.simpleName} load: ${adapter.events}; winner: ${names[price.entries.find { it.value == reported }?.key]}")
            when (adapter) {
                is MSDKSplashAdAdapter -> adapter.showAd(container).also { (container.getChildAt(0) as ViewGroup).run { performClick(); getChildAt(1).performClick() } }
                is MSDKInterstitialAdAdapter -> adapter.showAd(activity)
                is MSDKFullVideoAdAdapter -> adapter.showAd(activity)
            }
            // Splash shows no dialog, yet getLatestDialog could still return the previous round's
            // dialog, so the dialog is ignored for splash.
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { adapter !is MSDKSplashAdAdapter }
            dialog?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.performClick()
            // Six seconds passes AdPlaceholder.SHOW_MS (5000), so a video's end runs before the
            // dialog is dismissed.
            idle(6)
            dialog?.dismiss()
            idle(0)
            container.removeAllViews()
            adapter.receiveBidResult(true, reported ?: 0.0, 0, null)
            println("  after show: ${adapter.events}")
        }
    }
}
