package com.syrovio.xeffect.ui.wallpaper.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** One wallpaper thumbnail of the choose screen. */
class WallpaperItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
