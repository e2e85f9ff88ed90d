package com.syrovio.xeffect.ui.setting

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.syrovio.xeffect.ui.setting.widget.HeaderView
import com.cheesecamera.youtuo.studio.R
import lib.base.ui.bar.SystemBarHelper
import lib.effect.app.text.LinkSpanBuilder
import lib.effect.app.text.PrivacyLinkClick
import lib.effect.app.text.ServiceLinkClick

class SyrovioAboutUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us_quwan)

        findViewById<TextView>(R.id.about_us_tv_app_name)
            .setTextColor(Color.parseColor("#03081A"))
        findViewById<TextView>(R.id.about_us_tv_version)
            .setTextColor(Color.parseColor("#03081A"))

        SystemBarHelper.setLightStatusBar(this)
        // The header passed here is the same view that later gets the title.
        SystemBarHelper.setTransStatusBar(this, findViewById<HeaderView>(R.id.about_us_title_bar))
        SystemBarHelper.setTwoColorNavigationBar(this)

        findViewById<HeaderView>(R.id.about_us_title_bar).setTitle(getString(R.string.setting_about))

        findViewById<TextView>(R.id.about_us_tv_copyright).let { textView ->
            val spannable = SpannableStringBuilder()
            // The array needs at least five entries, or indexing throws. Entries past the fifth
            // are ignored.
            val array = resources.getStringArray(R.array.setting_about_us_copy_right)
            // The builder holds the five pieces in order, so each piece starts at the summed
            // length of the pieces before it.
            val result = SpannableString(
                spannable
                    .append(array[0])
                    .append(array[1])
                    .append(array[2])
                    .append(array[3])
                    .append(array[4])
            )

            // Second part of the text links to the user agreement
            result.setSpan(
                LinkSpanBuilder()
                    .apply {
                        // Both links use the same color resource, read with the activity as
                        // context.
                        linkColor = ContextCompat.getColor(
                            this@SyrovioAboutUsActivity,
                            R.color.use_app_permission_link_text_color
                        )
                    }
                    .setUnderlineText(true)
                    .setClickListener(ServiceLinkClick(this)),
                array[0].length,
                array[0].length + array[1].length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Fourth part of the text links to the privacy policy
            result.setSpan(
                LinkSpanBuilder()
                    .apply {
                        linkColor = ContextCompat.getColor(
                            this@SyrovioAboutUsActivity,
                            R.color.use_app_permission_link_text_color
                        )
                    }
                    .setUnderlineText(true)
                    .setClickListener(PrivacyLinkClick(this)),
                array[0].length + array[1].length + array[2].length,
                array[0].length + array[1].length + array[2].length + array[3].length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            textView.text = result
            // Clickable spans only receive taps when the TextView has LinkMovementMethod.
            textView.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops the tapped link from flashing a background tint.
            textView.highlightColor = Color.TRANSPARENT
        }
    }
}
