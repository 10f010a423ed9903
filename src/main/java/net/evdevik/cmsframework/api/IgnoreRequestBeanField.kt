/*
 * Field marker kept at runtime so reflection can detect it.
 */
package net.evdevik.cmsframework.api

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreRequestBeanField
