/*
 * Shows a short toast with the coins of each award it receives, formatted into the exit award
 * string.
 */
package base.app.core.ui.exit

import android.app.Activity
import android.widget.Toast
import base.app.core.ui.money.AwardHandler
import com.cool.libcoolmoney.api.entity.Award
import com.cheesecamera.youtuo.studio.R

/** Tells the user the coins the exit reward brought. */
class ExitAwardListener(private val activity: Activity) : AwardHandler.Listener {
    override fun onAward(award: Award) {
        Toast.makeText(activity, activity.getString(R.string.exit_award_coins, award.coins), Toast.LENGTH_SHORT).show()
    }
}
