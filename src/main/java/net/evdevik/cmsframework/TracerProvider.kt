/*
 * Contract an Application implements to expose the Tracer returned by getTracer.
 */
package net.evdevik.cmsframework

import net.evdevik.cmsframework.google.analytics.Tracer

interface TracerProvider {
    val providedTracer: Tracer
}
