/*
 * Home screen built on BaseScreen with bean id 0, driven by HomeScreenPresenter.
 */
package net.evdevik.cmsframework.screen.home

import android.content.Context

import net.evdevik.cmsframework.screen.base.BaseScreen

class HomeScreen(context : Context) : BaseScreen(context, 0) {
    override fun initPresenter() = HomeScreenPresenter(this)
}
