package net.evdevik.cmsframework.screen

/**
 * Interface for child screens that need to know when their parent screen is about to pause.
 */
interface ScreenChildPauseAware {

  /**
   * Notification to hook up before pausing screen
   */
  fun parentScreenWillPause(finishing: Boolean)
}
