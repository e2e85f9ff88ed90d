/*
 * Drives the full-video, interstitial and splash mediation adapters under Robolectric through
 * load, bidding, show, click and close, and checks the ordered event strings each adapter records.
 * module() builds a parent whose first child is the mediation's own source at eCPM 999, followed
 * by the listed network sources. params() packs that parent with the ad params into the slot's
 * extras. Load results arrive only once the main looper idles, and bid state is read from each
 * adapter's private bean by reflection.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter.Companion.CLIENT_BIDDING
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.AD_FULL_VIDEO
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.AD_INTERSTITIAL
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.AD_SPLASH
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_BAIDU
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_GDT
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_KS
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_MSDK
import com.cs.bd.ad.manager.bidding.AdBiddingBean
import com.cs.bd.ad.params.AdSdkParamsBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MSDKAdaptersTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs main-looper tasks due within the given seconds of simulated time; with 0, only the
     * tasks already due run.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Parent module [id] with the mediation's own source (priced highest, never bid) and [sources] as network to (slot, eCPM). */
    private fun module(id: Int, type: Int, vararg sources: Pair<Int, Pair<String, Double>>) = BaseModuleDataItemBean(id, type,
        children = listOf(BaseModuleDataItemBean(id * 10, type, NETWORK_MSDK, "$id", 999.0)) +
            sources.mapIndexed { i, (net, s) -> BaseModuleDataItemBean(id * 10 + i + 1, type, net, s.first, s.second) })

    /**
     * With a null module the parent entry is left out and the params builder gets module id 0. A
     * non-builder adParam lets a test pass the wrong type.
     */
    private fun params(module: BaseModuleDataItemBean?, adParam: Any = AdSdkParamsBuilder(activity, module?.moduleId ?: 0)) =
        listOfNotNull("KEY_AD_PARAM" to adParam, module?.let { "KEY_PARENT_MODULE" to it }).toMap()

    /**
     * Client bidding is set before load, and load starts inside apply, so the returned adapter is
     * already loading.
     */
    private fun fullVideo(slot: String, params: Map<String, Any>) = MSDKFullVideoAdAdapter().apply {
        biddingType = CLIENT_BIDDING
        load(activity, GMAdSlotFullVideo(params), GMCustomServiceConfig(slot))
    }

    /**
     * getDeclaredField looks only at the adapter's own class, so the field must be declared there
     * and not inherited.
     */
    private fun bean(adapter: Any) =
        adapter.javaClass.getDeclaredField("adBiddingBean").apply { isAccessible = true }.get(adapter) as AdBiddingBean

    /**
     * idle(6) lets work the adapter schedules within 6 s of the click run before the dismissal;
     * the last idle delivers what the dismissal posts.
     */
    private fun clickAndClose(dialog: Dialog) {
        (dialog.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0).performClick()
        idle(6)
        dialog.dismiss()
        idle()
    }

    @Test
    fun fullVideoBidsShowsTheBestSourceAndRebidsOnceAfterALoss() {
        // Children are 310 (own source, 999), 311 GDT at 30, 312 KS at 50 and 313 Baidu at 20. The
        // expected load reports 50.0, the KS price, not 999.
        val module = module(31, AD_FULL_VIDEO, NETWORK_GDT to ("11" to 30.0), NETWORK_KS to ("12" to 50.0), NETWORK_BAIDU to ("13" to 20.0))
        val adapter = fullVideo("31", params(module))
        assertTrue(adapter.events.isEmpty())
        idle()
        assertEquals(listOf("loadSuccess 50.0"), adapter.events)
        assertTrue(adapter.isReady())

        adapter.showAd(activity)
        clickAndClose(ShadowDialog.getLatestDialog())
        assertEquals(listOf("loadSuccess 50.0", "show", "click", "complete", "closed"), adapter.events)

        val lost = bean(adapter)
        adapter.receiveBidResult(false, 80.0, 1, null)
        assertEquals(AdBiddingBean.BID_LOST, lost.bidState)
        // The load right after a loss gets a new bean, marked as rebidding and with failure code
        // 0.
        val second = fullVideo("31", params(module)).also { idle() }
        val rebid = bean(second)
        assertTrue(rebid.isRebidding && rebid.failedCode == 0)
        assertNotSame(lost, rebid)
        second.receiveBidResult(false, 80.0, 1, null)
        // After the rebid also loses, the next load is not a rebid, so a loss is followed by one
        // rebid. A win then marks the bean won.
        val third = fullVideo("31", params(module)).also { idle() }
        assertFalse(bean(third).isRebidding)
        third.receiveBidResult(true, 50.0, 0, null)
        assertEquals(AdBiddingBean.BID_WON, bean(third).bidState)
        assertFalse(fullVideo("31", params(module)).also { idle() }.let { bean(it).isRebidding })
    }

    @Test
    fun fullVideoLoadFailures() {
        val module = module(32, AD_FULL_VIDEO, NETWORK_KS to ("0" to 80.0), NETWORK_GDT to ("21" to 10.0))
        // A slot id that is not a number fails synchronously inside load.
        assertThrows(NumberFormatException::class.java) { fullVideo("x32", params(module)) }
        // Without a parent module the -3 failure is reported at once, with no idle.
        assertTrue(fullVideo("32", params(null)).events.single().startsWith("loadFail -3 "))
        // An ad param that is not an AdSdkParamsBuilder fails with -2, but only after the looper
        // idles.
        val noParams = fullVideo("32", params(module, adParam = "params"))
        assertTrue(noParams.events.isEmpty())
        idle()
        assertEquals("loadFail -2 adSdkParam为null", noParams.events.single())
        // A module holding only the own source has no beans to bid and fails with -1 at once.
        assertEquals("loadFail -1 adBiddingBeans为null", fullVideo("34", params(module(34, AD_FULL_VIDEO))).events.single())

        // The KS source with slot "0" ends in a single no-fill failure 40003 and leaves the
        // adapter not ready.
        val noFill = fullVideo("32", params(module)).also { idle() }
        assertEquals("loadFail 40003 ", noFill.events.single())
        assertFalse(noFill.isReady())

        // Without CLIENT_BIDDING the success event carries no price.
        val serverBid = MSDKFullVideoAdAdapter()
        serverBid.load(activity, GMAdSlotFullVideo(params(module(35, AD_FULL_VIDEO, NETWORK_BAIDU to ("5" to 9.0)))), GMCustomServiceConfig("35"))
        idle()
        assertEquals(listOf("loadSuccess"), serverBid.events)
        serverBid.showAd(activity)
        clickAndClose(ShadowDialog.getLatestDialog())
        assertEquals(listOf("loadSuccess", "show", "click", "complete", "closed"), serverBid.events)
    }

    @Test
    fun interstitialShowsGdtOrKuaishouButNotOnAFinishedActivity() {
        // GDT and KS interstitials at 40 both report show, click and closed, with no complete
        // event as full video has, and with an unpriced success.
        for ((net, slot) in listOf(NETWORK_GDT to "41", NETWORK_KS to "42")) {
            val module = module(slot.toInt(), AD_INTERSTITIAL, net to ("7" to 40.0), NETWORK_BAIDU to ("8" to 5.0))
            val adapter = MSDKInterstitialAdAdapter()
            adapter.load(activity, GMAdSlotInterstitial(params(module)), GMCustomServiceConfig(slot))
            idle()
            adapter.showAd(activity)
            clickAndClose(ShadowDialog.getLatestDialog())
            assertEquals(listOf("loadSuccess", "show", "click", "closed"), adapter.events)
        }
        val adapter = MSDKInterstitialAdAdapter()
        adapter.load(activity, GMAdSlotInterstitial(params(module(43, AD_INTERSTITIAL, NETWORK_GDT to ("9" to 1.0)))), GMCustomServiceConfig("43"))
        idle()
        val shown = ShadowDialog.getShownDialogs().size
        // Once the activity is finishing, showAd opens no dialog and records nothing after the
        // load.
        activity.finish()
        adapter.showAd(activity)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals(listOf("loadSuccess"), adapter.events)
    }

    @Test
    fun splashShowsTheWinnerInTheContainer() {
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        for ((net, slot) in listOf(NETWORK_BAIDU to "51", NETWORK_GDT to "52", NETWORK_KS to "53")) {
            // The second source at 60 outbids KS at 2, so each round expects "loadSuccess 60.0".
            // In the KS round both sources share that network.
            val module = module(slot.toInt(), AD_SPLASH, NETWORK_KS to ("3" to 2.0), net to ("4" to 60.0))
            val adapter = MSDKSplashAdAdapter().apply { biddingType = CLIENT_BIDDING }
            adapter.load(activity, GMAdSlotSplash(params(module)), GMCustomServiceConfig(slot))
            idle()
            container.removeAllViews()
            adapter.showAd(container)
            container.getChildAt(0).performClick()
            // The KS splash is dismissed by clicking its second child; the others are dismissed by
            // the 6 s idle.
            if (net == NETWORK_KS) (container.getChildAt(0) as ViewGroup).getChildAt(1).performClick() else idle(6)
            assertEquals(listOf("loadSuccess 60.0", "show", "click", "dismiss"), adapter.events)
        }
    }
}
