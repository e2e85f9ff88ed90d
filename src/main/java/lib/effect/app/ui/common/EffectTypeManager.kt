package lib.effect.app.ui.common

/** The effect feature now in use (12: sing picture). */
object EffectTypeManager {
    /**
     * Starts at 0 until a feature screen sets its own number.
     */
    var type = 0
}
