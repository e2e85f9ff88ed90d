package lib.frame.core.base

/**
 * Separate from shared.core.base.util.StatusBarHelper, which ScreenUtils uses for the bar height.
 */
object StatusBarHelper {
    /** How a screen tints the status bar; NONE leaves it as the screen draws it. */
    enum class BarMode { NONE }
}
