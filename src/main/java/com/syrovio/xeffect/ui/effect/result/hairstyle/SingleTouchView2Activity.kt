/*
 * Sets up a full-screen activity for the single_touch_view_main layout, making the status bar
 * transparent and styling it before the content view is set.
 */
package com.syrovio.xeffect.ui.effect.result.hairstyle

import android.os.Bundle
import com.cheesecamera.youtuo.studio.R
import com.cool.base.base.BaseSupportActivity
import shared.core.base.util.StatusBarHelper

class SingleTouchView2Activity : BaseSupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.applyTransparent(this)
        StatusBarHelper.applyStyle(this)
        setContentView(R.layout.single_touch_view_main)
    }
}
