package net.evdevik.cmsframework.bus

/**
 * Raised when notification list changes
 */
class NotificationListChangeBusEvent : BusEvent()
