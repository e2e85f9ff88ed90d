/*
 * Shows a full-screen splash page and then routes the user to ads, the wallpaper flow or the main
 * screen. On create it reads and clears a first-open flag, uploads a launch stat, and starts a
 * 10-second timer that only fills a progress bar. It attaches one container view to two
 * SplashAdManager objects: one built per activity and the shared singleton. It then either asks
 * them to show ads or runs the wallpaper setup, which opens main, opens the choose-wallpaper
 * screen, or prepares a wallpaper whose result comes back in onActivityResult. onDestroy releases
 * both managers and clears the singleton.
 */
package com.syrovio.xeffect.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.syrovio.xeffect.R as XR
import com.syrovio.xeffect.ad.splash.NativeFrameLayout
import com.syrovio.xeffect.ui.CountDownView
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.wallpaper.choose.SyrovioChooseWallpaperActivity
import com.cheesecamera.youtuo.studio.R
import lib.app.core.config.AppConfig
import lib.app.core.config.AppSettings
import lib.app.core.config.ad.SplashAdManager
import lib.app.core.remote.abtest.AbTest
import lib.app.core.remote.stat.Stats
import lib.app.core.state.AppFlags
import lib.app.core.statistic.StatsManager
import lib.app.core.ui.splash.AdCallbackA
import lib.app.core.ui.splash.AdCallbackB
import lib.app.core.ui.splash.NoopAdListener
import lib.app.core.ui.splash.SplashAdListenerA
import lib.app.core.ui.splash.SplashAdListenerB
import lib.app.core.ui.splash.WallpaperCallback
import lib.app.core.ui.wallpaper.common.util.WallpaperUtils
import lib.base.common.util.PrefHelper
import lib.base.event.bus.Notifier
import lib.helper.util.PrefUtils
import lib.logging.core.debug.DebugLog
import shared.core.base.util.ToastHelper
import java.io.File

class SyrovioSplashActivity : AppCompatActivity() {

    // 懒加载，获取开屏广告管理器实例
    private val splashAdManager by lazy { getSplashAdManager() }
    // 每次访问都取全局开屏广告管理器实例
    private val adManagerInstance: SplashAdManager
        get() = getAdManagerInstance()
    private var wallpaperChecked = false // 标记壁纸检查和设置流程是否已执行
    /**
     * Keeps the value read before the preference is overwritten to false; its only use is choosing
     * showSkip.
     */
    private var isFirstOpen = false // 是否是首次打开应用
    private var countDownTimer: CountDownTimer? = null // 自定义倒计时器
    private var progressBar: ProgressBar? = null // 进度条视图

    /**
     * The touch listener below never calls performClick, which is what the lint suppression
     * covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 判断是否是首次打开应用
        isFirstOpen = PrefUtils.getBoolean(
            this,
            "KEY_IS_FIRST_OPEN_SPLASH",
            true
        )
        // The read uses true as its fallback, so only the first launch sees true; the flag is
        // cleared right away, so any later launch sees false even if this one never finishes.
        if (isFirstOpen) {
            // 如果是首次打开，首次打开过后开始写入false
            PrefUtils.putBoolean(this, "KEY_IS_FIRST_OPEN_SPLASH", false)
        }

        // 设置全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The no-title request and these flags come before setContentView because Android requires
        // window features to be requested before content is added.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // 设置布局文件
        setContentView(R.layout.activity_splash)

        // 记录开屏页启动统计事件
        val openEvent = Stats.newBuilder()
        openEvent.operation = "app_f000"
        openEvent.build().upload()

        // 初始化统计管理器并设置SharedPreferences
        StatsManager.init(PrefHelper.getInstance(applicationContext))

        // 初始化自定义倒计时器
        progressBar = findViewById(R.id.progress)
        progressBar?.setMax(10000) // 设置进度条最大值（10000毫秒）
        // Ticks every 16 ms for 10000 ms; for example, with 7500 ms left the bar is set to 2500 of
        // 10000, a quarter full, and finishing triggers no navigation.
        countDownTimer = object : CountDownTimer(10000, 16) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新进度条进度
                val progress = (10000 - millisUntilFinished).toInt()
                progressBar?.setProgress(progress)
            }

            override fun onFinish() {
                // 倒计时完成时不做处理
            }
        }

        // 将开屏广告容器绑定到广告管理器
        adManagerInstance.attach(findViewById<NativeFrameLayout>(XR.id.splash_container))
        // The per-activity manager and the singleton receive the same container view.
        splashAdManager.attach(findViewById<NativeFrameLayout>(XR.id.splash_container))

        // 启动自定义倒计时器
        if (!isFinishing) {
            // Activity未结束时才启动
            countDownTimer!!.start() // 启动自定义倒计时器

            // 开屏行为
            val instance = SplashAdManager.getInstance()
            // Only showSkip depends on first open; the timeout is 10000 ms on both branches, the
            // same length as the progress bar.
            if (isFirstOpen) {
                // 首次进入启动页，显示跳过按钮
                instance.showSkip = true // 显示跳过按钮
                instance.timeout = 10000L // 设置广告超时时间
            } else {
                // 非首次进入启动页，不显示跳过按钮
                instance.showSkip = false // 不显示跳过按钮
                instance.timeout = 10000L // 设置广告超时时间
            }

            // This branch calls neither goToMain nor showWallpaperSetup, so any onward navigation
            // has to come from the objects passed to show, which all receive this activity.
            if (AppConfig.shouldShowSplashAd()) {
                // A广告展示逻辑
                val splashAdListenerA = SplashAdListenerA(this)
                // B广告展示逻辑
                val splashAdListenerB = SplashAdListenerB(this)
                // The setting is compared with the string "1"; any other value skips the
                // per-activity manager but still logs.
                if (AppSettings.getInstance()
                        .openSwitch == "1"
                ) {
                    DebugLog.log("openSwitch", "开启")
                    splashAdManager.show(findViewById<NativeFrameLayout>(XR.id.splash_container), this, splashAdListenerA, NoopAdListener, splashAdListenerB, true)

                } else {
                    DebugLog.log("openSwitch", "不开启")
                }
                // The singleton's show runs whatever the switch says, so with the switch at "1"
                // both managers are asked to fill the same container.
                adManagerInstance.show(
                    findViewById<NativeFrameLayout>(XR.id.splash_container),
                    this,
                    AdCallbackA(this, splashAdListenerA),
                    AdCallbackB(this),
                    splashAdListenerB // 实际展示的广告
                )
            } else {
                // 不展示开屏广告时，进入壁纸设置流程
                if (!wallpaperChecked) { // 在未检查壁纸的情况下，确保壁纸设置逻辑只执行一次
                    showWallpaperSetup()
                    wallpaperChecked = true // 标记检查完成
                }
            }
        }

        // 初始化倒计时视图
        findViewById<CountDownView>(XR.id.countDownView).setOnCountDownListener { onCountDownFinish() }
        // The handler returns false, so the touch is not consumed and the view still does its own
        // handling.
        findViewById<CountDownView>(XR.id.countDownView)
            .setOnTouchListener { v, event -> onSplashTouch(v, event) }
    }

    /**
     * The timer stops, and both managers' pending handler work and listeners are dropped before
     * the instance is cleared, so queued ad callbacks no longer reach this activity.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        splashAdManager.release()
        // 清理资源并重置实例
        val adManagerInstance = getAdManagerInstance()
        adManagerInstance.release()
        Notifier.get().unregister(getAdManagerInstance().callback)
        SplashAdManager.instance = null // 清理开屏广告管理器实例
        super.onDestroy() // 调用父类的 onDestroy 方法
        findViewById<CountDownView>(XR.id.countDownView).stop() // 停止倒计时器
    }

    /**
     * The lock_time stat is uploaded once each time the flag is raised, because the flag is
     * cleared right after the upload.
     */
    public override fun onResume() {
        super.onResume()
        // 记录锁定事件统计事件
        if (AppFlags.pendingLockTime) {
            val lockEvent = Stats.newBuilder()
            lockEvent.operation = "lock_time"
            lockEvent.build().upload()
            AppFlags.pendingLockTime = false // 重置标志
        }
    }

    // 用于在开屏广告展示完成后，跳转到主页面
    private fun goToMain() {
        SyrovioMainActivity.launch(this) // 启动主页面
        // Finishing keeps the splash out of the back stack, so back from main does not return
        // here.
        finish() // 关闭当前页面
    }

    // 另起一页展示壁纸设置流程
    private fun showWallpaperSetup() {
        // 壁纸设置开关，从配置中获取
        val wallpaperSettingEnabled = AbTest.getBoolean(
            933,
            "wallpaper_setting",
            true
        )

        // 在获取壁纸之前，先判断一下壁纸是否已经设置，如果设置的话，就不设置和不展示壁纸流程
        val isSetWallpaper = WallpaperUtils.isSet(baseContext)
        // 开关关闭，或者壁纸已经设置，就不进行壁纸设置流程，直接跳转主界面
        if (isSetWallpaper || !wallpaperSettingEnabled) {
            // The AbTest lookup passes true as its last argument; an existing wallpaper or a false
            // switch skips the whole flow.
            goToMain()
            return
        }
        // 如果没有用户选过，就弹出合规界面
        if (!PrefHelper.getInstance(applicationContext).getBoolean(
                SyrovioChooseWallpaperActivity.PREF_IS_AGREE_SHOW,
                false
            ) || WallpaperUtils.isSet(baseContext)
        ) {
            // PREF_IS_AGREE_SHOW is read with a false fallback, so until the choose screen stores
            // true, the user is sent there with entrance "0", the value that makes it save consent
            // and open main.
            SyrovioChooseWallpaperActivity.launch(this, "0")
            finish()
            return
        }

        // The path is the join of the cache directory and "wallpaper", plus the separator and
        // wallpaper.png; the choose screen builds the same path.
        val wallpaperPath = PrefUtils.join(
            *arrayOf(
                cacheDir.path,
                "wallpaper"
            )
        ) + File.separator + "wallpaper.png"

        val callback = WallpaperCallback(this)
        // Running in lifecycleScope cancels the preparation work when this activity is destroyed.
        WallpaperUtils.prepareWallpaper(lifecycleScope, baseContext, wallpaperPath, callback)
    }

    /**
     * Only WallpaperUtils.REQUEST_CODE is handled, and it opens main on success and on failure
     * alike; after a non-OK result the success toast still appears if the wallpaper reports as
     * set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == WallpaperUtils.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                WallpaperUtils.markSet(baseContext)
                ToastHelper.show(R.string.set_wallpaper_success)
            } else {
                if (WallpaperUtils.isSet(baseContext)) {
                    ToastHelper.show(R.string.set_wallpaper_success)
                }
            }
            goToMain()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        // 获取全局开屏广告管理器
        private fun getAdManagerInstance(): SplashAdManager {

            return SplashAdManager.getInstance()
        }
        private fun getSplashAdManager():SplashAdManager{
            // The factory runs only through the lazy delegate, so each activity instance builds
            // one manager from settings count 19 and 5555.
            return SplashAdManager(
                AppSettings.getInstance()
                    .getCount(19), 5555
            )
        }

        // 倒计时视图结束时的回调方法
        private fun onCountDownFinish() {
        }

        /**
         * Returns false on every path, so the stat is recorded without stopping the countdown
         * view's own touch handling.
         */
        private fun onSplashTouch(v: View, event: MotionEvent): Boolean {
            // Counted once per touch, on its ACTION_DOWN.
            if (event.action != MotionEvent.ACTION_DOWN) return false
            // 记录开屏跳转点击统计事件
            val jumpEvent = Stats.newBuilder()
            jumpEvent.operation = "open_jump_a000"
            jumpEvent.build().upload()
            return false
        }
    }
}
