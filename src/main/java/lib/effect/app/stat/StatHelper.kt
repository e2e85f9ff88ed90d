/*
 * Forwards effect-feature statistics to the core StatHelper's event and page logging.
 */
package lib.effect.app.stat

object StatHelper {
    fun onEvent(name: String, value: Int) = lib.app.core.stat.StatHelper.logEvent(name, value)

    fun onShowEvent(name: String) = lib.app.core.stat.StatHelper.logPageEvent(name)
}
