/*
 * Runs the screen shown when the user leaves the app (exitType 0) or after an effect result is
 * saved (any other exitType), with a native ad, optional reward video and an interstitial on the
 * way out. Launcher.start passes the type and image path as extras; onCreate reads them, picks the
 * native ad module and id, uploads a stat event, switches the layout, binds the award handler,
 * loads the ad and may request the reward task. Leaving goes through tryShowExitAd, which either
 * finishes at once or shows an insert ad whose loading state drives the overlay handled in
 * onRewardLoadingChanged. The screen also finishes on an RxBus AdEvent of type 12, on native ad
 * close, and on click or failure in exit mode; onDestroy detaches every listener.
 */
package com.syrovio.xeffect.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.syrovio.xeffect.App
import com.syrovio.xeffect.R
import com.syrovio.xeffect.ui.effect.result.RewardLoadingView
import com.cool.libcoolmoney.api.entity.Award
import com.cool.libcoolmoney.data.repo.CoolMoneyRepo

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import base.app.core.ui.exit.ExitAwardListener
import base.app.core.ui.exit.ExitRewardCallback
import base.app.core.ui.exit.AppExitViewModel
import base.app.core.ui.money.MoneyViewModel
import base.app.core.ui.effect.loading.RewardLoadingListener
import base.app.core.ad.helper.NativeAdHelper
import base.app.core.ad.helper.BannerAdMgr
import lib.frame.core.model.AdEvent
import base.app.core.ad.insert.InsertAdMgr
import base.app.core.ad.AdIdConfig
import base.app.core.ad.AppConfig
import base.app.core.util.StatConfig
import base.app.core.stat.event.StatEvents
import base.sdk.common.util.SystemBarUtil
import shared.core.base.bus.RxBus
import base.sdk.common.app.BaseApplication
import base.sdk.adswitch.config.entity.AdIndex
import base.sdk.adswitch.manager.provider.AdSwitchProvider
import base.sdk.ad.load.AdManager
import base.sdk.ad.load.listener.SimpleAdListener
import base.sdk.ad.load.callback.AdListener
import base.sdk.ad.load.config.AdConfiguration
import base.sdk.ad.load.data.AdData
import base.sdk.money.ad.AdMgrHolder
import base.sdk.money.ad.dialog.DialogAdMgr
import base.sdk.money.net.MoneyService
import base.sdk.money.net.repo.BaseMoneyRepo
import base.sdk.money.task.MoneyTask
import base.sdk.money.reward.video.VideoTask


/**
 * @Desc 退出的时候看视频奖励弹框
 */
class AppExitAdActivity : AppCompatActivity() {
    /**
     * Created in onCreate and set to null in onDestroy; the listener callbacks reach it only
     * through ?., so they do nothing once it is cleared.
     */
    private var adHelper: NativeAdHelper? = null
    /**
     * 0 selects app-exit mode, which is also the default when the extra is absent; other values
     * pick the save-page layout and become the stat entrance.
     */
    private var exitType = 0
    private lateinit var moneyViewModel: MoneyViewModel // 金币
    private lateinit var mViewModel: AppExitViewModel
    private var rewardItem: MoneyTask? = null
    /**
     * Null extras become an empty string; Glide loads it only in save-page mode.
     */
    private var imgUrl: String = ""

    /**
     * A new repo per activity instance, passed to VideoTask.requestReward in onCreate.
     */
    private var coolMoneyRepo: BaseMoneyRepo = CoolMoneyRepo(MoneyService.getInstance())

    object Launcher {
        // 开始查看
        fun start(context: Context, exitType: Int, imgUrl: String?, activity: Activity) {
            val intent = Intent(context, AppExitAdActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("app_exit_type", exitType)
            intent.putExtra("app_exit_img_url", imgUrl)
            context.startActivity(intent)
        }


    }

    private var instance: AppExitAdActivity? = null
    private val awardLiveData = MutableLiveData<Award>()
    private val loadingState = MutableLiveData<Int>()

    /**
     * The position id comes from the ad switch config; onDestroy uses the module id of this
     * holder's current request, if any, to remove the SDK listener.
     */
    private val dialogAd: AdMgrHolder<DialogAdMgr> = AdMgrHolder(
        AdSwitchProvider.adSwitchMgr.getPosId(AdIndex.INDEX_DIALOG_INFO_AD), AdDialogFactory
    )

    /**
     * Built only when .value is first read, with this activity as owner.
     */
    private val bannerAdLazy = lazy {
        BannerAdMgr(
            App.getContext(),
            18022,
            AdSwitchProvider.adSwitchMgr.getPosId(AdIndex.INDEX_DIALOG_INFO_AD),
            "RecDialogBannerAdMgr",
            ownerActivity = this
        )
    }
    /**
     * Nullable and var so onDestroy can drop the reference after removing it from adHelper.
     */
    private var adListener: AdListener? =
        object : SimpleAdListener() {
            override fun onAdClicked(
                configuration: AdConfiguration,
                data: AdData
            ) {
                // In exit mode a click closes the screen; on the save page the helper loads a
                // fresh native ad instead.
                if (exitType == 0) {
                    finish()
                } else {
                    adHelper?.loadAd(this@AppExitAdActivity)
                }
            }

            override fun onAdClosed(
                configuration: AdConfiguration,
                data: AdData
            ) {
                // 关闭界面
                getAdContainer().removeAllViews()
                // Emptied and hidden before finishing so the closed ad view is not left attached.
                getAdContainer().visibility = View.GONE
                finish()
            }

            override fun onAdLoaded(
                index: Int,
                data: AdData,
                flag: Boolean,
                configuration: AdConfiguration
            ) {
                // The container starts hidden in onCreate and becomes visible only when showAd
                // reports success.
                adHelper?.let {
                    if (it.showAd(
                            getAdContainer(),
                            RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    ) {
                        findViewById<FrameLayout>(R.id.exit_app_ad_container)
                            .visibility = View.VISIBLE
                    }
                }
            }

            override fun onAdShowed(
                configuration: AdConfiguration,
                data: AdData
            ) {
            }

            override fun onAdFail(
                code: Int,
                message: String?,
                configuration: AdConfiguration
            ) {
                // Only exit mode closes on failure; the save page stays usable without the ad.
                if (exitType == 0) {
                    finish()
                }
            }
        }

    /**
     * Subscribed during construction, before onCreate, and disposed in onDestroy; results are
     * delivered on the main thread so finish runs there.
     */
    private val subscription =
        RxBus.getInstance().toObservable(AdEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { finishOnExitAdClosed(event = it) }

    private fun finishOnExitAdClosed(event: AdEvent) {
        // 12 is the same value tryShowExitAd passes to InsertAdMgr.show; every other event type is
        // ignored.
        if (event.type == 12) {
            finish()
        }
    }

    /**
     * super is not called, so back never closes the screen directly; tryShowExitAd decides whether
     * to finish.
     */
    override fun onBackPressed() {
        tryShowExitAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cheesecamera.youtuo.studio.R.layout.exit_app_ad)
        SystemBarUtil.applyImmersive(this)
        SystemBarUtil.applyStatusBarStyle(this)
        findViewById<ImageView>(R.id.result_save_success_back).setImageResource(com.cheesecamera.youtuo.studio.R.drawable.white_ic_back)
        instance = this
        // Both ViewModels are scoped to this activity and kept across configuration changes.
        moneyViewModel = ViewModelProvider(this).get(MoneyViewModel::class.java)

        mViewModel = ViewModelProvider(this).get(AppExitViewModel::class.java)


        // Hidden until onAdLoaded shows an ad successfully.
        findViewById<FrameLayout>(R.id.exit_app_ad_container).visibility = View.GONE
        exitType = intent.getIntExtra("app_exit_type", 0)// 获取 退出界面类型
        imgUrl = intent.getStringExtra("app_exit_img_url") ?: ""// 获取退出界面图片路径

        // Example: exitType 0 gives module 1031, ad id 9921, fromSavePage false; exitType 5 gives
        // module 1032, the configured native id and true.
        var adId = AdIdConfig.getInstance().nativeAdId
        val moduleId: Int
        val fromSavePage: Boolean
        if (exitType == 0) {
            moduleId = 1031
            adId = 9921
            fromSavePage = false
        } else {
            moduleId = 1032
            fromSavePage = true
        }
        adHelper = NativeAdHelper(
            this,
            moduleId,
            adId,
            fromSavePage
        )


        // 调整广告视图
        adHelper?.adRequest?.setAdViewAdjuster { ad ->
            NativeAdHelper.adjustAdSize(320f, ad)
        }

        if (exitType == 0) {
            StatEvents.builder().apply { operation = "sign_out_page_f000" }.build().upload()// 打点
        } else {
            // Example with useFeatureNames on: exitType 5 sends entrance "cut", exitType 7 falls
            // to else and sends "7"; with it off the number string is sent.
            var effectName = exitType.toString()
            if (StatConfig.useFeatureNames) {
                effectName = when (exitType) {
                    1 -> {
                        "age"
                    }
                    2 -> {
                        "cart"
                    }
                    3 -> {
                        "filter"
                    }
                    5 -> {
                        "cut"
                    }
                    11 -> {
                        "hair"
                    }
                    12 -> {
                        "face"
                    }
                    13 -> {
                        "baby"
                    }
                    19 -> {
                        "wipe"
                    }
                    else -> {
                        exitType.toString()
                    }
                }
                StatEvents.builder().apply {
                    operation = "save_page_f000"
                    entrance = effectName
                }.build().upload()// 打点
            } else {
                StatEvents.builder().apply {
                    operation = "save_page_f000"
                    entrance = effectName
                }.build().upload()// 打点
            }
        }

        // Exit mode hides the save layout and back button and shows a fixed animated image sized
        // from two dimens; save-page mode shows the saved image and routes its back button through
        // tryShowExitAd.
        if (exitType == 0) {
            findViewById<ConstraintLayout>(R.id.exit_app_ad_save_layout).visibility = View.GONE
            findViewById<ImageView>(R.id.result_save_success_back).visibility = View.GONE
            findViewById<ImageView>(R.id.exit_app_ad_gif).visibility = View.VISIBLE
            val w = resources.getDimension(com.cheesecamera.youtuo.studio.R.dimen.distance200).toInt()
            val h = resources.getDimension(com.cheesecamera.youtuo.studio.R.dimen.distance120).toInt()
            Glide.with(this).load(com.cheesecamera.youtuo.studio.R.drawable.app_exit_ad).override(w, h).into(findViewById<ImageView>(R.id.exit_app_ad_gif))
        } else {
            findViewById<ConstraintLayout>(R.id.exit_app_ad_save_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.exit_app_ad_gif).visibility = View.GONE
            findViewById<ImageView>(R.id.result_save_success_back)
                .setOnClickListener {
                    tryShowExitAd()
                }
            Glide.with(this).load(imgUrl)
                .into(findViewById<ImageView>(R.id.result_save_success_icon_item))
        }

        // The handler follows this activity's lifecycle; ExitAwardListener is registered under the
        // EXIT_AWARD key.
        moneyViewModel.awardHandler.bindLifecycle(this)
        moneyViewModel.awardHandler.addListener(ExitRewardCallback.EXIT_AWARD, ExitAwardListener(this@AppExitAdActivity))

        // The same LiveData is handed to InsertAdMgr.show in tryShowExitAd, so that ad's loading
        // toggles the overlay.
        mViewModel.loadingLiveData.observe(this, Observer { onRewardLoadingChanged(this, it) })

        adHelper?.loadAd(this)
        // The callbacks in adListener are what show the container or finish the screen after this
        // load request.
        adHelper?.addAdListener(adListener)

        if (AppConfig.isRewardVideoEnabled()) {
            // Task 70 is kept only when it is a VideoTask; otherwise rewardItem is null and no
            // reward is requested.
            val task = moneyViewModel.taskManager.getTask(70)
            val videoTask = if (task == null || task !is VideoTask) {
                null
            } else {
                task
            }
            rewardItem = videoTask
            loadingState.value = 1
            videoTask?.let {
                it.requestReward(coolMoneyRepo, ExitRewardCallback(this, it))
            }
        }
    }

    /**
     * Disposing the subscription stops later finish events; the listener is removed before the
     * helper is destroyed, and both references are nulled.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription.dispose()
        adHelper?.removeAdListener(adListener)
        adHelper?.destroy()
        adHelper = null
        adListener = null
        dialogAd.getCurrent()?.adRequest?.let {
            AdManager.getInstance().removeSdkAdListener(it.params.moduleId)
        }
    }

    /**
     * When the config switch is closed the screen simply finishes; otherwise the insert ad manager
     * is created once per ViewModel with the application context and reused on later back presses.
     */
    fun tryShowExitAd() {
        if (AdSwitchProvider.adSwitchMgr.isConfigSwitchOpen()) {
            if (mViewModel.insertAdMgr == null) {
                val applicationContext = mViewModel.app.applicationContext
                mViewModel.insertAdMgr =
                    InsertAdMgr(
                        applicationContext,
                        1054,
                        AdIdConfig.getInstance().insertAdId
                    )
            }
            // Non-null here because the branch above assigns it when missing.
            mViewModel.insertAdMgr!!.show(this, mViewModel.loadingLiveData, 12, false)
        } else {
            finish()
        }
    }

    /**
     * Looked up on each call rather than cached.
     */
    fun getAdContainer(): ViewGroup = findViewById<FrameLayout>(R.id.exit_app_ad_container)

    companion object {
        // Kept in the companion and given the activity explicitly; true starts the animated
        // loading overlay, false hides it and stops it.
        private fun onRewardLoadingChanged(activity: AppExitAdActivity, isLoading: Boolean) {
            if (isLoading) {
                val loadingView =
                    activity.findViewById<RewardLoadingView>(R.id.app_exit_reward_loading_view)
                // optionalTransform applies FitCenter to each animated WebP frame only when the
                // resource decodes as a WebpDrawable.
                val transformation = com.bumptech.glide.load.resource.bitmap.FitCenter()
                val builder = Glide.with(loadingView).load(com.cheesecamera.youtuo.studio.R.drawable.reward_video_loading)
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
                builder.listener(RewardLoadingListener())
                builder.into(loadingView.findViewById<ImageView>(R.id.reward_iv_loading_view))
                loadingView.visibility = View.VISIBLE
                loadingView.isRunning = true
            } else {
                val loadingView =
                    activity.findViewById<RewardLoadingView>(R.id.app_exit_reward_loading_view)
                loadingView.visibility = View.GONE
                loadingView.isRunning = false
            }
        }
    }

    /**
     * Serves as the (Int) -> DialogAdMgr factory handed to AdMgrHolder; each invoke builds a new
     * DialogAdMgr for the given position id with a fixed module value and tag.
     */
    object AdDialogFactory : Function1<Int, DialogAdMgr> {
        override fun invoke(posId: Int): DialogAdMgr {
            return DialogAdMgr(
                BaseApplication.getContext(),
                9132,
                posId,
                "AdMgrSavePicDoubleDialog"
            )
        }
    }
}
