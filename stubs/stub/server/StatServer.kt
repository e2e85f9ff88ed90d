/*
 * Stand-in for the statistics server, which is not reachable here: every statistics call of the
 * app ends here; the events are kept in order and logged.
 */
package stub.server

import android.util.Log

object StatServer {
    data class Event(val name: String, val fields: Map<String, String> = emptyMap())

    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    fun upload(name: String, fields: Map<String, String> = emptyMap()) {
        events += Event(name, fields)
        Log.i("StatServer", "$name $fields")
    }

    fun names(): List<String> = synchronized(events) { events.map { it.name } }
}
