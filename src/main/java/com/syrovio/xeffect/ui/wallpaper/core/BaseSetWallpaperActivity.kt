/*
 * Base for wallpaper screens: subclasses give the layout and three setup hooks, run in that order,
 * and get a yes-or-no answer when the wallpaper request comes back.
 */
package com.syrovio.xeffect.ui.wallpaper.core

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import lib.app.core.ui.wallpaper.common.util.WallpaperUtils

/** Sets the layout, runs the init hooks and turns the wallpaper request's result into [onWallpaperResult]. */
abstract class BaseSetWallpaperActivity : AppCompatActivity() {
    protected abstract fun getLayoutResId(): Int
    protected abstract fun initView()
    protected abstract fun initData()
    protected abstract fun initListener()
    protected abstract fun onWallpaperResult(isSuccess: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initView()
        initData()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WallpaperUtils.REQUEST_CODE) {
            // A success is recorded, so a later cancel still reports success through isSet;
            // results of other requests are ignored.
            if (resultCode == RESULT_OK) WallpaperUtils.markSet(this)
            onWallpaperResult(resultCode == RESULT_OK || WallpaperUtils.isSet(this))
        }
    }
}
