/*
 * Robolectric tests of SyrovioBackSplashActivity cover four cases: a locked, paid device closes it
 * at once; a loaded splash ad shows in splash_container and closes it when it ends; a later open
 * hides the ad's skip control; and with no fill it closes unless the backup loads. Shared static
 * state (StatServer events, SplashAdController.currentAd, BillingServer.paid) is reset around each
 * test. The idle helper advances the main looper clock so that posted and delayed ad callbacks
 * run.
 */
package com.syrovio.xeffect.ui.splash

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cheesecamera.youtuo.studio.R
import com.syrovio.xeffect.ui.CountDownView
import lib.effect.app.ad.splash.SplashAdController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.BillingServer
import stub.server.StatServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BackSplashTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        StatServer.events.clear()
        SplashAdController.currentAd = null
    }

    @After
    fun tearDown() {
        BillingServer.paid = false
    }

    private fun open(): SyrovioBackSplashActivity {
        // launch only asks the host to start the activity, and Robolectric records the intent
        // instead of starting it, so the intent is read back and the activity is built by hand.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SyrovioBackSplashActivity.launch(host)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(SyrovioBackSplashActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the private adLoaded field by name through reflection; renaming that field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private fun adLoaded(a: SyrovioBackSplashActivity) =
        a.javaClass.getDeclaredField("adLoaded").apply { isAccessible = true }.getBoolean(a)

    /**
     * idleFor moves the looper clock forward and runs everything that falls due in that time,
     * including postDelayed work.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun notAllowedClosesAtOnceAndClearsFirstOpen() {
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setKeyguardLocked(true)
        BillingServer.paid = true
        val activity = open()
        assertTrue(activity.isFinishing)
        // Because the list must match exactly, no other stat event may be logged on this path.
        assertEquals(listOf("ad_lock_load"), StatServer.names())
        assertFalse(prefs.getBoolean("KEY_IS_FIRST_OPEN_SPLASH", true))
    }

    @Test
    fun adLoadsShowsAndEndsThenCloses() {
        prefs.edit().putInt("ad_slot_2", 7).commit()
        val activity = open()
        idle(100)
        val container = activity.findViewById<ViewGroup>(R.id.splash_container)
        assertTrue(adLoaded(activity))
        assertEquals(1, container.childCount)
        assertNotNull(SplashAdController.currentAd)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        assertTrue(StatServer.names().contains("splash_main_show"))
        // First open offers the ad's skip control.
        assertEquals(1, ArrayList<View>().also { container.findViewsWithText(it, "Skip", View.FIND_VIEWS_WITH_TEXT) }
            .count { it.visibility == View.VISIBLE })
        assertFalse(activity.isFinishing)

        val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        activity.findViewById<CountDownView>(R.id.countDownView).dispatchTouchEvent(down)
        assertTrue(StatServer.names().contains("open_jump_a000"))

        // 5000 ms reaches AdPlaceholder.SHOW_MS, the stub splash's display time, so its end
        // callback runs and the test expects the activity to close.
        idle(5000)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterOpenHidesSkipAndDestroyClearsCurrentAd() {
        prefs.edit().putInt("ad_slot_2", 7).putBoolean("KEY_IS_FIRST_OPEN_SPLASH", false).putString("openSwitch", "1").commit()
        // Built without a launch intent, unlike open().
        val controller = Robolectric.buildActivity(SyrovioBackSplashActivity::class.java).setup()
        idle(100)
        val container = controller.get().findViewById<ViewGroup>(R.id.splash_container)
        assertEquals(0, ArrayList<View>().also { container.findViewsWithText(it, "Skip", View.FIND_VIEWS_WITH_TEXT) }
            .count { it.visibility == View.VISIBLE })
        controller.pause().stop().destroy()
        // Destroy is expected to clear both the static currentAd and the backup controller's
        // container.
        assertNull(SplashAdController.currentAd)
        assertNull(SyrovioBackSplashActivity.backupControllerOf(controller.get()).container)
    }

    @Test
    fun noFillClosesUnlessTheBackupLoaded() {
        // ad_slot_2 is 0 and ad_slot_19 is 9: the first open expects no fill and a close, and the
        // second open, after openSwitch is set to "1", expects the backup ad.
        prefs.edit().putInt("ad_slot_2", 0).putInt("ad_slot_19", 9).commit()
        val noBackup = open()
        idle(100)
        assertTrue(noBackup.isFinishing)
        assertFalse(adLoaded(noBackup))

        prefs.edit().putString("openSwitch", "1").commit()
        val withBackup = open()
        idle(100)
        assertFalse(withBackup.isFinishing)
        assertEquals(1, withBackup.findViewById<ViewGroup>(R.id.splash_container).childCount)
        assertTrue(StatServer.names().contains("splash_backup_show"))
        idle(5000)
        assertTrue(withBackup.isFinishing)
    }
}
