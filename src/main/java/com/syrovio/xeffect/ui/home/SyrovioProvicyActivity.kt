/*
 * Gates app start on the user agreement. The need_show_provicy flag, true by default, decides the
 * path: when it is set, the agreement view is shown full screen; when it is cleared, the app
 * starts directly. Only onAgree clears the flag. enterApp runs App.init on the main thread and
 * initApp on a worker thread, and then launchSplash dismisses the progress dialog, starts the
 * splash activity and finishes this one.
 */
package com.syrovio.xeffect.ui.home

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.home.agreement.FeijianAgreementView
import com.syrovio.xeffect.ui.splash.SyrovioSplashActivity
import com.cheesecamera.youtuo.studio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import shared.app.main.ui.home.agreement.AgreementDialog
import shared.core.base.util.StatusBarHelper
import shared.core.base.util.ToastHelper
import shared.tools.common.AppUtils

class SyrovioProvicyActivity : AppCompatActivity() {
    private var agreementView: AgreementDialog? = null
    private var enteringApp: Boolean = false
    private var progressDialog: ProgressDialog? = null

    override fun onBackPressed() {
        // Back leaves through enterApp only when the agreement view reports that it is skippable;
        // otherwise a notice toast appears and the screen stays.
        if (agreementView?.isSkippable == true) {
            enterApp()
        } else {
            ToastHelper.show(R.string.use_agreement_notice, Toast.LENGTH_SHORT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT > 0) {
            // Activity was brought to front
            finish()
            return
        }
        val show = AppUtils.getBoolean(this, "need_show_provicy", true)
        if (!show) {
            enterApp()
            // Finishes after 1000 ms; launchSplash also calls finish() if it runs first. A progress
            // dialog still showing then goes with the activity in onDestroy.
            GlobalScope.launch(Dispatchers.Main) {
                delay(1000)
                finish()
            }
            return
        }
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_launch_provicy)
        val feijianView = FeijianAgreementView(baseContext)
        agreementView = feijianView
        val layoutRoot = findViewById<FrameLayout>(R.id.fl_root)
        layoutRoot.addView(feijianView)
        StatusBarHelper.applyTransparent(this)
        agreementView!!.setListener(object : AgreementDialog.AgreementListener {
            override fun onAgree() {
                App.prepare()
                // Clearing the flag makes later launches take the !show path straight into
                // enterApp.
                AppUtils.putBoolean(baseContext, "need_show_provicy", false)
                enterApp()
            }

            override fun onDisagree() {
                App.prepare()
                // Both choices call App.prepare(); disagreeing keeps the flag true, so the
                // agreement shows again on the next launch, and closes only this activity.
                AppUtils.putBoolean(baseContext, "need_show_provicy", true)
                finish()
            }
        })
    }


    private fun enterApp() {
        // Guards against a second entry, for example Back followed by Agree; the flag is never
        // reset, so later calls on this instance do nothing.
        if (enteringApp) return
        enteringApp = true
        val dlg = AppUtils.showProgress(this, false,false)
        progressDialog = dlg
        App.getInstance().init()

        // initApp runs off the main thread; launchSplash is posted back to the UI thread because
        // it dismisses the dialog and starts an activity.
        Thread {
            App.getInstance().initApp()
            runOnUiThread {
                launchSplash(dlg)
            }
        }.start()
    }

    override fun onDestroy() {
        // Keeps the dialog window from outliving the activity when the activity ends while it is
        // still showing.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    private fun launchSplash(dlg: ProgressDialog) {
        dlg.dismiss()
        val intent = Intent(this, SyrovioSplashActivity::class.java)
        // The splash activity is started with NEW_TASK, and this activity finishes right after, so
        // it does not remain in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

}
