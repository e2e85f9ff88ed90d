package com.syrovio.xeffect.ad.splash

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The container a splash ad's view is placed in. */
class NativeFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
