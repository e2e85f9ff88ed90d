package lib.framework.base.event

/** A loaded native ad kept for an ad page of the pager. */
class AdInfo
