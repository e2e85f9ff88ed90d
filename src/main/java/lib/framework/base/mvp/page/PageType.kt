package lib.framework.base.mvp.page

/** What kind of page a screen is; NONE for a plain one. */
enum class PageType { NONE }
