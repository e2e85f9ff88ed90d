/*
 * Routes awards by an integer kind to one listener each, and drops all listeners when the bound
 * lifecycle is destroyed.
 */
package base.app.core.ui.money

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cool.libcoolmoney.api.entity.Award

/** Hands each award to the listener registered for its kind, while the bound page lives. */
class AwardHandler {
    fun interface Listener {
        fun onAward(award: Award)
    }

    private val listeners = HashMap<Int, Listener>()

    fun bindLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners.clear()
        })
    }

    fun addListener(kind: Int, listener: Listener) {
        // A second listener for the same kind replaces the first.
        listeners[kind] = listener
    }

    fun handle(kind: Int, award: Award) {
        // An award of a kind with no listener is dropped.
        listeners[kind]?.onAward(award)
    }
}
