package lib.app.core.ui.wallpaper

import android.content.Context
import com.cheesecamera.youtuo.studio.R
import lib.app.core.ui.wallpaper.common.model.WallpaperInfo
import lib.app.core.ui.wallpaper.common.util.WallpaperUtils

/** The wallpaper bundled with the app. */
object DefaultWallpapers {
    /**
     * Type 0: the image is an android.resource URI, not a file.
     */
    fun create(context: Context, id: String): WallpaperInfo =
        WallpaperInfo(id, 0, WallpaperUtils.uriOf(context, R.drawable.wallpaper_default))
}
