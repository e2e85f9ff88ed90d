/* Stand-in for the mediation SDK's ad requests (see GMCustomBaseAdapter): the host's extra params. */
package com.bytedance.msdk.api.v2.slot

open class GMAdSlotBase(val params: Map<String, Any>?)
class GMAdSlotSplash(params: Map<String, Any>?) : GMAdSlotBase(params)
class GMAdSlotInterstitial(params: Map<String, Any>?) : GMAdSlotBase(params)
class GMAdSlotFullVideo(params: Map<String, Any>?) : GMAdSlotBase(params)
