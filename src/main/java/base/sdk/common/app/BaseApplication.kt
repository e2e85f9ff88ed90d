/*
 * Gives shared code the application context held by App.
 */
package base.sdk.common.app

import android.content.Context
import com.syrovio.xeffect.App

object BaseApplication {
    @JvmStatic
    fun getContext(): Context = App.getContext()
}
