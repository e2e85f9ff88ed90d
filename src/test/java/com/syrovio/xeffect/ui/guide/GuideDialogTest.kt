/*
 * Checks the fullscreen user guide dialog that UserGuideMgr opens when SyrovioMainActivity starts.
 * Every helper reads the dialog afresh from the static UserGuideMgr.guideDialog, so a test must
 * start the main activity before using them. Results come in as ResultEvent posts on RxBus and are
 * handled on the main looper, so each post is followed by idling that looper before asserting.
 * Stat checks read the newest entry in StatServer.events. tearDown dismisses and clears the static
 * dialog and resets the shared billing flag, so no test sees an earlier one's dialog or payment
 * state.
 */
package com.syrovio.xeffect.ui.guide

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.cheesecamera.youtuo.studio.R
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.syrovio.xeffect.idleUntil
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.app.main.config.pay.ResultEvent
import shared.core.base.bus.RxBus
import shared.core.base.util.StatusBarHelper
import stub.server.BillingServer
import stub.server.StatServer

@RunWith(RobolectricTestRunner::class)
class GuideDialogTest {
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    private fun startMain() = Robolectric.buildActivity(SyrovioMainActivity::class.java).setup()
    /**
     * The cast fails if no dialog was created. Because the field is read on every call, a later
     * startMain makes this return the newer dialog.
     */
    private fun guide() = UserGuideMgr.guideDialog as FullscreenStyleUserGuideDlg
    private fun click(id: Int) = guide().findViewById<View>(id).performClick()
    /**
     * The loading state is judged only by whether group_loading is visible.
     */
    private fun loading() = guide().findViewById<View>(R.id.group_loading).visibility == View.VISIBLE
    private fun video() = guide().findViewById<UserGuideVideoView>(R.id.fl_video)
    /**
     * Throws if no stat has been recorded yet.
     */
    private fun lastStat() = StatServer.events.last()

    @After
    fun tearDown() {
        // Clearing the static field as well as dismissing stops the next test's guide() from
        // picking up this dialog.
        UserGuideMgr.guideDialog?.dismiss()
        UserGuideMgr.guideDialog = null
        // BillingServer.paid is global, so it is reset here after tests that set it.
        BillingServer.paid = false
    }

    @Test
    fun firstMainStartShowsGuideUntilResultMarksIt() {
        val main = startMain().get()
        val dlg = guide()
        assertTrue(dlg.isShowing)
        assertSame(main, UserGuideMgr.mainActivityRef.get())
        // A MATCH_PARENT window height shows the dialog really covers the screen.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dlg.window!!.attributes.height)
        assertEquals("new_guide_page_f000", lastStat().name)
        assertEquals(GSYVideoPlayer.STATE_PLAYING, video().state)
        assertEquals("android.resource://${main.packageName}/${R.raw.dujiabianxie}", video().url)
        val bar = StatusBarHelper.getStatusBarHeight(main)
        // 16 dp is converted to pixels and truncated. At density 2.0 that gives 32, so the skip
        // button's top margin must be 32 plus the status bar height.
        val margin = (16 * main.resources.displayMetrics.density).toInt()
        // A status bar height of zero would let the margin check pass with the plain 16 dp, so it
        // must be positive here.
        assertTrue(bar > 0)
        assertEquals(margin + bar, (dlg.findViewById<View>(R.id.btn_skip).layoutParams as ConstraintLayout.LayoutParams).topMargin)

        var result = -1
        dlg.setOnResultListener { result = it }
        // A result code other than 19 must leave the dialog open and the guide unmarked.
        RxBus.getInstance().post(ResultEvent(20))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dlg.isShowing)
        assertFalse(UserGuideMgr.isGuideShown())

        // Code 19 closes the dialog, passes 2 to the result listener and marks the guide as shown.
        RxBus.getInstance().post(ResultEvent(19))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dlg.isShowing)
        assertEquals(2, result)
        assertTrue(UserGuideMgr.isGuideShown())

        // The field is cleared first so the null check below proves that a second start, once the
        // guide is marked, creates no new dialog.
        UserGuideMgr.guideDialog = null
        startMain()
        assertNull(UserGuideMgr.guideDialog)
    }

    @Test
    fun skipClosesWithoutMarking() {
        startMain()
        var skipped = false
        guide().setOnSkipListener { skipped = true }
        click(R.id.btn_skip)
        assertTrue(skipped)
        assertFalse(guide().isShowing)
        // Skipping records type "2" with an empty position, unlike the buy paths below.
        assertEquals(StatServer.Event("new_guide_page_a000", mapOf("type" to "2", "position" to "")), lastStat())
        assertFalse(UserGuideMgr.isGuideShown())

        // A closed guide no longer answers a later result for its request code.
        var result = -1
        // guide() still returns the closed dialog, because skipping leaves
        // UserGuideMgr.guideDialog set.
        guide().setOnResultListener { result = it }
        RxBus.getInstance().post(ResultEvent(19))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, result)
        assertFalse(UserGuideMgr.isGuideShown())
    }

    @Test
    fun tryBuysWithLoadingAndClosesOnEitherAnswer() {
        // Runs the buy path once for each billing answer.
        for (paid in listOf(false, true)) {
            // Clearing preferences each round removes the previous round's shown mark; without it
            // the second startMain would open no guide.
            prefs().edit().clear().commit()
            BillingServer.paid = paid
            val events = mutableListOf<ResultEvent>()
            // Collects every ResultEvent posted while the purchase runs. It is disposed below so
            // it does not keep collecting in later rounds.
            val sub = RxBus.getInstance().toObservable(ResultEvent::class.java).subscribe { events += it }
            startMain()
            val dlg = guide()
            click(R.id.btn_try_fg)
            assertTrue(loading())
            assertEquals(mapOf("type" to "1", "position" to "1"), lastStat().fields)
            // The purchase finishes later, so the test waits for the dialog to close before
            // checking its effects.
            idleUntil { !dlg.isShowing }
            sub.dispose()
            // Whether or not the purchase succeeds, exactly one code-19 result is posted, and that
            // closes and marks the guide.
            assertEquals(listOf(ResultEvent(19)), events)
            // The purchase stat stores the outcome as the string "true" or "false".
            assertEquals(paid.toString(), StatServer.events.last { it.name == "purchase_result" }.fields["paid"])
            assertFalse(loading())
            assertTrue(UserGuideMgr.isGuideShown())
        }
    }

    @Test
    fun videoOverlayBuysOnlyWhenSwitchIsOn() {
        startMain()
        // With the switch off, a tap on the video overlay starts no purchase and records no stat.
        click(R.id.view_video_fg)
        assertFalse(loading())
        assertEquals("new_guide_page_f000", lastStat().name)

        // The string "1" in videoClickSwitch makes the overlay buy. Position "2" tells it apart
        // from the try button's "1".
        prefs().edit().putString("videoClickSwitch", "1").commit()
        click(R.id.view_video_fg)
        assertTrue(loading())
        assertEquals(mapOf("type" to "1", "position" to "2"), lastStat().fields)
        // Waiting for the dialog to close keeps the purchase from running on into the next test.
        idleUntil { !guide().isShowing }
    }

    @Test
    fun hostPauseAndResumeDriveVideo() {
        val controller = startMain()
        // The video follows the host activity's lifecycle, pausing on pause and playing again on
        // resume.
        controller.pause()
        assertEquals(GSYVideoPlayer.STATE_PAUSE, video().state)
        controller.resume()
        assertEquals(GSYVideoPlayer.STATE_PLAYING, video().state)
    }
}
