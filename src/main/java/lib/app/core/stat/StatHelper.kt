/*
 * Uploads named events to StatServer; logEvent sends its integer as the string field "value".
 */
package lib.app.core.stat

import stub.server.StatServer

object StatHelper {
    fun logEvent(name: String, value: Int) = StatServer.upload(name, mapOf("value" to value.toString()))

    fun logPageEvent(name: String) = StatServer.upload(name)
}
