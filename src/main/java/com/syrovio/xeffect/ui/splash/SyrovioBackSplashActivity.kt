/*
 * Shows a splash screen that races a main ad controller and an optional backup controller in one
 * container. Meanwhile a 10-second timer fills a progress bar. Both controllers come from lazy
 * delegates, so their first access creates them. onDestroy cancels the timer, releases both
 * controllers and clears the static currentAd. The companion object starts the screen, logs taps
 * on the countdown and exposes an activity's backup controller.
 */
package com.syrovio.xeffect.ui.splash

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.CountDownView
import com.cheesecamera.youtuo.studio.R
import lib.base.ad.loader.config.AdConfiguration
import lib.base.ad.loader.listener.AdListener
import lib.common.util.AppUtils
import lib.effect.app.ad.AppConfig
import lib.effect.app.ad.GlobalConfig
import lib.effect.app.ad.splash.SplashAdController
import lib.effect.app.stat.event.EventTracker
import lib.effect.app.ui.splash.BackupDismissCallback
import lib.effect.app.ui.splash.SplashDismissCallback
import lib.effect.app.ui.splash.SplashFailCallback
import lib.effect.app.ui.splash.SplashShowCallback
import lib.effect.app.ui.splash.SplashSkipCallback
import lib.logging.core.util.log.EventLogger

class SyrovioBackSplashActivity : AppCompatActivity() {

    private var isFirstOpen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is written false right away, so only the first creation sees true, even one
        // that later finishes early.
        isFirstOpen = AppUtils.getBoolean(this, "KEY_IS_FIRST_OPEN_SPLASH", true)
        if (isFirstOpen) {
            AppUtils.putBoolean(this, "KEY_IS_FIRST_OPEN_SPLASH", false)
        }

        setContentView(R.layout.activity_splash)

        // Returning here skips attaching, the timer and the loads. onDestroy still runs and then
        // creates both controllers lazily.
        if (!AppConfig.canShowSplash()) {
            finish()
            return
        }

        // This is the first access, so the main controller is created here.
        mainAdController.attach(findViewById(R.id.splash_container))
        backupAdController.attach(findViewById(R.id.splash_container))

        val progress = findViewById<ProgressBar>(R.id.progress)
        progressBar = progress
        progress?.let {
            // The max matches the 10000 ms timer, one unit per millisecond. With 2500 ms left, the
            // progress is 7500.
            progress.max = 10000
        }
        // Ticks come about every 16 ms. onFinish does nothing, so the bar keeps its last tick
        // value.
        countDownTimer = object : CountDownTimer(10000L, 16L) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                this@SyrovioBackSplashActivity.progressBar?.progress = (10000L - millisUntilFinished).toInt()
            }
        }
        // adLoader is nullable, and when it is null no listener is set.
        mainAdController.adLoader?.setAdListener(object : AdListener {
            override fun onAdLoaded(code: Int, message: String?, configuration: AdConfiguration) {
                adLoaded = true
            }
        })
        countDownTimer!!.start()


        // Both branches use a 10000 ms timeout. Only autoSkip differs, and it is true just on the
        // first open.
        if (isFirstOpen) {
            mainAdController.autoSkip = true
            mainAdController.timeoutMs = 10000L
        } else {
            mainAdController.autoSkip = false
            mainAdController.timeoutMs = 10000L
        }

        // The fail and show callbacks are shared by both controllers.
        val onFail = SplashFailCallback(this)
        val showCallback = SplashShowCallback(this)
        // 判断backup广告是否开启
        if (GlobalConfig.getInstance().openSwitch == "1") {
            EventLogger.logEvent("openSwitch", "开启")
            backupAdController.load(
                findViewById(R.id.splash_container),
                this,
                onFail,
                BackupDismissCallback,
                showCallback,
                true
            )
        }

        // Main-load failures go through SplashSkipCallback, which wraps the same onFail.
        mainAdController.load(
            findViewById(R.id.splash_container),
            this,
            SplashSkipCallback(this, onFail),
            SplashDismissCallback(this),
            showCallback
        )
        findViewById<SplashTitleAnimView>(R.id.splash_text).visibility = View.INVISIBLE
        findViewById<CountDownView>(R.id.countDownView).setOnCountDownListener {
        }

        // The handler returns false, so the CountDownView still receives each touch.
        findViewById<CountDownView>(R.id.countDownView).setOnTouchListener { view, event ->
            onSplashTouched(view, event)
        }
    }

    /**
     * MainAdControllerFactory is the lazy initializer, so each activity instance gets its own
     * controller on first use.
     */
    private val mainAdController: SplashAdController by lazy(MainAdControllerFactory)

    private val backupAdController: SplashAdController by lazy(BackupAdControllerFactory)

    private var progressBar: ProgressBar? = null
    private var adLoaded: Boolean = false
    private var countDownTimer: CountDownTimer? = null

    /**
     * Stops the timer and clears both controllers' pending messages, container references and
     * AdCenter listeners, and the static currentAd. This stops them from outliving the activity.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        mainAdController.release()
        backupAdController.release()
        // This field is shared by every controller instance, so clearing it also affects any other
        // live splash.
        SplashAdController.currentAd = null
        super.onDestroy()
    }

    companion object {

        fun launch(context: Context) {
            // The lock check uses App.context, but the given context starts the activity.
            if ((App.context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked) {
                EventTracker.builder().apply { eventName = "ad_lock_load" }.build().send()
            }
            context.startActivity(Intent(context, SyrovioBackSplashActivity::class.java))
        }


        /**
         * Returns false so the CountDownView still handles the touch. Only the touch's first
         * event, ACTION_DOWN, sends an event.
         */
        fun onSplashTouched(view: View?, event: MotionEvent?): Boolean {
            if (event?.action != MotionEvent.ACTION_DOWN) return false
            EventTracker.builder().apply { eventName = "open_jump_a000" }.build().send()
            return false

        }

        /**
         * Passing null throws NullPointerException. A non-null activity gets its backup
         * controller, created now if not yet accessed.
         */
        fun backupControllerOf(activity: SyrovioBackSplashActivity?): SplashAdController {
            return activity?.backupAdController!!
        }
    }
}
