package lib.app.core.ui.wallpaper.common.model

/** What to set as wallpaper. Callers also name the entrance and a preview. */
class WallpaperRequest(entrance: String, val wallpaper: WallpaperInfo, preview: WallpaperInfo)
