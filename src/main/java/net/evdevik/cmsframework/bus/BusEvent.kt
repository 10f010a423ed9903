package net.evdevik.cmsframework.bus

/**
 * Base class to implement for every event passed in the bus
 */
open class BusEvent
