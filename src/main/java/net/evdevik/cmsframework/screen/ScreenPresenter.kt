/*
 * Binds a presenter to its screen's lifecycle, keeping it registered on the context's bus only
 * between resume and pause.
 */
package net.evdevik.cmsframework.screen

import net.evdevik.cmsframework.getBus
import net.evdevik.cmsframework.getTracer

open class ScreenPresenter<T : _Screen>(open val screen: T) : _ScreenPresenter() {

  override fun screenDidLoad() {
  }

  override fun screenDidResume() {
    screen.context.getBus().register(this)
  }

  override fun screenDidPause() {
    screen.context.getBus().unregister(this)
  }

  override fun screenDidUnload() {
  }

  var trackingTitle: String? = null
    set(value) {
      field = value
      screen.context.getTracer().trace(value)
    }

}
