package base.app.core.ad.helper

import android.app.Activity
import android.content.Context

/** Banner ad of one module and position, shown in [ownerActivity]. */
class BannerAdMgr(context: Context, moduleId: Int, posId: Int, tag: String, ownerActivity: Activity? = null)
