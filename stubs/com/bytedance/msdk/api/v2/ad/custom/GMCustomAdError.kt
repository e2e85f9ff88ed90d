/* Stand-in for the mediation SDK's adapter error (see GMCustomBaseAdapter). */
package com.bytedance.msdk.api.v2.ad.custom

class GMCustomAdError(val code: Int, val message: String)
