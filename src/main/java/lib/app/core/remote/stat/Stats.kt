package lib.app.core.remote.stat

import android.content.Context
import stub.server.StatServer

/** The statistics client: builders make events that [Event.upload] sends to the statistics server. */
object Stats {
    /** The app's version name, sent with each event once [init] has run. */
    private var ver: String? = null

    fun init(context: Context) {
        // versionName can be null; "" keeps ver non-null, so every event built after init carries
        // ver.
        ver = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun newBuilder() = Builder()

    class Builder {
        var operation: String? = null
        var position: String? = null
        var extra: String? = null

        fun build(): Event {
            // Kept in insertion order: position, extra, ver. Null fields are left out.
            val fields = linkedMapOf<String, String>()
            position?.let { fields["position"] = it }
            extra?.let { fields["extra"] = it }
            ver?.let { fields["ver"] = it }
            // Without an operation the event has an empty name.
            return Event(operation ?: "", fields)
        }
    }

    class Event(val name: String, val fields: Map<String, String>) {
        fun upload() = StatServer.upload(name, fields)
    }
}
