package base.sdk.ad.load.config

/** What an ad request asks for: the app's module and the ad position. */
class AdConfiguration(val moduleId: Int, val posId: Int)
