/*
 * Shows a full-screen, cancelable guide dialog that plays a video bundled in the app and offers a
 * skip button and a try button that starts a purchase. videoView is only assigned in initViews, so
 * onCreate configures and starts the video only if initViews has already run. Each purchase is
 * started with requestCode 19 and loadingState, and the value of loadingState shows or hides the
 * loading group through updateLoading. A ResultEvent carrying 19 records the guide type as shown,
 * reports it to the result listener and dismisses the dialog. While showing, the dialog follows
 * the host activity's resume and pause, and onStop detaches it from the bus and the host
 * lifecycle.
 */
package com.syrovio.xeffect.ui.guide

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieAnimationView
import com.cheesecamera.youtuo.studio.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import shared.app.main.config.AppSettings
import shared.app.main.config.pay.PurchaseHelper
import shared.app.main.config.pay.ResultEvent
import shared.app.main.stats.event.StatisticsApi
import shared.app.main.ui.guide.UserGuideDlg
import shared.app.main.ui.guide.UserGuideTracker
import shared.app.main.ui.store.guide.UserGuideStore
import shared.core.base.bus.RxBus
import shared.core.base.dialog.BaseDialog
import shared.core.base.util.StatusBarHelper

class FullscreenStyleUserGuideDlg(
    private val hostActivity: AppCompatActivity
) : BaseDialog(hostActivity), UserGuideDlg, LifecycleEventObserver {

    override fun layoutId() = R.layout.user_guide_dlg_fullscreen_style

    /**
     * Set by the host; either callback may stay null, and then it is simply not invoked.
     */
    private var skipCallback: (() -> Unit)? = null
    private var resultCallback: ((Int) -> Unit)? = null
    private var videoView: UserGuideVideoView? = null
    private var skipButton: Button? = null
    private var tryAnimation: LottieAnimationView? = null
    private var loadingGroup: Group? = null
    /**
     * Starts false, so the loading group begins hidden; it is handed to every purchase call and
     * observed in onCreate.
     */
    private val loadingState = MutableLiveData(false)
    /**
     * Public so the caller can change it before showing; handleResultEvent stores this value as
     * shown and passes it to the result listener.
     */
    var guideType = 2
    private var purchaseHelper: PurchaseHelper? = null
    /**
     * Tags the purchases started here so that handleResultEvent can tell their results apart from
     * other ResultEvents on the bus.
     */
    private val requestCode = 19
    private var resultSubscription: Disposable? = null

    override fun setOnSkipListener(callback: () -> Unit) {
        skipCallback = callback
    }

    override fun setOnResultListener(callback: (Int) -> Unit) {
        resultCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing the host lifecycle lets onStateChanged resume and pause the video along with
        // the activity, until onStop.
        hostActivity.lifecycle.addObserver(this)
        // The observer is bound to the host rather than the dialog, so it stays registered until
        // the host is destroyed.
        loadingState.observe(hostActivity, this::updateLoading)

        // video
        videoView?.apply {
            GSYVideoOptionBuilder().apply {
                // An android.resource URI built from the package name and the raw resource id, so
                // the video is read from the app's own resources.
                val uri =
                    Uri.parse("android.resource://" + hostActivity.packageName + "/" + R.raw.dujiabianxie)
                q = false
                url = uri.toString()
                videoTitle = "title"
                u = true
                n = false
                o = true
                playTag = "FullscreenStyleUserGuide"
                p = true
                mapHeadData = HashMap()
                k = false
                H = null
                I = null
                J = null
                x = true
            }.build(this)
            // Playback starts as soon as the options have been applied to this player by
            // build(this).
            startPlayLogic()
        }

        // purchase
        purchaseHelper = PurchaseHelper(context, 1056, AppSettings.getInstance().B_VIP_GOODID)

        // Every ResultEvent on the bus reaches this dialog until it is dismissed, and
        // handleResultEvent drops those whose requestCode is not 19.
        resultSubscription = RxBus.getInstance().toFlowable(ResultEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleResultEvent(it) }
    }

    override fun onStop() {
        super.onStop()
        // Dismissed: the dialog leaves the bus and the host's lifecycle.
        resultSubscription?.dispose()
        hostActivity.lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only host resume and pause are mirrored on the player; every other lifecycle event is
        // ignored.
        when (event) {
            Lifecycle.Event.ON_RESUME -> videoView?.onVideoResume(true)
            Lifecycle.Event.ON_PAUSE -> videoView?.onVideoPause()
            else -> {
            }
        }
    }

    override fun show() {
        super.show()
        // Each call to show() sends one statistics event with operation code new_guide_page_f000
        // after the dialog is displayed.
        val builder = StatisticsApi.newEvent()
        builder.operationCode = "new_guide_page_f000"
        builder.build().send()
    }

    override fun initViews(view: View) {
        // Stretches the window to fill the screen and lays content out under the transparent
        // status bar, which is why the skip button gets an extra top margin below.
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT
        // Back can close the dialog; that path does not go through onSkipClicked or
        // handleResultEvent.
        setCancelable(true)
        videoView = findViewById(R.id.fl_video)
        // Taps on the overlay go to onVideoFgClicked, which starts a purchase only when
        // videoClickSwitch is "1".
        findViewById<View>(R.id.view_video_fg).setOnClickListener(this::onVideoFgClicked)
        skipButton = findViewById<Button>(R.id.btn_skip)
            .also {
                // 按状态栏高度下移
                val statusBarHeight = StatusBarHelper.getStatusBarHeight(it.context)
                val lParams = it.layoutParams as ConstraintLayout.LayoutParams
                lParams.topMargin += statusBarHeight
                it.layoutParams = lParams
            }
            .apply { setOnClickListener(this@FullscreenStyleUserGuideDlg::onSkipClicked) }
        // The Lottie animation starts playing at once, and the separate btn_try_fg view receives
        // the clicks.
        tryAnimation = findViewById<LottieAnimationView>(R.id.btn_try).apply { playAnimation() }
        findViewById<View>(R.id.btn_try_fg)
            .apply { setOnClickListener(this@FullscreenStyleUserGuideDlg::onTryClicked) }
        loadingGroup = findViewById(R.id.group_loading)
    }

    private fun handleResultEvent(event: ResultEvent?) {
        // A null event also returns here, since null never equals 19.
        if (event?.requestCode != requestCode) {
            return
        }
        // The type is recorded before the listener runs, and dismiss then triggers onStop, which
        // ends the bus subscription.
        UserGuideStore.getInstance().markTypeShowed(guideType, false)
        resultCallback?.invoke(guideType)
        dismiss()
    }

    private fun onSkipClicked(view: View) {
        // The order is fixed: the skip listener runs first, then the dialog closes, then the click
        // is tracked with code "2".
        skipCallback?.invoke()
        dismiss()
        UserGuideTracker.onGuideClick("2", "")
    }

    private fun onTryClicked(view: View) {
        // This does not dismiss the dialog; it stays up until a ResultEvent with requestCode 19
        // arrives, or the user skips or cancels.
        purchaseHelper?.purchase(hostActivity, loadingState, requestCode,false)
        UserGuideTracker.onGuideClick("1", "1")
    }

    private fun onVideoFgClicked(view: View) {
        // Any other value, including null, makes the tap do nothing.
        if ("1" == AppSettings.getInstance().videoClickSwitch) {
            purchaseHelper?.purchase(hostActivity, loadingState, requestCode,false)
            UserGuideTracker.onGuideClick("1", "2")
        }
    }

    private fun updateLoading(loading: Boolean?) {
        // A null value counts as not loading.
        loadingGroup?.isVisible = loading ?: false
    }
}
