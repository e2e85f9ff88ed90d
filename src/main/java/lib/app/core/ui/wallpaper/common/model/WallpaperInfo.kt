package lib.app.core.ui.wallpaper.common.model

import android.net.Uri

/** A wallpaper: its id, kind (0 bundled resource, 1 file) and where its image is. */
data class WallpaperInfo(val id: String, val type: Int, val uri: Uri)
