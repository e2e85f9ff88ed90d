/*
 * A tap listener that has AppUtils open the fixed agreement page with the given context.
 */
package lib.effect.app.text

import android.content.Context
import android.view.View
import lib.common.util.AppUtils

/** Opens the user agreement page. */
class ServiceLinkClick(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) = AppUtils.openUrl(context, "http://docs.example/app/service.html")
}
