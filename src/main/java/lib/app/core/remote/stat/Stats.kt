package lib.app.core.remote.stat

import android.content.Context
import stub.server.StatServer

/** The statistics client: builders make events that [Event.upload] sends to the statistics server. */
object Stats {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun newBuilder() = Builder()

    class Builder {
        var operation: String? = null
        var position: String? = null
        var extra: String? = null

        fun build(): Event {
            val fields = linkedMapOf<String, String>()
            position?.let { fields["position"] = it }
            extra?.let { fields["extra"] = it }
            context?.let { fields["ver"] = it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: "" }
            return Event(operation ?: "", fields)
        }
    }

    class Event(val name: String, val fields: Map<String, String>) {
        fun upload() = StatServer.upload(name, fields)
    }
}
