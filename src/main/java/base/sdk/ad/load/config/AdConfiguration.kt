package base.sdk.ad.load.config

/** What an ad request asks for: the app's module, the ad position, and whether it is for the save page. */
class AdConfiguration(val moduleId: Int, val posId: Int, val fromSavePage: Boolean = false)
