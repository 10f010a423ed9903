/*
 * Declares the navigation and feedback contract that screens use: pushing and popping _Screen
 * instances on separate master and detail stacks, with optional reset, plus back, menu toggle,
 * progress and network-error display, swapping a fragment into a view, and a WebChromeClient
 * factory.
 */
package net.evdevik.cmsframework

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.ViewGroup
import android.webkit.WebChromeClient
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.screen._Screen

interface UIController {
    fun pushMaster(screen: _Screen, reset: Boolean = false)
    fun pushDetail(screen: _Screen, reset: Boolean = false)
    fun resolveScreenAndPushDetail(
        navigationalItem: ListResponseBean.NavigationalItem,
        reset: Boolean = false
    ): Boolean

    fun popMaster()
    fun popDetail()
    fun back()
    fun toggleMenu()
    val detailSize: Int
    val masterSize: Int
    val fragmentManager: FragmentManager
    fun showIndeterminate()
    fun hideIndeterminate()
    fun showNetworkError()
    fun replaceViewWithFragment(view: ViewGroup, fragment: Fragment)
    fun provideWebChromeClient(): WebChromeClient
}
