/*
 * Fills the version TextView once its children are inflated, showing the fixed string "1.0.2"
 * prefixed with "v", so the screen reads "v1.0.2".
 */
package com.syrovio.xeffect.ui.setting.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.syrovio.xeffect.R

class AppInfoView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        val version = "1.0.2"
        findViewById<TextView>(R.id.about_us_tv_version).text = String.format("v%s", version)
    }
}
