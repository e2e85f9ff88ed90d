package base.app.core.ad.helper

import android.app.Activity
import android.content.Context

/** Banner ad of one module and position, shown in [ownerActivity]. */
class BannerAdMgr(val context: Context, val moduleId: Int, val posId: Int, val tag: String, val ownerActivity: Activity? = null)
