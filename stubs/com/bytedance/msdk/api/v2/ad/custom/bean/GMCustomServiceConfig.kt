/* Stand-in for the mediation SDK's adapter configuration (see GMCustomBaseAdapter): the network slot id. */
package com.bytedance.msdk.api.v2.ad.custom.bean

class GMCustomServiceConfig(val adnNetworkSlotId: String)
