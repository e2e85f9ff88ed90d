package base.sdk.ad.load.data

/** A loaded ad, as the network handed it out. */
class AdData(val ad: Any)
