/* Stand-in for a Kuaishou draw (full-screen vertical video) ad (see KsAdSDK): a placeholder card for a feed. */
package com.kwad.sdk.api

class KsDrawAd internal constructor()
