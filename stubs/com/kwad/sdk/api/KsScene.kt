/* Stand-in for the Kuaishou ad SDK's request description (see KsAdSDK). */
package com.kwad.sdk.api

class KsScene private constructor(val posId: Long) {
    class Builder(private val posId: Long) {
        fun build() = KsScene(posId)
    }
}
