package shared.core.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

/** A dialog with no title that shows layoutId() and hands its view to initViews(). */
abstract class BaseDialog(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
    abstract fun layoutId(): Int

    abstract fun initViews(view: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, so the layout root's own layout params are not applied.
        val view = LayoutInflater.from(context).inflate(layoutId(), null)
        setContentView(view)
        // Runs after setContentView, so the views are already in the dialog when initViews gets
        // them.
        initViews(view)
    }
}
