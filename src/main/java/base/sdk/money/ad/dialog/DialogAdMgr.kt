package base.sdk.money.ad.dialog

import android.content.Context
import base.sdk.ad.load.AdRequest

/** Native ad shown in a dialog; [adRequest] is set while it has a request out. */
class DialogAdMgr(context: Context, moduleId: Int, posId: Int, tag: String) {
    /**
     * Null when no request is out; callers check before use.
     */
    var adRequest: AdRequest? = null
}
