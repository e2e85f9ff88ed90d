package lib.frame.core.model

/** A loaded native (in-feed) ad. */
class NativeAdData
