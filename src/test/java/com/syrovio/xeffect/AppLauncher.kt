/*
 * Starts the launcher activity under Robolectric and follows each activity it opens, printing the
 * visible texts of every screen and each new toast. Each round runs 100 ms, then either clicks the
 * view named by -Dclick once it is visible or presses Back once. It then opens the next started
 * activity of this app, cancels requests meant for other apps, and hands a finished child's result
 * back to the parent that asked for it.
 */
package com.syrovio.xeffect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app's start (README), not a test: launcher activity, then each screen it opens, printed. -Dclick=ID, -Dback=true. */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    private val app = RuntimeEnvironment.getApplication()
    private var toasts = 0

    /**
     * Steps in 50 ms slices, so 300 ms gives 6 slices. Each slice has a 2 ms real sleep so
     * background threads can post to the looper.
     */
    private fun run(ms: Long) {
        for (t in 0 until ms step 50) {
            Thread.sleep(2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        while (ShadowToast.shownToastCount() > toasts) println("   toast: " + ShadowToast.getTextOfLatestToast().also { toasts++ })
    }

    private fun texts(v: View, out: MutableList<String>) {
        // Hidden views and their children are skipped.
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    private fun print(a: Activity) {
        val out = mutableListOf<String>()
        texts(a.window.decorView, out)
        // Texts of a dialog that is still showing are printed with the activity's.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView, out) }
        println("== ${a.javaClass.simpleName}: " + out.joinToString(" | "))
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        val a = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        run(300)
        print(a)
        return a
    }

    @Test
    fun start() {
        var click: String? = System.getProperty("click")
        var back = System.getProperty("back") == "true"
        var cur = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val parents = ArrayDeque<Pair<Activity, Intent>>()
        var idle = 0
        // idle counts rounds since the last click, Back or new activity; 150 quiet rounds end the
        // run.
        while (idle++ < 150) {
            run(100)
            val id = app.resources.getIdentifier(click ?: "", "id", app.packageName)
            // A showing dialog is searched before the activity.
            val target = (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id) ?: cur.findViewById<View>(id))
            if (click != null && target?.isShown == true) {
                // A click cancels a pending Back.
                println("-> click $click"); target.performClick(); click = null; back = false; idle = 0
            } else if (back) {
                println("-> Back"); cur.onBackPressed(); back = false; idle = 0
            }
            val next = shadowOf(cur).nextStartedActivityForResult
            if (next != null) {
                idle = 0
                val ours = (next.intent.component ?: next.intent.resolveActivity(app.packageManager))?.packageName == app.packageName
                if (!ours) {
                    println("-> asks Android: ${next.intent.action}; nothing here answers")
                    // A negative request code means a plain start, so only requests for a result
                    // get RESULT_CANCELED.
                    if (next.requestCode >= 0) shadowOf(cur).receiveResult(next.intent, Activity.RESULT_CANCELED, null)
                    continue
                }
                if (next.requestCode >= 0) parents.addLast(cur to next.intent)
                cur = open(next.intent)
            } else if (cur.isFinishing && parents.isNotEmpty()) {
                val (parent, request) = parents.removeLast()
                shadowOf(parent).receiveResult(request, shadowOf(cur).resultCode, shadowOf(cur).resultIntent)
                cur = parent
                print(cur)
            } else if (cur.isFinishing && idle > 20) {
                println("== ${cur.javaClass.simpleName} closed"); return
            }
        }
        println("== stays on ${cur.javaClass.simpleName}")
    }
}
