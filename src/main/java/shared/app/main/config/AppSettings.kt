package shared.app.main.config

import shared.core.base.util.SpHelper
import com.syrovio.xeffect.App

/** Remote config of the main app: each value from the preferences under its key, else its default. */
class AppSettings private constructor() {
    /**
     * Read from the preferences on every access, so a changed value shows at once.
     */
    private fun string(key: String, default: String) =
        SpHelper.getInstance(App.context).prefs.getString(key, default) ?: default

    val B_VIP_GOODID get() = string("B_VIP_GOODID", "xeffect_vip_week")
    /**
     * Kept as the stored string, "0" when the key is absent.
     */
    val videoClickSwitch get() = string("videoClickSwitch", "0")

    companion object {
        private val instance = AppSettings()
        fun getInstance() = instance
    }
}
