package net.evdevik.cmsframework

import net.evdevik.cmsframework.navigation.NavigationResolver

/**
 * Use this interface if your app needs to provide a custom navigation resolver different from default one.
 */
interface NavigationResolverProvider {
    /**
     * Interface for providing a [NavigationResolver] with possible customized destinations to the provided ones.
     */
    val providedNavigationResolver: NavigationResolver
}
