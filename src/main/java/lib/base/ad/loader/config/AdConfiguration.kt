package lib.base.ad.loader.config

/** One ad request: the network position [slot] and the ad once loaded. */
class AdConfiguration(val slot: Int) {
    /**
     * Null until loaded; AdLoader stores a KsSplashScreenAd here.
     */
    var ad: Any? = null
}
