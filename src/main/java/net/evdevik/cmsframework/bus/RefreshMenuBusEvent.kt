package net.evdevik.cmsframework.bus

/**
 * Raised when refresh menu is needed
 */
class RefreshMenuBusEvent : BusEvent()
