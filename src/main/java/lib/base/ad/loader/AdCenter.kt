/*
 * Process-wide singleton, reached through getInstance, forwarding each ad result AdLoader reports
 * to every registered listener in registration order.
 */
package lib.base.ad.loader

import lib.base.ad.loader.config.AdConfiguration
import lib.base.ad.loader.listener.AdListener
import java.util.concurrent.CopyOnWriteArrayList

/** Hands every ad load result to the listeners registered here. */
class AdCenter private constructor() : AdListener {
    /**
     * Copy-on-write, so a listener may remove itself while being called, as SplashAdController
     * does, without breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<AdListener>()

    fun addListener(listener: AdListener) {
        // Registering twice still delivers each result once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: AdListener?) {
        listeners.remove(listener)
    }

    override fun onAdLoaded(code: Int, message: String?, configuration: AdConfiguration) =
        listeners.forEach { it.onAdLoaded(code, message, configuration) }

    override fun onAdFailed(code: Int, message: String?, configuration: AdConfiguration) =
        listeners.forEach { it.onAdFailed(code, message, configuration) }

    companion object {
        private val instance = AdCenter()

        @JvmStatic
        fun getInstance() = instance
    }
}
