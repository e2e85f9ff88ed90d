package lib.app.core.ui.splash

import android.app.Activity
import com.cheesecamera.youtuo.studio.R
import lib.app.core.ui.wallpaper.DefaultWallpapers
import lib.app.core.ui.wallpaper.common.model.WallpaperInfo
import lib.app.core.ui.wallpaper.common.model.WallpaperRequest
import lib.app.core.ui.wallpaper.common.util.WallpaperUtils

/** Applies the prepared wallpaper (or the bundled one) from the splash; main screen when nothing can set it. */
class WallpaperCallback(private val activity: Activity) : WallpaperUtils.Callback {
    override fun onPrepared(info: WallpaperInfo?) {
        // A null info falls back to the bundled image, under the same id "4" that prepareWallpaper
        // uses.
        val wallpaper = info ?: DefaultWallpapers.create(activity, "4")
        val preview = WallpaperInfo("-1", 0, WallpaperUtils.uriOf(activity, R.drawable.wallpaper_preview))
        // When Android's chooser opens, the splash stays; the answer returns to the activity.
        if (!WallpaperUtils.apply(activity, WallpaperRequest("1", wallpaper, preview))) activity.leaveSplash()
    }
}
