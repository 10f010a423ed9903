package net.evdevik.cmsframework.bus

/**
 * Raised when query changes
 */
class QueryBusEvent(val query: String) : BusEvent()
