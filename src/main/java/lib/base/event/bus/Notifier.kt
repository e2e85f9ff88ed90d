package lib.base.event.bus

/** A small in-process event bus: registered callbacks get every posted event on the poster's thread. */
class Notifier private constructor() {
    fun interface Callback {
        fun onEvent(event: Int)
    }

    private val callbacks = java.util.concurrent.CopyOnWriteArrayList<Callback>()

    fun register(callback: Callback) {
        // Registering twice is a no-op, so each callback hears an event once.
        if (callback !in callbacks) callbacks += callback
    }

    fun unregister(callback: Callback?) {
        callbacks.remove(callback)
    }

    /**
     * Copy-on-write, so a callback may unregister itself during post.
     */
    fun post(event: Int) = callbacks.forEach { it.onEvent(event) }

    companion object {
        private val instance = Notifier()

        fun get() = instance
    }
}
