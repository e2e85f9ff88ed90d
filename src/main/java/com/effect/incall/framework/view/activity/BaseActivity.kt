/*
 * A base screen that holds a presenter, null until a subclass sets it, and itself as context.
 */
package com.effect.incall.framework.view.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import lib.frame.core.base.mvp.BasePresenter

/** A screen with its presenter. */
open class BaseActivity : AppCompatActivity() {
    @JvmField
    var presenter: BasePresenter? = null

    @JvmField
    val context: Context = this
}
