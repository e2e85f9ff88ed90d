package lib.framework.base.mvp

/** An event a presenter hands to its screen. */
class ViewEvent
