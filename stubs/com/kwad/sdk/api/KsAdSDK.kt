/*
 * Stand-in for the Kuaishou ad SDK, which can't be had here: its ads are plain placeholder views.
 * A request fills unless its position id is not positive.
 */
package com.kwad.sdk.api

import android.content.Context

object KsAdSDK {
    var context: Context? = null
        private set
    private val loadManager = KsLoadManager()

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getLoadManager(): KsLoadManager = loadManager
}
