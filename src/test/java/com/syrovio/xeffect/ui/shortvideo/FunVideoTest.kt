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
        StatServer.events.clear()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ad_slot", 9).commit()
    }

    @After
    fun tearDown() {
        KsContentPage.itemCount = 12
    }

    private fun loadedAds(a: FunVideoActivity) =
        a.drawVideoAdMgr.javaClass.getDeclaredField("ads").apply { isAccessible = true }.get(a.drawVideoAdMgr) as List<*>

    @Test
    fun feedInContainerWithDrawAdsReleasedOnDestroyAndBack() {
        val controller = Robolectric.buildActivity(FunVideoActivity::class.java).setup()
        val activity = controller.get()
        ShadowLooper.idleMainLooper()
        assertSame(activity.ksContentPage.fragment,
            activity.supportFragmentManager.findFragmentById(R.id.fun_video_fl_video_container))
        val container = activity.findViewById<View>(R.id.fun_video_fl_video_container)
        assertNotNull(container.findViewWithText("Video 1"))
        assertNotNull(container.findViewWithText("Slot 4"))
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        assertEquals(listOf("fun_video_page_show", "FunVideoAd_fill"), StatServer.names().sorted().reversed())
        assertEquals(3, loadedAds(activity).size)

        activity.findViewById<View>(R.id.fun_video_tv_back).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        assertTrue(loadedAds(activity).isEmpty())
    }

    @Test
    fun noSubSlotsNoDrawAds() {
        KsContentPage.itemCount = 3
        val controller = Robolectric.buildActivity(FunVideoActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertEquals(0, controller.get().ksContentPage.subCountInPage)
        assertFalse(StatServer.names().contains("FunVideoAd_fill"))
        controller.pause().stop().destroy()
    }

    private fun View.findViewWithText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { (it as TextView).text == text }
}
