package shared.app.main.stats.event

import stub.server.StatServer

/** Statistics events of the main app; send() hands them to the statistics server. */
object StatisticsApi {
    fun newEvent() = Builder()

    class Builder {
        var operationCode = ""
        // Insertion order is kept, so fields are uploaded in the order they were set.
        val fields = LinkedHashMap<String, String>()
        // toMap() copies the fields, so later builder changes never reach a built event.
        fun build() = Event(operationCode, fields.toMap())
    }

    class Event(val name: String, val fields: Map<String, String>) {
        fun send() = StatServer.upload(name, fields)
    }
}
