package lib.base.ad.loader.config

/** One ad request: the network position [slot], the app's module [id], and the ad once loaded. */
class AdConfiguration(val slot: Int, val id: Int) {
    var ad: Any? = null
}
