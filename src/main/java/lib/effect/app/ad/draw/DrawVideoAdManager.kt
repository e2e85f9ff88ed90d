package lib.effect.app.ad.draw

import android.content.Context
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import lib.effect.app.stat.event.EventTracker
import lib.logging.core.util.log.EventLogger

/** Loads draw-video ads at network position [slot] for module [moduleId] and puts them into a feed's sub slots. */
class DrawVideoAdManager(context: Context, private val moduleId: Int, private val slot: Int, private val name: String) {
    private val ads = mutableListOf<KsDrawAd>()
    private var page: KsContentPage? = null
    private var released = false

    fun start() {
        // A start after release accepts answers again.
        released = false
        val scene = KsScene.Builder(slot.toLong()).build()
        KsAdSDK.getLoadManager().loadDrawAd(scene, BATCH, object : KsLoadManager.DrawAdListener {
            override fun onDrawAdLoad(ads: List<KsDrawAd>?) {
                // An answer arriving after release is dropped, so nothing outlives the screen.
                if (released) return
                // A null list counts as empty; the fill event is still sent.
                this@DrawVideoAdManager.ads += ads.orEmpty()
                EventTracker.builder().apply { eventName = "${name}_fill" }.build().send()
                fill()
            }

            override fun onError(code: Int, msg: String) {
                if (!released) EventLogger.logEvent(name, "module $moduleId: $code $msg")
            }
        })
    }

    /** Puts the loaded ads into [page]'s free sub slots, now and as more arrive. */
    fun showIn(page: KsContentPage) {
        if (released) return
        this.page = page
        fill()
    }

    private fun fill() {
        val page = page ?: return
        // addSubItems returns how many it took; those are dropped from the front and the rest
        // wait. E.g. 3 loaded, 2 taken: 1 is left.
        ads.subList(0, page.addSubItems(ads)).clear()
    }

    /** Drops the loaded ads and the page; answers still on their way are ignored. */
    fun release() {
        released = true
        ads.clear()
        page = null
    }

    companion object {
        const val BATCH = 3
    }
}
