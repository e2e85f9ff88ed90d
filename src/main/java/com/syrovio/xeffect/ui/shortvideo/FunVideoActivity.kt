/*
 * Hosts a short-video content page in a fragment container under a translucent title bar. It also
 * runs a draw-video ad manager. onCreate loads the content page, swaps its fragment in, adds a
 * load listener and builds the ad manager. The manager is started only if the page reports
 * subscriptions at that moment. onDestroy releases the manager, so it must have been assigned in
 * onCreate.
 */
package com.syrovio.xeffect.ui.shortvideo

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cheesecamera.youtuo.studio.R
import com.cool.base.widget.RippleView
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import lib.base.ui.bar.SystemBarHelper
import lib.effect.app.ad.GlobalConfig
import lib.effect.app.ad.draw.DrawVideoAdManager
import lib.effect.app.ui.video.PageLoadListener

class FunVideoActivity : AppCompatActivity() {
    /**
     * Both lateinit fields are set only in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ksContentPage: KsContentPage
    lateinit var drawVideoAdMgr: DrawVideoAdManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fun_video)
        SystemBarHelper.setLightStatusBar(this)
        SystemBarHelper.setTwoColorNavigationBar(this)
        SystemBarHelper.setTransStatusBar(this, findViewById<FrameLayout>(R.id.fun_video_title_bar))

        findViewById<RippleView>(R.id.fun_video_tv_back).setOnClickListener {
            finish()
        }

        val adScene = KsScene.Builder(0L /* content position id placeholder */).build()
        ksContentPage = KsAdSDK.getLoadManager().loadContentPage(adScene)
        ksContentPage.setAddSubEnable(true)
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // cost of not restoring the swap.
        supportFragmentManager.beginTransaction().replace(
            R.id.fun_video_fl_video_container,
            ksContentPage.fragment
        ).commitAllowingStateLoss()

        ksContentPage.addPageLoadListener(PageLoadListener(this))

        drawVideoAdMgr = DrawVideoAdManager(
            baseContext,
            1051,
            GlobalConfig.getInstance().adSlot,
            "FunVideoAd"
        )

        // This count is checked once, right after loading. A later change does not start the
        // manager.
        if (ksContentPage.subCountInPage > 0) {
            drawVideoAdMgr.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the manager after super.onDestroy, which throws if onCreate failed before
        // drawVideoAdMgr was assigned.
        drawVideoAdMgr.release()
    }
}
