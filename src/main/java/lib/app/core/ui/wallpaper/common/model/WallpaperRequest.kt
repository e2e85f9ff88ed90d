package lib.app.core.ui.wallpaper.common.model

/** What to set as wallpaper, from which entrance, with its preview. */
data class WallpaperRequest(val entrance: String, val wallpaper: WallpaperInfo, val preview: WallpaperInfo)
