/*
 * Base for editor screens: subclasses supply a layout and a presenter and fill in whichever hooks
 * they need, each defaulting to nothing or to NONE.
 */
package com.effect.incall.framework

import android.os.Bundle
import com.effect.incall.framework.view.activity.BaseActivity
import lib.frame.core.base.StatusBarHelper.BarMode
import lib.frame.core.base.mvp.BasePresenter
import lib.framework.base.mvp.ViewEvent
import lib.framework.base.mvp.page.PageType

/**
 * The editors' base screen. Start order: intent extras, layout (under a transparent bar if asked),
 * presenter, views, then data and content.
 */
abstract class CommonActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras(savedInstanceState)
        // Runs before setContentView, so neither this hook nor readIntentExtras can look up views.
        initData(savedInstanceState)
        if (isTransparentBar() || isImmersive) shared.core.base.util.StatusBarHelper.applyTransparent(this)
        setContentView(getLayoutId())
        // The presenter stays null until here, so initView and later hooks may use it but earlier
        // ones can't.
        presenter = createPresenter()
        initView()
        initViews()
        // This initData takes no arguments and runs after the views are made, unlike the Bundle
        // version above.
        initData()
        setupContent()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): BasePresenter

    open fun readIntentExtras(savedInstanceState: Bundle?) {}

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initView() {}

    open fun initViews() {}

    open fun initData() {}

    open fun setupContent() {}

    open fun isTransparentBar() = false

    open fun getBarMode() = BarMode.NONE

    open fun getPageType() = PageType.NONE

    open fun onViewEvent(event: ViewEvent) {}

    open fun isCollectMode() = false
}
