/*
 * A tap listener that has AppUtils open the fixed privacy page with the given context.
 */
package lib.effect.app.text

import android.content.Context
import android.view.View
import lib.common.util.AppUtils

/** Opens the privacy policy page. */
class PrivacyLinkClick(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) = AppUtils.openUrl(context, "http://docs.example/app/privacy.html")
}
