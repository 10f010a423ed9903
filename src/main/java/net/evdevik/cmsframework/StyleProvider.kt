/*
 * Contract an Application implements to expose the ScreenBaseStyle returned by getStyle.
 */
package net.evdevik.cmsframework

import net.evdevik.cmsframework.screen.ScreenBaseStyle

interface StyleProvider {
    val providedStyle: ScreenBaseStyle
}
