package lib.effect.app.ad

import android.preference.PreferenceManager
import com.syrovio.xeffect.App
import stub.server.BillingServer

object AppConfig {
    /** The back splash shows when its switch is on and the user has not paid to be ad-free. */
    fun canShowSplash(): Boolean = !BillingServer.paid &&
        PreferenceManager.getDefaultSharedPreferences(App.context).getBoolean("back_splash_switch", true)
}
