package lib.base.common.util

import android.widget.Toast
import com.syrovio.xeffect.App

/** Toasts from anywhere, with the application context. */
object ToastUtils {
    fun showText(text: String) = Toast.makeText(App.context, text, Toast.LENGTH_SHORT).show()

    /**
     * Toast needs a Looper, so call this from the main thread.
     */
    fun showRes(resId: Int, duration: Int) = Toast.makeText(App.context, resId, duration).show()
}
