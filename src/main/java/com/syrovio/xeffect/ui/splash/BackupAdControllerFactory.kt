/*
 * Builds a new backup SplashAdController from global slot 19 each time it is invoked, serving as a
 * lazy initializer.
 */
package com.syrovio.xeffect.ui.splash

import lib.effect.app.ad.GlobalConfig
import lib.effect.app.ad.splash.SplashAdController
import lib.effect.app.ui.splash.BackupProvider

object BackupAdControllerFactory : () -> SplashAdController {
    override fun invoke(): SplashAdController {
        return SplashAdController(
            GlobalConfig.getInstance().getSlot(19),
            5555,
            BackupProvider
        )
    }
}
