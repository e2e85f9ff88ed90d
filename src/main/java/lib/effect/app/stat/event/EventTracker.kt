/*
 * Builds a named statistics event and uploads it through StatServer. The builder's name is empty
 * until set.
 */
package lib.effect.app.stat.event

import stub.server.StatServer

class EventTracker private constructor(private val eventName: String) {
    fun send() = StatServer.upload(eventName)

    class Builder {
        var eventName = ""
        fun build() = EventTracker(eventName)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
