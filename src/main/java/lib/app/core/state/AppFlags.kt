package lib.app.core.state

/** In-memory app state flags. */
object AppFlags {
    /** Set when the screen locks; the splash reports it on its next resume. */
    @Volatile
    var pendingLockTime = false
}
