package lib.app.core.ui.wallpaper.choose

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** State holder of the choose-wallpaper screen. */
class ChooseWallpaperViewModel(application: Application) : AndroidViewModel(application)
