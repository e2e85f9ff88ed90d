/*
 * Robolectric tests of SyrovioChooseWallpaperActivity's consent and wallpaper flow: the privacy
 * dialog or the agreement checkbox must be accepted before the wallpaper request starts. Once that
 * request ends, whether the wallpaper was set or nothing could set it, the activity finishes into
 * SyrovioMainActivity with consent saved in default preferences. privacy_ctr chooses whether the
 * box starts checked, and started activities are read from the application's shadow. The last test
 * checks that SyrovioMainActivity.launch works from the application context.
 */
package com.syrovio.xeffect.ui.wallpaper

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Spanned
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.cheesecamera.youtuo.studio.R
import com.syrovio.xeffect.idleUntil
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.wallpaper.choose.SyrovioChooseWallpaperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shared.app.main.ui.store.guide.UserGuideStore
import stub.server.StatServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChooseWallpaperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * nextStartedActivity removes the intent it returns, so each read gives the next one, or null
     * when none is left.
     */
    private val started get() = shadowOf(app).nextStartedActivity

    private fun open(): SyrovioChooseWallpaperActivity {
        // Launched from the application context; the recorded intent is then used to build the
        // activity.
        SyrovioChooseWallpaperActivity.launch(app, "0")
        return Robolectric.buildActivity(SyrovioChooseWallpaperActivity::class.java, started).setup().get()
    }

    @Test
    fun dialogAgreeStartsWallpaperAndGoesMainWhenNothingCanSetIt() {
        val activity = open()
        val tips = activity.findViewById<TextView>(R.id.choose_wallpaper_tv_tips).text as Spanned
        val links = tips.getSpans(0, tips.length, URLSpan::class.java).map { tips.subSequence(tips.getSpanStart(it), tips.getSpanEnd(it)).toString() }
        assertEquals(setOf("User Agreement", "Privacy Policy"), links.toSet())
        assertEquals(2, tips.getSpans(0, tips.length, UnderlineSpan::class.java).size)

        val dialog = ShadowDialog.getLatestDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.choose_wallpaper_tv_confirm).visibility)
        dialog.findViewById<View>(R.id.fl_agree).performClick()
        assertFalse(prefs.getBoolean("need_show_provicy", true))
        assertFalse(dialog.isShowing)
        // No activity in this test handles ACTION_ATTACH_DATA, so the flow is expected to skip
        // setting the wallpaper and go straight to the main screen.
        idleUntil { activity.isFinishing }
        assertEquals(SyrovioMainActivity::class.java.name, started.component!!.className)
        assertTrue(File(app.cacheDir, "wallpaper/wallpaper.png").length() > 0)
    }

    @Test
    fun checkboxGatesConfirmThenResultOpensMainAndSavesConsent() {
        val setter = ComponentName("com.example.gallery", "com.example.gallery.SetAs")
        shadowOf(app.packageManager).addActivityIfNotPresent(setter)
        // An implicit startActivity only resolves to activities whose filter has CATEGORY_DEFAULT,
        // so the fake setter needs it.
        shadowOf(app.packageManager).addIntentFilterForActivity(setter, IntentFilter(Intent.ACTION_ATTACH_DATA).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*")
        })
        prefs.edit().putInt("privacy_ctr", 1).commit()
        val activity = open()
        val box = activity.findViewById<AppCompatCheckBox>(R.id.choose_wallpaper_cb_agreement)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.choose_wallpaper_tv_tips).visibility)
        assertFalse(box.isChecked)
        activity.findViewById<View>(R.id.choose_wallpaper_tv_confirm).performClick()
        assertEquals("Please read and agree to the agreement first", ShadowToast.getTextOfLatestToast())
        assertNull(started)

        activity.findViewById<View>(R.id.choose_wallpaper_cb_agreement_ly).performClick()
        assertTrue(box.isChecked)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.choose_wallpaper_tv_confirm).performClick()
        // "ver" is dropped from the fields so the comparison does not depend on its value; last
        // picks the newest start_a000 event.
        assertEquals(mapOf("position" to "0", "extra" to "0"), StatServer.events.last { it.name == "start_a000" }.fields - "ver")
        // peekNextStartedActivity leaves the intent in place, so the read of started on the next
        // line still gets it.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val request = started
        assertEquals(Intent.ACTION_ATTACH_DATA, request.action)
        assertEquals("content", request.data!!.scheme)

        // Delivers RESULT_OK for that request to the activity's onActivityResult, as if the setter
        // had finished.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast())
        assertEquals(SyrovioMainActivity::class.java.name, started.component!!.className)
        assertFalse(prefs.getBoolean("need_show_provicy", true))
        assertTrue(prefs.getBoolean("IS_ARGEE_SHOW", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ctr0PrechecksBoxAndAgreedStartsWallpaperAtOnce() {
        prefs.edit().putInt("privacy_ctr", 0).commit()
        // With privacy_ctr at 0, the box is expected to start checked.
        assertTrue(open().findViewById<AppCompatCheckBox>(R.id.choose_wallpaper_cb_agreement).isChecked)
        // With consent already given, the next open is expected to start the wallpaper flow
        // without any click and finish into the main screen.
        prefs.edit().putBoolean("need_show_provicy", false).commit()
        val activity = open()
        idleUntil { activity.isFinishing }
        assertEquals(SyrovioMainActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun mainLaunchOpensFromAnyContext() {
        UserGuideStore.getInstance().markTypeShowed(2, true) // the guide has its own test
        SyrovioMainActivity.launch(app)
        val intent = started
        // Starting an activity from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertFalse(Robolectric.buildActivity(SyrovioMainActivity::class.java, intent).setup().get().isFinishing)
    }
}
