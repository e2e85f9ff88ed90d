package base.sdk.money.ad.dialog

import android.content.Context
import base.sdk.ad.load.AdRequest

/** Native ad shown in a dialog; [adRequest] is set while it has a request out. */
class DialogAdMgr(val context: Context, val moduleId: Int, val posId: Int, val tag: String) {
    var adRequest: AdRequest? = null
}
