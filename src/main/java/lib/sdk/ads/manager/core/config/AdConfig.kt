/*
 * Reads ad settings from the default SharedPreferences and reports ad events to the core stats.
 * Billing state alone decides ad-free users.
 */
package lib.sdk.ads.manager.core.config

import android.preference.PreferenceManager
import com.syrovio.xeffect.App
import lib.app.core.stat.StatHelper
import lib.sdk.ads.model.type.AdPosition
import stub.server.BillingServer

object AdConfig {
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(App.context)

    @JvmStatic
    fun report(event: String, value: Int) = StatHelper.logEvent(event, value)

    /**
     * A slot's stored id is used when present, else its enum default. For example, INDEX_REWARD_AD
     * gives 9016 while reward_ad_id is unset.
     */
    @JvmStatic
    fun getAdId(position: AdPosition): Long = prefs().getInt(position.key, position.defaultId).toLong()

    /** VIP users see no ads. */
    @JvmStatic
    fun isAdFree() = BillingServer.paid

    /**
     * The default is true, so ads stay on until the preference is written false.
     */
    @JvmStatic
    fun isAdEnabled() = prefs().getBoolean("ad_enable", true)
}
