/*
 * Checks the launch path: SyrovioProvicyActivity asks for agreement on first run and then starts
 * SyrovioSplashActivity. The splash screen either shows ads and moves on to the main screen or,
 * with ads off, picks its next screen from the wallpaper preferences. Started activities are taken
 * one at a time from the application shadow's queue, and StatServer is emptied before each test.
 */
package com.syrovio.xeffect.ui.home

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.cheesecamera.youtuo.studio.R
import com.kwad.sdk.api.KsAdSDK
import com.syrovio.xeffect.idleUntil
import com.syrovio.xeffect.ui.home.agreement.FeijianAgreementView
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.splash.SyrovioSplashActivity
import com.syrovio.xeffect.ui.wallpaper.choose.SyrovioChooseWallpaperActivity
import lib.app.core.config.ad.SplashAdManager
import lib.app.core.state.AppFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import stub.server.StatServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchAndSplashTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Each read removes the next started intent from the queue, so two reads return different
     * intents. It is null when nothing was started.
     */
    private val started: Intent? get() = shadowOf(app).nextStartedActivity
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * By default the activity gets the package's launch intent, as when the app is opened from the
     * home screen.
     */
    private fun launcher(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        Robolectric.buildActivity(SyrovioProvicyActivity::class.java, intent).setup().get()

    /**
     * The wait ends only once an intent is queued, so the non-null assertion on the pop below
     * holds.
     */
    private fun waitStarted(): Intent {
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return started!!
    }

    @Before
    fun clear() = StatServer.events.clear()

    private fun assertOpens(cls: Class<*>, intent: Intent) = assertEquals(cls.name, intent.component!!.className)

    @Test
    fun firstRunAgreeBackAndDisagree() {
        val activity = launcher()
        // On first run the agreement view is the root's first child.
        assertTrue(activity.findViewById<FrameLayout>(R.id.fl_root).getChildAt(0) is FeijianAgreementView)
        // Back before agreeing only shows a toast and keeps the activity open.
        activity.onBackPressed()
        assertEquals("Please read and agree to the agreement first", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.agreement_agree).performClick()
        assertFalse(prefs.getBoolean("need_show_provicy", true))
        // A dialog stays up while app start-up runs after agreeing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val splash = waitStarted()
        assertOpens(SyrovioSplashActivity::class.java, splash)
        // The splash screen is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue(splash.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(activity.isFinishing)
        // Agreeing sets up the ad SDK with the application context.
        assertEquals(app, KsAdSDK.context)
        assertEquals(2, prefs.getInt("privacy_ctr", 0))

        // Setting the flag back replays the first run. Disagreeing keeps the flag true, finishes
        // the activity and starts nothing.
        prefs.edit().putBoolean("need_show_provicy", true).commit()
        val again = launcher()
        again.findViewById<View>(R.id.agreement_disagree).performClick()
        assertTrue(prefs.getBoolean("need_show_provicy", false))
        assertTrue(again.isFinishing)
        assertNull(started)
    }

    @Test
    fun laterRunGoesToSplashAndBroughtToFrontOnlyCloses() {
        prefs.edit().putBoolean("need_show_provicy", false).commit()
        // A BROUGHT_TO_FRONT launch finishes at once and starts nothing.
        val front = launcher(Intent(app, SyrovioProvicyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
        assertTrue(front.isFinishing)
        assertNull(started)
        // Holding the lock that preference lookups take keeps initApp running past the 1 s finish.
        synchronized(Class.forName("android.app.ContextImpl")) {
            val later = Robolectric.buildActivity(SyrovioProvicyActivity::class.java,
                app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // One second of looper time lets the finish timer fire while start-up is still held by
            // the lock.
            looper.idleFor(Duration.ofSeconds(1))
            assertTrue(later.get().isFinishing)
            // Destroying the activity before start-up ends must dismiss its dialog.
            later.pause().stop().destroy()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        // After the lock is released, start-up goes on and still opens the splash screen.
        assertOpens(SyrovioSplashActivity::class.java, waitStarted())
    }

    @Test
    fun adsOnShowBothAdsThenMainAndCleanUp() {
        // These two values turn on the ad path of the splash screen.
        prefs.edit().putString("openSwitch", "1").putInt("count_19", 1).commit()
        val controller = Robolectric.buildActivity(SyrovioSplashActivity::class.java).setup()
        val splash = controller.get()
        // Entering the splash screen records app_f000 and clears the first-open flag.
        assertTrue(StatServer.names().contains("app_f000"))
        assertFalse(prefs.getBoolean("KEY_IS_FIRST_OPEN_SPLASH", true))
        // After 500 ms the splash container holds two views, the countdown is visible and the
        // progress bar, with a maximum of 10000, has already advanced.
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(2, splash.findViewById<ViewGroup>(R.id.splash_container).childCount)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.countDownView).visibility)
        assertTrue(splash.findViewById<ProgressBar>(R.id.progress).run { max == 10000 && progress > 0 })

        // A single ACTION_DOWN on the countdown view is enough to record the jump stat.
        splash.findViewById<View>(R.id.countDownView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertTrue(StatServer.names().contains("open_jump_a000"))
        // The flag is set before the pause and resume cycle. Resume then clears it and records
        // lock_time as the newest stat.
        AppFlags.pendingLockTime = true
        controller.pause().resume()
        assertFalse(AppFlags.pendingLockTime)
        assertEquals("lock_time", StatServer.names().last())

        // Five more seconds let the splash finish and open the main screen.
        looper.idleFor(Duration.ofSeconds(5))
        assertOpens(SyrovioMainActivity::class.java, started!!)
        assertTrue(splash.isFinishing)
        // Destroying the activity clears the static SplashAdManager.instance and the listener of
        // the activity's own manager.
        controller.destroy()
        assertNull(SplashAdManager.instance)
        // The activity's own manager is reached through the Kotlin lazy-delegate field, because it
        // is private.
        val own = splash.javaClass.getDeclaredField("splashAdManager\$delegate").apply { isAccessible = true }.get(splash) as Lazy<*>
        assertNull((own.value as SplashAdManager).listener)
    }

    @Test
    fun adsOffFollowWallpaperBranches() {
        // With splash ads off and the wallpaper setting off, the splash goes straight to the main
        // screen.
        prefs.edit().putBoolean("splash_ad_switch", false).putBoolean("wallpaper_setting", false).commit()
        // Each call builds a new splash activity, so every branch below starts from its own
        // instance.
        fun splash() = Robolectric.buildActivity(SyrovioSplashActivity::class.java).setup().get()
        splash()
        assertOpens(SyrovioMainActivity::class.java, started!!)

        // With the wallpaper setting on, the splash opens the wallpaper chooser with entrance "0".
        prefs.edit().putBoolean("wallpaper_setting", true).commit()
        splash()
        started!!.let {
            assertOpens(SyrovioChooseWallpaperActivity::class.java, it)
            assertEquals("0", it.getStringExtra("key_wallpaper_entrance"))
        }

        prefs.edit().putBoolean("IS_ARGEE_SHOW", true).commit()
        val setter = ComponentName("com.example.gallery", "com.example.gallery.SetAs")
        shadowOf(app.packageManager).addActivityIfNotPresent(setter)
        shadowOf(app.packageManager).addIntentFilterForActivity(setter, IntentFilter(Intent.ACTION_ATTACH_DATA).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*")
        })
        val applying = splash()
        val request = waitStarted()
        assertEquals(Intent.ACTION_ATTACH_DATA, request.action)
        // Feeding back RESULT_OK shows the "Wallpaper set" toast and then opens the main screen.
        shadowOf(applying).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast())
        assertOpens(SyrovioMainActivity::class.java, started!!)
    }
}
