/*
 * Tests the sing picture editor under Robolectric: where its content comes from, pager position
 * and playback, likes, download to the gallery, the make flow, refresh, and the image picker. The
 * make flow is covered for paid users, reward ads, timeout and auto ad. Launch helpers record
 * their intent on a lazily built host activity, and controller() builds the editor from the host's
 * last started intent and idles the looper. StatServer events are cleared before each test and
 * BillingServer.paid is reset after it. Every built editor is paused, stopped and destroyed at the
 * end.
 */
package com.syrovio.xeffect.effect.singpic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.cheesecamera.youtuo.studio.R
import com.effect.incall.bean.ContentInfoBean
import com.effect.incall.common.view.SmallVideoView
import com.syrovio.xeffect.idleUntil
import org.robolectric.android.controller.ActivityController
import com.syrovio.xeffect.ui.album.SyrovioImageSelectorActivity
import lib.frame.core.ad.RewardAdLoader
import lib.frame.core.model.AdEvent
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import shared.core.base.bus.RxBus
import stub.server.BillingServer
import stub.server.StatServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SingPicEditorTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun clear() = StatServer.events.clear()

    private val started = mutableListOf<ActivityController<SingPicEditorActivity>>()

    @After
    fun end() {
        BillingServer.paid = false
        // runCatching keeps one failing controller from stopping the teardown of the rest.
        started.forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun file(name: String, bytes: ByteArray = byteArrayOf(1)) = File(app.filesDir, name).apply { writeBytes(bytes) }

    /**
     * Bean i has mapid i and a GIF file URI for i = 0 or a PNG one otherwise. With video set, it
     * also holds a JSON array string with one video file URI.
     */
    private fun beans(n: Int, video: Boolean = false) = ArrayList((0 until n).map {
        ContentInfoBean(it, if (video) "[\"${file("v$it.mp4").toURI()}\"]" else "", "", "",
            file(if (it == 0) "m$it.gif" else "m$it.png").toURI().toString(), "tpl_$it")
    })

    /**
     * The default intent is the one the host last started, and an idle runs the work posted during
     * setup.
     */
    private fun controller(intent: Intent = shadowOf(host).nextStartedActivity) =
        Robolectric.buildActivity(SingPicEditorActivity::class.java, intent).setup().also { started += it; looper.idle() }

    private fun start(intent: Intent = shadowOf(host).nextStartedActivity) = controller(intent).get()

    private fun ids(a: SingPicEditorActivity) = a.adapter?.items?.map { it.mapid }
    private fun reported() = StatServer.events.last { it.name == "callshow_detail_f000" }.fields["value"]
    /**
     * Holder of the current position; fails if that position is not bound.
     */
    private fun page(a: SingPicEditorActivity) = a.adapter!!.holders[a.adapter!!.currentPosition]!!
    private fun dialog(a: SingPicEditorActivity, name: String) = a.supportFragmentManager.findFragmentByTag(name)
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun contentSources() {
        val intent = Intent(app, SingPicEditorActivity::class.java).putParcelableArrayListExtra("INCALL_DATA", beans(2))
            .putParcelableArrayListExtra("collect_video_url", beans(3))
        // INCALL_DATA is shown unless INCALL_COLLECT is true, in which case the collect_video_url
        // list is shown.
        assertEquals(listOf(0, 1), ids(start(intent)))
        assertEquals(listOf(0, 1, 2), ids(start(Intent(intent).putExtra("INCALL_COLLECT", true))))

        // An empty list leaves the adapter unset.
        SingPicEditorActivity.launch(host, 0, ArrayList())
        assertNull(start().adapter)

        // Selecting 102 loads items 100 to 105 in the background, opens on index 2 and reports
        // 102. The first item's URLs become file: ones.
        SingPicEditorActivity.launchWithSelection(host, 0, 102, 1, false)
        val a = start()
        idleUntil { a.adapter != null }
        assertEquals((100..105).toList(), ids(a))
        assertEquals(2, a.adapter!!.currentPosition)
        assertEquals("102", reported())
        assertTrue(a.contentList[0].videoUrl!!.startsWith("file:") && a.contentList[0].preview!!.startsWith("file:"))
    }

    @Test
    fun pagerClampsAndPlaysWhileStarted() {
        SingPicEditorActivity.launch(host, 7, beans(5, video = true))
        val controller = controller()
        val a = controller.get()
        // Index 7 of 5 items is clamped to 4, and both the detail and sing events report it.
        assertEquals(4, a.adapter!!.currentPosition)
        assertEquals("4", reported())
        assertTrue(StatServer.events.any { it.name == "sing_f000" && it.fields["value"] == "4" })
        // The current page's video view is the one playing, and scrolling moves playback to the
        // new page.
        assertSame(page(a).videoView, SmallVideoView.currentView)
        a.recyclerView.scrollToPosition(3)
        looper.idle()
        assertEquals(3, a.adapter!!.currentPosition)
        assertSame(page(a).videoView, SmallVideoView.currentView)
        controller.pause().stop()
        // Stopping the activity releases playback.
        assertNull(SmallVideoView.currentView)
    }

    @Test
    fun likeIsKeptAcrossScreens() {
        val intent = Intent(app, SingPicEditorActivity::class.java).putParcelableArrayListExtra("INCALL_DATA", beans(2))
        val a = start(intent)
        page(a).likeIcon.performClick()
        // After 1 s the reward dialog is up, the icon shows liked and its scale has settled back
        // to 1.
        looper.idleFor(Duration.ofSeconds(1))
        assertNotNull(dialog(a, "RewardDialog"))
        assertEquals(R.drawable.ic_btn_like_like, shadowOf(page(a).likeIcon.drawable).createdFromResId)
        assertEquals(1f, page(a).likeIcon.scaleX)
        // A new screen with the same intent shows the like, and clicking drops it.
        val b = start(intent)
        val icon: ImageView = page(b).likeIcon
        assertEquals(R.drawable.ic_btn_like_like, shadowOf(icon.drawable).createdFromResId)
        icon.performClick()
        assertEquals(R.drawable.ic_btn_like_default, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun downloadSavesToGallery() {
        val a = editor()
        page(a).downloadButton.performClick()
        a.supportFragmentManager.executePendingTransactions()
        // The loading dialog shows while the download runs, and nothing is scanned yet.
        assertNotNull(dialog(a, "LoadingDialog"))
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty())
        idleUntil { ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() }
        // The saved GIF is scanned, the loading dialog is closed and the reward dialog is shown.
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/gif"))
        assertNull(dialog(a, "LoadingDialog"))
        assertNotNull(dialog(a, "RewardDialog"))
        a.supportFragmentManager.beginTransaction().remove(dialog(a, "RewardDialog")!!).commitNow()
        // A second download shows the reward dialog with no loading dialog.
        page(a).downloadButton.performClick()
        a.supportFragmentManager.executePendingTransactions()
        assertNull(dialog(a, "LoadingDialog"))
        assertNotNull(dialog(a, "RewardDialog"))
    }

    @Test
    fun downloadEndingInBackgroundSavesWithoutDialog() {
        val c = controller(Intent(app, SingPicEditorActivity::class.java).putParcelableArrayListExtra("INCALL_DATA", beans(2)))
        page(c.get()).downloadButton.performClick()
        // A download ending while the editor is stopped still saves, but shows no reward dialog.
        c.pause().stop()
        idleUntil { ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() }
        assertNull(dialog(c.get(), "RewardDialog"))
    }

    /**
     * Writes an 8x8 PNG to filesDir and returns its path; each call rewrites the same file.
     */
    private fun picture(): String {
        val f = File(app.filesDir, "pic.png")
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.path
    }

    /** Taps "make" on the shown page and picks [path] in the picker. */
    private fun make(a: SingPicEditorActivity, path: String) {
        page(a).itemView.findViewById<View>(R.id.tv_set_make).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        // The make button opens the app's image selector with request 1003.
        assertEquals(SyrovioImageSelectorActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1003, started.requestCode)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("key_img_url", path))
    }

    private fun editor() = start(Intent(app, SingPicEditorActivity::class.java).putParcelableArrayListExtra("INCALL_DATA", beans(2)))

    private fun savedResult() = ShadowMediaScannerConnection.getSavedPaths().any { it.contains("result_") }

    @Test
    fun makeFreeWhenAdFreeAndErrorsToast() {
        BillingServer.paid = true
        val a = editor()
        make(a, picture())
        // A paid user makes with no waiting mask, and the result is saved with the unlock dialog
        // closed.
        assertFalse(a.waitingMask.isShown)
        assertTrue("sing_setting_f000" in StatServer.names())
        idleUntil { savedResult() && a.unlockDialog == null }

        // A missing file makes the task fail and toast network_failed.
        make(a, File(app.filesDir, "none.png").path)
        idleUntil { a.unlockDialog == null }
        assertEquals(app.getString(R.string.network_failed), toast())
    }

    @Test
    fun makeWithRewardAdOnceWithinTwoSeconds() {
        val a = editor()
        make(a, picture())
        // The mask shows while the reward ad loads and is gone after one idle, with no unlock
        // dialog yet.
        assertEquals(View.VISIBLE, a.waitingMask.visibility)
        looper.idle()
        assertEquals(View.GONE, a.waitingMask.visibility)
        assertNull(a.unlockDialog)
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(app.getString(R.string.toast_unlock_success), toast())
        RxBus.getInstance().post(AdEvent(20)) // at once: the guard reads the wall clock
        idleUntil { savedResult() && a.unlockDialog == null }
        // AdEvent 20 right after the unlock is ignored, so the make event is sent only once.
        assertEquals(1, StatServer.names().count { it == "sing_setting_f000" })
    }

    @Test
    fun rewardAdTimesOut() {
        val a = editor()
        // A loader whose show never calls back leaves only the timeout.
        a.rewardAd = object : RewardAdLoader(55556, 1) {
            override fun show(activity: Activity, type: Int, onShow: Runnable, onClose: Runnable, onFail: Runnable) {}
        }
        make(a, picture())
        // At 9.9 s the mask still shows. By 10.1 s the 10 s timeout has hidden it and toasted the
        // failure.
        looper.idleFor(Duration.ofMillis(9900))
        assertEquals(View.VISIBLE, a.waitingMask.visibility)
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(View.GONE, a.waitingMask.visibility)
        assertEquals(app.getString(R.string.network_failed), toast())
        assertNull(a.unlockDialog)
    }

    @Test
    fun autoAdLaunchMakesOnceWithoutAd() {
        SingPicEditorActivity.launchWithSelection(host, 0, -1, 0, true)
        val a = start()
        // Robolectric lists every start (also the host's launch above) as "for result": wait for the picker's.
        idleUntil { shadowOf(a).peekNextStartedActivityForResult()?.requestCode == 1003 }
        val started = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("key_img_url", picture()))
        // The picker's answer makes without an ad and clears autoAd, so the automatic make happens
        // once.
        assertTrue("sing_setting_f000" in StatServer.names())
        assertFalse(a.autoAd)
    }

    @Test
    fun refreshMovesFirstItemLast() {
        val a = start(Intent(app, SingPicEditorActivity::class.java).putParcelableArrayListExtra("INCALL_DATA", beans(4)))
        a.onRefresh()
        // After idling 1.5 s the first item has moved to the end; the rest are only checked as a
        // set.
        looper.idleFor(Duration.ofMillis(1500))
        assertEquals(0, ids(a)!!.last())
        assertEquals(setOf(1, 2, 3), ids(a)!!.take(3).toSet())
        // The back button finishes the editor.
        a.backButton.performClick()
        assertTrue(a.isFinishing)
        val one = start(Intent(app, SingPicEditorActivity::class.java).putParcelableArrayListExtra("INCALL_DATA", beans(1)))
        // A single item stays where it is.
        one.onRefresh()
        looper.idleFor(Duration.ofMillis(1500))
        assertEquals(listOf(0), ids(one))
    }
    @Test
    fun pickerReturnsLocalCopyOrNothing() {
        val pick = { Robolectric.buildActivity(SyrovioImageSelectorActivity::class.java, SyrovioImageSelectorActivity.newIntent(host, 12)).setup().get() }
        val p = pick()
        // The selector asks the system for content with ACTION_GET_CONTENT, for a result.
        val ask = shadowOf(p).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.action)
        shadowOf(p).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(File(picture()))))
        assertEquals(Activity.RESULT_OK, shadowOf(p).resultCode)
        // The returned path is a local copy with the same length as the picked file.
        assertEquals(File(picture()).length(), File(shadowOf(p).resultIntent.getStringExtra("key_img_url")!!).length())
        val c = pick()
        // A cancelled pick finishes the selector with no result intent.
        shadowOf(c).receiveResult(shadowOf(c).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(c.isFinishing && shadowOf(c).resultIntent == null)
    }
}
