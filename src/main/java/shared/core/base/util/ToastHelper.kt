package shared.core.base.util

import android.widget.Toast
import com.syrovio.xeffect.App

/** Shows a string resource as a toast, with the application context. */
object ToastHelper {
    @JvmStatic
    @JvmOverloads
    fun show(resId: Int, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(App.context, resId, duration).show()
}
