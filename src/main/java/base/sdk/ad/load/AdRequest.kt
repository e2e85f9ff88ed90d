package base.sdk.ad.load

import android.view.View
import base.sdk.ad.load.callback.AdListener
import base.sdk.ad.load.config.AdConfiguration

class AdRequest(val params: AdConfiguration, val listener: AdListener) {
    /**
     * Null means the ad's view is shown unchanged.
     */
    private var adjuster: ((View) -> Unit)? = null

    /** Sets what is done to the ad's view before it is shown. */
    fun setAdViewAdjuster(adjuster: (View) -> Unit) {
        // Replaces any adjuster set before.
        this.adjuster = adjuster
    }

    fun adjust(view: View) {
        adjuster?.invoke(view)
    }
}
