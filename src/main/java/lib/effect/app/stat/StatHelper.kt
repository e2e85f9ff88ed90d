package lib.effect.app.stat

import stub.server.StatServer

object StatHelper {
    fun onEvent(name: String, value: Int) = StatServer.upload(name, mapOf("value" to "$value"))

    fun onShowEvent(name: String) = StatServer.upload(name)
}
