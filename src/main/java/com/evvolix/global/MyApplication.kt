package com.evvolix.global

import net.evdevik.cmsframework.application.CmsApplication
import net.evdevik.cmsframework.screen.ScreenBaseEnvironment
import net.evdevik.cmsframework.screen.ScreenBaseStyle

/**
 * Implementation of the [CmsApplication].
 */
class MyApplication: CmsApplication() {

    /**
     * Provide a [ScreenBaseStyle] overriding property in order to change its values.
     */
    override val providedStyle: ScreenBaseStyle by lazy { MyStyle(this) }

    /**
     * Provide a [ScreenBaseEnvironment] overriding property in order to change its values.
     */
    override val providedEnvironment: ScreenBaseEnvironment by lazy { MyEnvironment(this) }
}
