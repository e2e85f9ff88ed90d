/*
 * Checks AppExitAdActivity, the page shown on leaving the app or after saving an image. launch
 * starts it the way real callers do: a plain host activity calls Launcher.start, and the activity
 * is built from the intent that call queues. Type 0 gives the exit layout with an animated image,
 * while other types show the save layout and record which feature led there. Ads go into
 * exit_app_ad_container, and BillingServer.paid set to true means no ad is shown. Claims recorded
 * by MoneyServer are cleared before each test, and Glide and the billing flag are reset after it.
 */
package com.syrovio.xeffect.ui.main

import android.app.Activity
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.syrovio.xeffect.R
import com.syrovio.xeffect.ui.effect.result.RewardLoadingView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.BillingServer
import stub.server.MoneyServer
import stub.server.StatServer

@RunWith(RobolectricTestRunner::class)
class AppExitAdActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun setPref(key: String, value: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The optional imgUrl is the saved image the save layout refers to. The host activity is
     * passed so that Launcher.start has an activity to launch from.
     */
    private fun launch(type: Int, imgUrl: String? = null): AppExitAdActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppExitAdActivity.Launcher.start(app, type, imgUrl, host)
        // Takes the intent queued by Launcher.start. If it started nothing this is null and the
        // build below fails.
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(AppExitAdActivity::class.java, intent).setup().get()
    }

    private fun AppExitAdActivity.view(id: Int) = findViewById<View>(id)
    private fun AppExitAdActivity.container() = findViewById<ViewGroup>(R.id.exit_app_ad_container)

    @Before // the coins stand-in halves later claims of a day; start each test with none
    fun clearClaims() = (MoneyServer.javaClass.getDeclaredField("claims").apply { isAccessible = true }.get(MoneyServer) as MutableMap<*, *>).clear()

    @After
    fun tearDown() {
        BillingServer.paid = false
        // Tearing Glide down drops its shared instance so image loads from one test do not carry
        // into the next.
        Glide.tearDown()
    }

    @Test
    fun exitPageShowsImageAndLoadedAdAndClosesOnAdClick() {
        val page = launch(0)
        assertEquals("sign_out_page_f000", StatServer.names().last())
        assertEquals(View.GONE, page.view(R.id.exit_app_ad_save_layout).visibility)
        assertEquals(View.GONE, page.view(R.id.result_save_success_back).visibility)
        assertEquals(View.VISIBLE, page.view(R.id.exit_app_ad_gif).visibility)
        assertEquals(View.VISIBLE, page.container().visibility) // the ad loads while the page starts
        // On the exit page the loaded ad is a single view, and clicking it finishes the page.
        assertEquals(1, page.container().childCount)
        page.container().getChildAt(0).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun exitPageClosesWhenNoAdCanBeHad() {
        // A paid user gets no ad, so once the looper runs the container is hidden and the page
        // finishes.
        BillingServer.paid = true
        val page = launch(0)
        idle()
        assertEquals(View.GONE, page.container().visibility)
        assertTrue(page.isFinishing)
    }

    @Test
    fun savePageNamesFeatureReloadsAdOnClickAndClosesWithAd() {
        val page = launch(12, "/sdcard/saved.jpg")
        // Type 12 is reported as "face" while stat_use_feature_names keeps its default. Below,
        // type 4 is reported as "4", and with the setting off type 12 is reported as "12".
        assertEquals(StatServer.Event("save_page_f000", mapOf("entrance" to "face")), StatServer.events.last())
        assertEquals(View.VISIBLE, page.view(R.id.exit_app_ad_save_layout).visibility)
        assertEquals(View.GONE, page.view(R.id.exit_app_ad_gif).visibility)

        idle()
        val first = page.container().getChildAt(0)
        // On the save page, clicking the ad loads a new one in its place instead of closing the
        // page.
        first.performClick()
        idle()
        assertFalse(page.isFinishing)
        val fresh = page.container().getChildAt(0) as ViewGroup
        assertNotSame(first, fresh)

        fresh.getChildAt(1).performClick() // the ad's close control
        assertEquals(0, page.container().childCount)
        assertEquals(View.GONE, page.container().visibility)
        // Closing the ad empties and hides the container and ends the page.
        assertTrue(page.isFinishing)

        launch(4)
        assertEquals(mapOf("entrance" to "4"), StatServer.events.last().fields)
        setPref("stat_use_feature_names", false)
        launch(12)
        assertEquals(StatServer.Event("save_page_f000", mapOf("entrance" to "12")), StatServer.events.last())
    }

    @Test
    fun backWithSwitchOpenShowsInterstitialWhoseCloseEndsThePage() {
        // With ad_config_switch on, back first shows a running loading view. Once the looper runs,
        // it hides that view and shows an interstitial, and the page ends only when that
        // interstitial is dismissed.
        setPref("ad_config_switch", true)
        val page = launch(5)
        idle()
        page.onBackPressed()
        val loading = page.findViewById<RewardLoadingView>(R.id.app_exit_reward_loading_view)
        assertEquals(View.VISIBLE, loading.visibility)
        assertTrue(loading.isRunning)

        idle()
        assertEquals(View.GONE, loading.visibility)
        assertFalse(loading.isRunning)
        assertFalse(page.isFinishing)
        // Dismissing the newest dialog acts as the user closing the interstitial.
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun backButtonWithSwitchClosedEndsThePageAtOnce() {
        // With the switch at its default, the back control finishes the page without showing an
        // ad.
        val page = launch(5)
        page.view(R.id.result_save_success_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun rewardVideoTaskIsClaimedWhenEnabled() {
        // With reward_video_enabled off, opening the page shows no toast. With it on, opening the
        // page claims the reward and announces the coins.
        launch(0)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        setPref("reward_video_enabled", true)
        launch(0)
        assertEquals("+100 coins", ShadowToast.getTextOfLatestToast())
    }
}
