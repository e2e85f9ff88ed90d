/* Stand-in for a Kuaishou draw (full-screen vertical video) ad (see KsAdSDK): a placeholder card for a feed. */
package com.kwad.sdk.api

import android.content.Context
import android.graphics.Color
import android.view.View

class KsDrawAd internal constructor() {
    /** The ad's card: a solid "Ad" placeholder. */
    fun getDrawView(context: Context): View = AdPlaceholder.view(context, Color.rgb(0x86, 0x19, 0x8F), "", {}, {})
}
