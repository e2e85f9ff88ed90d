/*
 * Checks the settings, about and feedback screens, and the window setup of
 * SyrovioSingleTouchView2Activity. Each click is checked by taking the next started intent from
 * the application shadow: documents open as ACTION_VIEW links, and the other rows open explicit
 * activities. Feedback text is read back from FeedbackServer.received, and messages shown to the
 * user are read from ShadowToast.
 */
package com.syrovio.xeffect.ui.setting

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cheesecamera.youtuo.studio.R
import com.syrovio.xeffect.ui.effect.result.hairstyle.SingleTouchView2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.FeedbackServer

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    /**
     * Removes the intent it returns from the queue, so each click must be followed by exactly one
     * call.
     */
    private fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun settingsRowsOpenPagesAndScreens() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("Settings", activity.findViewById<TextView>(R.id.header_title).text.toString())

        activity.findViewById<TextView>(R.id.setting_tv_user_agreement).performClick()
        nextStarted().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The user agreement row opens a web page through ACTION_VIEW rather than an activity
            // inside the app.
            assertEquals("http://docs.example/app/service.html", it.dataString)
        }
        activity.findViewById<TextView>(R.id.setting_tv_privacy_policy).performClick()
        assertEquals("http://docs.example/app/privacy.html", nextStarted().dataString)
        activity.findViewById<TextView>(R.id.setting_tv_about_us).performClick()
        assertEquals(SyrovioAboutUsActivity::class.java.name, nextStarted().component!!.className)
        activity.findViewById<TextView>(R.id.setting_tv_feedback).performClick()
        assertEquals(SyrovioFeedBackActivity::class.java.name, nextStarted().component!!.className)

        // The header back control finishes the settings screen.
        activity.findViewById<TextView>(R.id.header_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aboutShowsVersionAndLinkedCopyright() {
        val activity = Robolectric.buildActivity(SyrovioAboutUsActivity::class.java).setup().get()
        assertEquals("About us", activity.findViewById<TextView>(R.id.header_title).text.toString())
        assertEquals("Syrovio XEffect", activity.findViewById<TextView>(R.id.about_us_tv_app_name).text.toString())
        assertEquals("v1.0.2", activity.findViewById<TextView>(R.id.about_us_tv_version).text.toString())

        val copyright = activity.findViewById<TextView>(R.id.about_us_tv_copyright)
        val text = copyright.text as Spanned
        val parts = activity.resources.getStringArray(R.array.setting_about_us_copy_right)
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(parts[1], text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString())
        assertEquals(parts[3], text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString())

        // Calling each span's onClick directly, with the TextView as the widget, must open the
        // matching document.
        spans[0].onClick(copyright)
        assertEquals("http://docs.example/app/service.html", nextStarted().dataString)
        spans[1].onClick(copyright)
        assertEquals("http://docs.example/app/privacy.html", nextStarted().dataString)

        // HeaderView's own back control goes through the host's onBackPressed.
        activity.findViewById<TextView>(R.id.header_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun feedbackNeedsTextThenSendsAndCloses() {
        val activity = Robolectric.buildActivity(SyrovioFeedBackActivity::class.java).setup().get()
        val send = activity.findViewById<TextView>(R.id.feedback_btn_send)
        // With no content, sending only shows a toast and keeps the screen open.
        send.performClick()
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        activity.findViewById<EditText>(R.id.feedback_et_content).setText("More effects please")
        send.performClick()
        // The typed text reaches FeedbackServer as is, then a thank-you toast shows and the screen
        // finishes.
        assertEquals("More effects please", FeedbackServer.received.last())
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun singleTouchOpensBehindTransparentBar() {
        val activity = Robolectric.buildActivity(SingleTouchView2Activity::class.java).setup().get()
        // The activity draws behind a transparent status bar, and its layout root has a black
        // background.
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(Color.BLACK, (root.background as ColorDrawable).color) // single_touch_view_main's root
    }
}
