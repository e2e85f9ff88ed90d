/*
 * Builds a statistics event with a Builder and sends it through StatServer.upload.
 */
package base.app.core.stat.event

import stub.server.StatServer

/** One statistics event: [operation] with its entrance, if any. */
class StatEvents private constructor(private val operation: String, private val fields: Map<String, String>) {
    fun upload() = StatServer.upload(operation, fields)

    class Builder {
        var operation = ""
        var entrance: String? = null

        // The entrance becomes a map entry only when set; otherwise an empty map is sent.
        fun build() = StatEvents(operation, entrance?.let { mapOf("entrance" to it) } ?: emptyMap())
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
