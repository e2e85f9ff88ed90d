/*
 * Builds a new main SplashAdController from global slot 2 each time it is invoked, serving as a
 * lazy initializer.
 */
package com.syrovio.xeffect.ui.splash

import lib.effect.app.ad.GlobalConfig
import lib.effect.app.ad.splash.SplashAdController
import lib.effect.app.ui.splash.MainProvider

object MainAdControllerFactory : () -> SplashAdController {
    override fun invoke(): SplashAdController {
        return SplashAdController(
            GlobalConfig.getInstance().getSlot(2),
            1050,
            MainProvider
        )
    }
}
