/*
 * Exposes a UIController to code that only holds this provider.
 */
package net.evdevik.cmsframework

interface UIControllerProvider {
    val providedUIController: UIController
}
