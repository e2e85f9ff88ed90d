package lib.app.core.ui.widget

/** Which feature opens the image picker next (12: the face-swap video editor). */
object SelectorConfig {
    /**
     * Starts at 0; one global value, so the last feature to set it wins.
     */
    var source = 0
}
