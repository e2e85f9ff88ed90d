/*
 * Shows the settings screen by setting the header title, styling the status and navigation bars
 * around that header, and giving each row a click action. Rows either finish the activity, hand a
 * fixed page link to AppUtils.openUrl, or start the about-us or feedback activity. All views are
 * looked up by id in activity_setting, so a missing id makes the call throw at creation.
 */
package com.syrovio.xeffect.ui.setting

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syrovio.xeffect.ui.setting.widget.HeaderView
import com.cheesecamera.youtuo.studio.R
import com.cool.base.widget.RippleView
import lib.base.ui.bar.SystemBarHelper
import lib.common.util.AppUtils

class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        findViewById<HeaderView>(R.id.about_us_title_bar).setTitle(getString(R.string.setting_activity_title))

        SystemBarHelper.setLightStatusBar(this)
        SystemBarHelper.setTwoColorNavigationBar(this)
        // Called after both bar styles are applied, and passed the same header that received the
        // title.
        SystemBarHelper.setRebuildLayoutKeepHeight(baseContext, findViewById<HeaderView>(R.id.about_us_title_bar))

        // If this is the header_back inside HeaderView, this listener replaces the onBackPressed
        // one HeaderView set in onFinishInflate, because a view keeps a single click listener.
        findViewById<RippleView>(R.id.header_back).setOnClickListener {
            finish()
        }

        findViewById<RippleView>(R.id.setting_tv_user_agreement).setOnClickListener {
            // Both web rows pass baseContext rather than the activity to AppUtils.openUrl.
            AppUtils.openUrl(baseContext, "http://docs.example/app/service.html")
        }

        findViewById<RippleView>(R.id.setting_tv_privacy_policy).setOnClickListener {
            AppUtils.openUrl(baseContext, "http://docs.example/app/privacy.html")
        }

        findViewById<RippleView>(R.id.setting_tv_about_us).setOnClickListener {
            startActivity(Intent(baseContext, SyrovioAboutUsActivity::class.java))
        }

        findViewById<RippleView>(R.id.setting_tv_feedback).setOnClickListener {
            startActivity(Intent(baseContext, SyrovioFeedBackActivity::class.java))
        }
    }
}
