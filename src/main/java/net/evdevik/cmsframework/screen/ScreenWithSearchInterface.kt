package net.evdevik.cmsframework.screen

/**
 * Used to mark screens that have a search interface in their toolbar.
 */
interface ScreenWithSearchInterface {
}
