package lib.app.core.config

import lib.app.core.remote.abtest.AbTest
import stub.server.BillingServer

/** App-wide switches from the remote config; ad-free users see no splash ad. */
object AppConfig {
    /**
     * Paid users never see it. Others follow the switch, which is on when unset.
     */
    fun shouldShowSplashAd(): Boolean = !BillingServer.paid && AbTest.getBoolean(0, "splash_ad_switch", true)
}
