package com.syrovio.xeffect.ui.shortvideo

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import com.cheesecamera.youtuo.studio.R
import com.kwad.sdk.api.KsContentPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stub.server.StatServer

@RunWith(RobolectricTestRunner::class)
class FunVideoTest {
    @Before
    fun setUp() {
        // StatServer.events is shared by all tests, so it is emptied before each one; the
        // exact-list assert below would fail on left-over events.
        StatServer.events.clear()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ad_slot", 9).commit()
    }

    @After
    fun tearDown() {
        // itemCount is static on the stub page and noSubSlotsNoDrawAds lowers it to 3, so it goes
        // back to the default 12 for later tests.
        KsContentPage.itemCount = 12
    }

    @Test
    fun feedInContainerWithDrawAdsInSlotsAndBack() {
        val controller = Robolectric.buildActivity(FunVideoActivity::class.java).setup()
        val activity = controller.get()
        ShadowLooper.idleMainLooper()
        assertSame(activity.ksContentPage.fragment,
            activity.supportFragmentManager.findFragmentById(R.id.fun_video_fl_video_container))
        val container = activity.findViewById<View>(R.id.fun_video_fl_video_container)
        assertNotNull(container.findViewWithText("Video 1"))
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        // Sorting then reversing makes the check order-free: uppercase sorts first, giving
        // FunVideoAd_fill then fun_video_page_show, and the reversed list is the expected one.
        assertEquals(listOf("fun_video_page_show", "FunVideoAd_fill"), StatServer.names().sorted().reversed())
        // Each of the three sub slots shows one of the three loaded draw ads in place of its bare label.
        assertNull(container.findViewWithText("Slot 4"))
        assertEquals(3, ArrayList<View>().also { container.findViewsWithText(it, "Ad", View.FIND_VIEWS_WITH_TEXT) }
            .count { (it as TextView).text == "Ad" })

        activity.findViewById<View>(R.id.fun_video_tv_back).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun noSubSlotsNoDrawAds() {
        // 3 / SUB_EVERY (4) is 0 in integer division, so the page has no sub slots.
        KsContentPage.itemCount = 3
        val controller = Robolectric.buildActivity(FunVideoActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertEquals(0, controller.get().ksContentPage.subCountInPage)
        assertFalse(StatServer.names().contains("FunVideoAd_fill"))
        controller.pause().stop().destroy()
    }

    /**
     * findViewsWithText matches any text that contains the string, ignoring case, so only exact
     * text is kept; otherwise "Video 1" would also find "Video 10" to "Video 12".
     */
    private fun View.findViewWithText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { (it as TextView).text == text }
}
