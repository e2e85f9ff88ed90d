package lib.frame.core.base.mvp

import androidx.fragment.app.FragmentActivity

/** A screen's presenter: it does the screen's work for its [view]. */
open class BasePresenter(@JvmField val view: FragmentActivity)
