/*
 * Collects user consent and then sets a wallpaper before moving on to the main screen. initView
 * picks one of three paths from the PREF_NEED_SHOW_PROVICY preference and the privacy_ctr AbTest
 * value: a dialog that cannot be cancelled (privacyState 0), an inline checkbox (privacyState 1),
 * or straight to the preview when consent is already stored. loadWallpaperPreview prepares a
 * wallpaper and asks WallpaperUtils.apply to set it; if nothing is started, it returns to main.
 * onWallpaperResult stores consent according to privacyState, but only for entrance "0", and then
 * finishes. The listener bodies live in the companion and reach the activity through a self
 * parameter.
 */
package com.syrovio.xeffect.ui.wallpaper.choose

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.syrovio.xeffect.R as XR
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.wallpaper.core.BaseSetWallpaperActivity
import com.syrovio.xeffect.ui.wallpaper.widget.WallpaperItemView
import com.cool.base.widget.RippleView
import com.cheesecamera.youtuo.studio.R
import lib.app.core.remote.abtest.AbTest
import lib.app.core.remote.stat.Stats
import lib.app.core.ui.wallpaper.DefaultWallpapers
import lib.app.core.ui.wallpaper.choose.ChooseWallpaperViewModel
import lib.app.core.ui.wallpaper.common.model.WallpaperInfo
import lib.app.core.ui.wallpaper.common.model.WallpaperRequest
import lib.app.core.ui.wallpaper.common.util.WallpaperUtils
import lib.base.common.util.ClickGuard
import lib.base.common.util.PrefHelper
import lib.base.common.util.ToastUtils
import lib.helper.util.PrefUtils
import java.io.File

class SyrovioChooseWallpaperActivity : BaseSetWallpaperActivity() {
    private val itemViews: Array<WallpaperItemView?> = arrayOfNulls<WallpaperItemView>(4)
    private var entrance: String? = null
    /**
     * Starts true, so on the dialog and direct paths the back key and confirm go ahead; the inline
     * path overwrites it with the checkbox state.
     */
    private var isAgreed = true
    private val clickGuard = ClickGuard()
    private val handler = Handler()
    /**
     * Stays -1 when consent was already stored, and in that case onWallpaperResult writes no
     * preferences.
     */
    private var privacyState = -1

    public override fun getLayoutResId(): Int {
        return R.layout.activity_provicy // 返回布局文件
    }

    public override fun initView() {
        // 初始化ViewModel
        val viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(getApplication())
        ).get(
            ChooseWallpaperViewModel::class.java
        )

        // 获取入口参数
        entrance = if (getIntent() != null)
            // Stays null when no extra is passed; only "0" makes onWallpaperResult launch main and
            // store consent.
            getIntent().getStringExtra("key_wallpaper_entrance")
        else
            null

        // 设置用户协议链接
        val userAgreement = resources.getString(R.string.user_agreement) // 用户协议文本
        val privacyPolicy = resources.getString(R.string.privacy_policy) // 隐私政策文本

        // Both link names are put into the sentence here, and applyLinkSpan later finds them again
        // by searching the text.
        val desc = resources.getString(R.string.use_agreement_text, userAgreement, privacyPolicy) // 协议文本

        val spanText = SpannableString(desc)
        // 设置隐私政策链接
        applyLinkSpan(
            spanText,
            privacyPolicy,
            "http://resource.example/docs/privacy.html",
            false
        )

        // 设置用户协议链接
        applyLinkSpan(
            spanText,
            userAgreement,
            "http://resource.example/docs/service.html",
            false
        )

        // 设置协议文本
        findViewById<TextView>(XR.id.choose_wallpaper_tv_tips).setText(spanText)
        // LinkMovementMethod is what makes taps on the URLSpans open their links.
        findViewById<TextView>(XR.id.choose_wallpaper_tv_tips)
            .movementMethod = LinkMovementMethod.getInstance()

        // 记录启动事件
        val startEvent = Stats.newBuilder()
        startEvent.operation = "start_f000"
        startEvent.build().upload()

        // 判断是否需要显示隐私政策弹窗
        if (PrefUtils.getBoolean(this, PREF_NEED_SHOW_PROVICY, true)) {
            // 获取隐私政策弹窗控制值
            if (AbTest.getInt(
                    932,
                    "privacy_ctr",
                    PRIVACY_CTR_VALUE
                ) == PRIVACY_CTR_VALUE
            ) {
                // 显示隐私政策弹窗
                val policyDialog = AlertDialog.Builder(
                    this,
                    R.style.ex_custom_dialog
                ).show()
                // The dialog path is taken when privacy_ctr equals PRIVACY_CTR_VALUE (2); because
                // it cannot be cancelled, fl_agree is the only way out.
                policyDialog.setCancelable(false) // 弹窗不可取消

                // show() has already run, so the window exists; the views below are looked up in
                // dialog_prolicy inside that window, not in the activity layout.
                val window = policyDialog.window!!
                window.setContentView(R.layout.dialog_prolicy)

                // 设置同意按钮点击事件
                window.findViewById<LinearLayout>(R.id.fl_agree).setOnClickListener { view ->
                    onDialogAgreeClick(
                        this, policyDialog, view
                    )
                }

                // 显示协议文本
                val tvPolicy = window.findViewById<TextView>(R.id.tv_policy)
                val dialogDesc =
                    resources.getString(R.string.use_agreement_text_dialog, userAgreement, privacyPolicy)
                val dialogSpanText = SpannableString(dialogDesc)

                // 设置隐私政策链接
                applyLinkSpan(
                    dialogSpanText,
                    privacyPolicy,
                    "http://resource.example/docs/privacy.html",
                    true
                )
                // 设置用户协议链接
                applyLinkSpan(
                    dialogSpanText,
                    userAgreement,
                    "http://resource.example/docs/service.html",
                    true
                )
                tvPolicy.setText(dialogSpanText)
                tvPolicy.movementMethod = LinkMovementMethod.getInstance()
                privacyState = 0
            } else {
                // 显示弹窗界面
                findViewById<FrameLayout>(XR.id.choose_wallpaper_cb_agreement_ly)
                    .setVisibility(View.VISIBLE)
                findViewById<TextView>(XR.id.choose_wallpaper_tv_tips)
                    .setVisibility(View.VISIBLE)
                findViewById<TextView>(XR.id.tv_company).setVisibility(View.VISIBLE)

                findViewById<RippleView>(XR.id.choose_wallpaper_tv_confirm)
                    .setVisibility(View.VISIBLE)
                // The checkbox starts checked only when privacy_ctr, read with 0 as the fallback,
                // equals 0; with 1 it starts unchecked and confirm shows the notice.
                findViewById<AppCompatCheckBox>(XR.id.choose_wallpaper_cb_agreement)
                    .setChecked(
                        AbTest.getInt(
                            932, "privacy_ctr",
                            0
                        ) == 0
                    )
                // Copies the preset state so confirm and back follow it before the user taps
                // anything.
                isAgreed =
                    findViewById<AppCompatCheckBox>(XR.id.choose_wallpaper_cb_agreement)
                        .isChecked
                privacyState = 1
            }
        } else {
            // Consent is already stored, so the screen goes straight to setting the wallpaper with
            // no agreement UI.
            loadWallpaperPreview() // 加载壁纸预览
        }
    }

    /**
     * 加载壁纸预览
     */
    private fun loadWallpaperPreview() {
        // 获取壁纸文件路径
        val wallpaperPath = PrefUtils.join(
            *arrayOf<String?>(
                getCacheDir().getPath(),
                "wallpaper"
            )
        ) + File.separator + "wallpaper.png"

        // 准备壁纸
        WallpaperUtils.prepareWallpaper(
            lifecycleScope,
            baseContext,
            wallpaperPath
        ) { wallpaperInfo ->
            // 如果壁纸信息为空，获取默认壁纸信息
            val wallpaper = wallpaperInfo ?: DefaultWallpapers.create(
                baseContext,
                "4"
            )
            // 预览壁纸的URI
            val previewInfo = WallpaperInfo(
                "-1",
                0,
                WallpaperUtils.uriOf(
                    baseContext,
                    R.drawable.wallpaper_preview
                )
            )
            // 设置壁纸，未发起设置时直接跳转
            if (!WallpaperUtils.apply(
                    this@SyrovioChooseWallpaperActivity,
                    WallpaperRequest(
                        "0",
                        wallpaper,
                        previewInfo
                    )
                )
            ) {
                // When apply reports that nothing was started, the user goes straight to main;
                // otherwise this activity stays open.
                returnToMain(this@SyrovioChooseWallpaperActivity)
            }
        }
    }

    /**
     * 设置链接Span，优化URLSpan的用法
     */
    private fun applyLinkSpan(
        sp: SpannableString,
        link: String,
        url: String,
        inDialog: Boolean
    ) {
        val string = sp.toString() // 获取SpannableString的文本内容
        if (TextUtils.isEmpty(string)) {
            return // 如果文本为空，直接返回
        }

        // Only the first occurrence gets spans; for example, in "Read A and B" the link "B" gives
        // startIx 11 and endIx 12.
        val startIx = string.indexOf(link) // 获取链接开始索引
        val endIx = startIx + link.length // 获取链接结束索引
        // endIx is computed even for a missing link, but it is never used, because this check
        // returns first.
        if (startIx == -1) {
            return // 如果链接不存在，直接返回
        }

        sp.setSpan(
            URLSpan(url), startIx, endIx,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) // 设置URLSpan

        // Only the colour differs between the dialog and the page; the link and the underline are
        // the same on both.
        if (inDialog) {
            sp.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.wallpaper_policy_text_color_blue
                    )
                ), startIx, endIx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ) // 设置前景色
        } else {
            sp.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.wallpaper_policy_text_color
                    )
                ), startIx, endIx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ) // 设置前景色
        }

        sp.setSpan(
            UnderlineSpan(), startIx, endIx,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) // 设置下划线
    }

    public override fun initData() {
    }

    /**
     * super is never called, so back never simply closes this screen; it starts the wallpaper flow
     * when agreed and does nothing otherwise.
     */
    override fun onBackPressed() {
        if (isAgreed) {
            loadWallpaperPreview()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any messages still queued on the handler when the activity is destroyed.
        handler.removeCallbacksAndMessages(null) // 移除所有待处理的消息
    }

    public override fun initListener() {
        // 设置确认按钮点击事件
        findViewById<RippleView>(XR.id.choose_wallpaper_tv_confirm)
            .setOnClickListener { v -> onConfirmClick(this, v) }

        // 设置协议勾选框点击事件
        findViewById<android.widget.FrameLayout>(XR.id.choose_wallpaper_cb_agreement_ly)
            .setOnClickListener { v -> onAgreementRowClick(this, v) }

        // 设置协议勾选框状态变化监听
        findViewById<AppCompatCheckBox>(XR.id.choose_wallpaper_cb_agreement)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onAgreementChecked(
                    this,
                    buttonView,
                    isChecked
                )
            }
    }

    override fun onWallpaperResult(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtils.showText(getString(R.string.set_wallpaper_success)) // 显示成功消息
        }
        // Example: for the inline path with the box checked, need_show_provicy becomes false and
        // IS_ARGEE_SHOW becomes true, so the next splash prepares the wallpaper instead of
        // returning here.
        if ("0" == entrance) {
            SyrovioMainActivity.launch(this) // 入口为"0"时启动主界面
            if (privacyState == 1) {
                // 保存隐私政策状态
                PrefUtils.putBoolean(
                    this, PREF_NEED_SHOW_PROVICY,
                    !findViewById<AppCompatCheckBox>(XR.id.choose_wallpaper_cb_agreement)
                        .isChecked
                )
                PrefHelper.getInstance(applicationContext).putBoolean(
                    PREF_IS_AGREE_SHOW,
                    findViewById<AppCompatCheckBox>(XR.id.choose_wallpaper_cb_agreement)
                        .isChecked,
                    false
                )
            } else if (privacyState == 0) {
                // The dialog already cleared need_show_provicy when agree was tapped, so only the
                // agreement flag the splash checks is written here.
                PrefHelper.getInstance(applicationContext).putBoolean(PREF_IS_AGREE_SHOW, true, false)
            }
        }
        // Finishes in every case, whatever the entrance or the result.
        finish() // 结束当前Activity
    }

    companion object {
        /**
         * This key is written through PrefHelper and read by the splash; PREF_NEED_SHOW_PROVICY is
         * kept through PrefUtils instead.
         */
        const val PREF_IS_AGREE_SHOW = "IS_ARGEE_SHOW"

        const val PREF_NEED_SHOW_PROVICY = "need_show_provicy"

        /**
         * The privacy_ctr value that chooses the dialog path over the inline checkbox.
         */
        const val PRIVACY_CTR_VALUE = 2

        /**
         * 启动选择壁纸界面
         *
         * @param context   Context
         * @param entrance  壁纸入口
         */
        fun launch(
            context: Context,
            entrance: String
        ) {
            context.startActivity(Intent(context, SyrovioChooseWallpaperActivity::class.java).apply {
                putExtra("key_wallpaper_entrance", entrance)
                // NEW_TASK lets launch start the activity from a Context that is not an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * 单勾选框点击
         *
         * @param self 当前Activity
         * @param v 点击视图
         */
        private fun onAgreementRowClick(
            self: SyrovioChooseWallpaperActivity,
            v: View
        ) {
            // The click toggles the checkbox, which then fires onAgreementChecked, so the row and
            // the box update the same state.
            self.findViewById<AppCompatCheckBox>(XR.id.choose_wallpaper_cb_agreement)
                .performClick()
        }

        /**
         * 隐私政策弹窗点击
         *
         * @param self 当前Activity
         * @param dialog 弹窗
         * @param v 点击视图
         */
        private fun onDialogAgreeClick(
            self: SyrovioChooseWallpaperActivity, dialog: AlertDialog,
            v: View
        ) {
            // 保存隐私政策状态
            PrefUtils.putBoolean(self, PREF_NEED_SHOW_PROVICY, false)
            // The preference is saved before the preview starts, and isAgreed stays true on this
            // path.
            self.loadWallpaperPreview() // 加载壁纸预览
            dialog.dismiss() // 关闭弹窗
        }

        /**
         * 确认按钮点击
         *
         * @param self 当前Activity
         * @param v 点击视图
         */
        private fun onConfirmClick(
            self: SyrovioChooseWallpaperActivity,
            v: View
        ) {
            // Taps are ignored while clickGuard reports isLocked.
            if (self.clickGuard.isLocked()) {
                return // 如果点击被锁定，直接返回
            }

            if (!self.isAgreed) {
                ToastUtils.showRes(R.string.use_agreement_notice, Toast.LENGTH_SHORT) // 显示协议未勾选提示
                return
            }

            // The wallpaper flow starts before the stat upload, which records position "0" and
            // extra "0".
            self.loadWallpaperPreview() // 加载壁纸预览
            val valEntrance = "0"

            // 记录点击事件
            val clickEvent = Stats.newBuilder()
            clickEvent.operation = "start_a000"
            clickEvent.position = valEntrance
            clickEvent.extra = 0.toString()
            clickEvent.build().upload()
        }

        /**
         * 协议勾选点击
         *
         * @param self 当前Activity
         * @param buttonView 勾选框
         * @param isChecked 是否勾选
         */
        private fun onAgreementChecked(
            self: SyrovioChooseWallpaperActivity, buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // Each toggle writes to the preference at once; unchecking sets need_show_provicy to
            // true, so the consent UI comes back at the next start even if this screen never
            // finishes.
            self.isAgreed = isChecked // 更新协议勾选状态
            // 保存隐私政策状态
            PrefUtils.putBoolean(
                self, PREF_NEED_SHOW_PROVICY,
                !isChecked
            )
        }

        private fun returnToMain(self: SyrovioChooseWallpaperActivity) {
            SyrovioMainActivity.launch(self) // 启动主界面
            self.finish() // 结束当前Activity
        }
    }
}
