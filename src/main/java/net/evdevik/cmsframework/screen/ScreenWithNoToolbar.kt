package net.evdevik.cmsframework.screen

/**
 * Used to mark screens that don't want toolbars.
 */
interface ScreenWithNoToolbar {
}
