/*
 * Process-wide singleton holding guide state: weak references to the main activity and a pending
 * action, the current guide dialog and player holder, and a shown flag read from preferences.
 */
package com.syrovio.xeffect.ui.guide

import androidx.lifecycle.LifecycleObserver
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import java.lang.ref.WeakReference
import shared.app.main.ui.guide.UserGuideDlg
import shared.app.main.ui.home.player.PlayerHolder
import shared.core.base.common.Pending
import shared.core.base.util.SpHelper

object UserGuideMgr : LifecycleObserver {
    var mainActivityRef = WeakReference<SyrovioMainActivity>(null)
    /**
     * A strong reference; while it is null, isGuideShowing returns false.
     */
    var guideDialog: UserGuideDlg? = null
    var pendingRef = WeakReference<Pending?>(null)
    var playerHolder: PlayerHolder? = null
    /**
     * Returns false when user_guide_showed has never been written.
     */
    fun isGuideShown(): Boolean = SpHelper.getInstance(App.context).prefs.getBoolean("user_guide_showed", false)

    /**
     * 是否正在显示引导对话框
     */
    fun isGuideShowing() = guideDialog?.isShowing() ?: false
}
