/*
 * Tests the face swap video editor under Robolectric: page choice and statistics, likes, GIF
 * download to the gallery, and the make flow. The make flow is covered for paid users, ads off,
 * auto ad, reward ads, a silent ad and a failing task. open() launches through a host activity and
 * builds the editor from the intent the host started, then waits until the selected page has a
 * holder. BillingServer.paid and StatServer events are shared stub state, reset in tearDown so
 * tests do not leak into each other.
 */
package com.syrovio.xeffect.effect.faceswap.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import com.cheesecamera.youtuo.studio.R
import com.effect.incall.bean.LikeStore
import com.syrovio.xeffect.idleUntil
import lib.app.core.ui.dialog.TipDialog
import lib.app.core.ui.widget.DownloadProgressDialog
import lib.effect.app.feature.video.detail.sing.download.VideoDownloader
import lib.framework.base.ad.RewardAdLoader
import lib.framework.base.event.BusEvent
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import shared.core.base.bus.RxBus
import stub.server.BillingServer
import stub.server.ContentServer
import stub.server.StatServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FaceSwapVideoEditorTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * Every editor built here is destroyed after the test.
     */
    private val started = mutableListOf<ActivityController<FaceSwapVideoEditorActivity>>()

    @After
    fun tearDown() {
        started.forEach { it.destroy() }
        BillingServer.paid = false
        StatServer.events.clear()
    }

    private fun open(launch: (Context) -> Unit): FaceSwapVideoEditorActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        launch(host)
        val c = Robolectric.buildActivity(FaceSwapVideoEditorActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        started += c
        val a = c.get()
        // Until the selected position has a holder, page() would fail on its !!.
        idleUntil { a.adapter?.holders?.containsKey(a.adapter.selectedPosition) == true }
        return a
    }

    private fun openTab(autoAd: Boolean = false) = open { FaceSwapVideoEditorActivity.startWithOptions(it, 0, -1, 0, autoAd) }

    private fun page(a: FaceSwapVideoEditorActivity) = a.adapter.holders[a.adapter.selectedPosition]!!
    private fun tips(a: FaceSwapVideoEditorActivity) = a.supportFragmentManager.fragments.filterIsInstance<TipDialog>()
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(app).edit()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Returns the newest event of that name and throws if none was sent.
     */
    private fun statValue(name: String) = StatServer.events.last { it.name == name }.fields["value"]

    /**
     * Writes an 8x8 PNG to the cache dir and returns its path.
     */
    private fun picture() = File(app.cacheDir, "me.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /** Taps "make" and answers the picker (request 1003) with [path]. */
    private fun make(a: FaceSwapVideoEditorActivity, path: String) {
        page(a).itemView.findViewById<View>(R.id.tv_set_make).performClick()
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(1003, request.requestCode)
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("key_img_url", path))
    }

    private fun assertResultSaved(a: FaceSwapVideoEditorActivity) {
        idleUntil { a.loadingDialog == null && tips(a).isNotEmpty() }
        assertEquals(2, tips(a).last().type)
        // A saved result shows as a scanned path containing result_.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().any { it.contains("result_") })
    }

    @Test
    fun opensOnMapidElseOnClampedIndex() {
        // Mapid 3 opens on position 3 and is reported as "3".
        val a = open { FaceSwapVideoEditorActivity.startWithOptions(it, 0, 3, 0, false) }
        assertEquals(3, a.adapter.selectedPosition)
        assertEquals("3", statValue("callshow_detail_f000"))
        assertTrue("face_f000" in StatServer.names())
        // Pull-to-refresh is off in this mode.
        assertFalse(a.refreshLayout.isEnabled)
        assertEquals(a.adapter.items[3].getRandomCountText(), page(a).likeCountText.text.toString())

        // A list start at index 7 is clamped to the last position, 5, whose value is reported as
        // 105.
        val b = open { FaceSwapVideoEditorActivity.startWithList(it, 7, ArrayList(ContentServer.contents(1))) }
        assertEquals(5, b.adapter.selectedPosition)
        assertEquals("105", statValue("callshow_detail_f000"))
    }

    @Test
    fun likeIsKeptAsType3AndShowsTip() {
        val a = openTab()
        val bean = a.adapter.items[0]
        page(a).likeIcon.performClick()
        main.idle()
        // Likes are stored under type 3, not type 2, and show a type 1 tip.
        assertTrue(LikeStore.isLiked(bean, 3))
        assertFalse(LikeStore.isLiked(bean, 2))
        assertEquals(1, tips(a).single().type)

        // A fresh screen reads the like back, and a second click removes it.
        val b = openTab()
        assertTrue(page(b).liked)
        page(b).likeIcon.performClick()
        assertFalse(LikeStore.isLiked(bean, 3))
    }

    @Test
    fun downloadShowsProgressThenScansGifAndTips() {
        val a = openTab()
        // Name of the first item's local download file, expected again in the gallery folder.
        val gif = File(VideoDownloader.getLocalPath(a.adapter.items[0].developer!!)).name
        page(a).downloadIcon.performClick()
        a.supportFragmentManager.executePendingTransactions()
        val progress = a.supportFragmentManager.fragments.filterIsInstance<DownloadProgressDialog>().single()
        // The progress dialog is shown and cannot be cancelled while downloading.
        assertTrue(progress.isShowing && !progress.isCancelable)
        idleUntil { tips(a).isNotEmpty() }
        assertFalse(progress.isShowing)
        assertEquals(2, tips(a).single().type)
        // Saved into the public gallery album, not left in the app's private download folder.
        assertEquals(setOf(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "XEffect/$gif").path),
            ShadowMediaScannerConnection.getSavedPaths())
        assertEquals(setOf("image/gif"), ShadowMediaScannerConnection.getSavedMimeTypes())

        // A second click on the saved file only adds another tip, with no progress dialog.
        page(a).downloadIcon.performClick()
        main.idle()
        assertEquals(2, tips(a).size)
        assertTrue(a.supportFragmentManager.fragments.filterIsInstance<DownloadProgressDialog>().isEmpty())
    }

    @Test
    fun vipMakesAtOnceAndSavesTheResult() {
        // Paid users skip the waiting mask and go straight to the loading dialog.
        BillingServer.paid = true
        val a = openTab()
        make(a, picture())
        assertEquals(View.GONE, a.waitingMask.visibility)
        assertNotNull(a.loadingDialog)
        assertTrue("face_setting_f000" in StatServer.names())
        assertResultSaved(a)
    }

    @Test
    fun adsOffOrAutoAdMakeWithoutRewardAutoAdOnce() {
        // With ads off, the make also runs at once.
        prefs().putBoolean("ad_enable", false).commit()
        val a = openTab()
        make(a, picture())
        assertEquals(View.GONE, a.waitingMask.visibility)
        assertNotNull(a.loadingDialog)

        prefs().putBoolean("ad_enable", true).commit()
        val b = openTab(autoAd = true)
        // With autoAd the picker opens by itself and its answer makes without an ad. The next
        // manual make shows the waiting mask again, so the automatic path runs once.
        idleUntil { shadowOf(b).peekNextStartedActivityForResult()?.requestCode == 1003 }
        val auto = shadowOf(b).nextStartedActivityForResult
        assertEquals(1003, auto.requestCode)
        shadowOf(b).receiveResult(auto.intent, Activity.RESULT_OK, Intent().putExtra("key_img_url", picture()))
        assertNotNull(b.loadingDialog)
        make(b, picture())
        assertEquals(View.VISIBLE, b.waitingMask.visibility)
    }

    @Test
    fun rewardEvent21MakesOncePerTwoSeconds() {
        val a = openTab()
        make(a, picture())
        // The mask covers the reward ad and is gone after one idle, with no loading dialog yet.
        assertEquals(View.VISIBLE, a.waitingMask.visibility)
        main.idle()
        assertEquals(View.GONE, a.waitingMask.visibility)
        assertNull(a.loadingDialog)
        main.idleFor(Duration.ofSeconds(5))
        // By 5 s, unlock success is toasted and the make event has been sent.
        assertEquals(app.getString(R.string.toast_unlock_success), toast())
        assertTrue("face_setting_f000" in StatServer.names())
        val task = a.faceSwapTask!!
        // BusEvent 21 within 2 s of the unlock leaves the same task running.
        RxBus.getInstance().post(BusEvent(21))
        main.idle()
        assertSame(task, a.faceSwapTask)
        assertResultSaved(a)
        a.lastUnlockTime -= 2100 // as if 2.1 s passed: the guard reads the wall clock
        RxBus.getInstance().post(BusEvent(21))
        main.idle()
        // Past the two-second guard, event 21 replaces the task.
        assertNotSame(task, a.faceSwapTask)
    }

    @Test
    fun noAdAnswerIn10sOrFailedAdToastsNetworkFailed() {
        val a = openTab()
        // A loader whose show never calls back, so only the timeout ends the wait.
        a.rewardAd = object : RewardAdLoader(55556, 1) {
            override fun show(activity: Activity, type: Int, onShow: Runnable, onClose: Runnable, onFail: Runnable) {}
        }
        make(a, picture())
        // At 9.9 s the mask still shows. By 10.1 s the 10 s timeout has hidden it and toasted the
        // failure.
        main.idleFor(Duration.ofMillis(9900))
        assertEquals(View.VISIBLE, a.waitingMask.visibility)
        main.idleFor(Duration.ofMillis(200))
        assertEquals(View.GONE, a.waitingMask.visibility)
        assertEquals(app.getString(R.string.network_failed), toast())

        // Reward ad id 0 fails at once instead of waiting for the timeout.
        prefs().putInt("reward_ad_id", 0).commit()
        ShadowToast.reset()
        val b = openTab()
        make(b, picture())
        main.idle()
        assertEquals(View.GONE, b.waitingMask.visibility)
        assertEquals(app.getString(R.string.network_failed), toast())
        assertNull(b.loadingDialog)
    }

    @Test
    fun taskErrorDismissesLoadingAndToasts() {
        BillingServer.paid = true
        val a = openTab()
        // A missing picture makes the task fail: the loading dialog closes, the failure is toasted
        // and no saved tip appears.
        make(a, File(app.cacheDir, "missing.png").path)
        assertNotNull(a.loadingDialog)
        idleUntil { a.loadingDialog == null }
        assertEquals(app.getString(R.string.network_failed), toast())
        assertTrue(tips(a).isEmpty())
    }
}
