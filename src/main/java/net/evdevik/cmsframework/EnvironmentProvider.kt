package net.evdevik.cmsframework

import net.evdevik.cmsframework.screen.ScreenBaseEnvironment

/**
 * Use this interface if your app needs to provide an environment to the screens.
 */
interface EnvironmentProvider {
    /**
     * Interface for providing a [ScreenBaseEnvironment].
     */
    val providedEnvironment: ScreenBaseEnvironment
}
