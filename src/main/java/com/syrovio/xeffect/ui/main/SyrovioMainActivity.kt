/*
 * The main screen, which shows the full-screen user guide on creation until the guide manager
 * reports it as shown.
 */
package com.syrovio.xeffect.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cheesecamera.youtuo.studio.R
import com.syrovio.xeffect.ui.guide.FullscreenStyleUserGuideDlg
import com.syrovio.xeffect.ui.guide.UserGuideMgr
import java.lang.ref.WeakReference

/** The main screen. */
class SyrovioMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (!UserGuideMgr.isGuideShown()) {
            // Held weakly, so the manager's reference doesn't keep a closed screen in memory.
            UserGuideMgr.mainActivityRef = WeakReference(this)
            UserGuideMgr.guideDialog = FullscreenStyleUserGuideDlg(this).also { it.show() }
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, SyrovioMainActivity::class.java)
            // Android refuses to start an activity from a non-activity context without the
            // new-task flag.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
