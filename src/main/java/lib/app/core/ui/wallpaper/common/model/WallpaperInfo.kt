package lib.app.core.ui.wallpaper.common.model

import android.net.Uri

/** A wallpaper: where its image is. Callers also name its id and kind (0 bundled resource, 1 file). */
class WallpaperInfo(id: String, type: Int, val uri: Uri)
