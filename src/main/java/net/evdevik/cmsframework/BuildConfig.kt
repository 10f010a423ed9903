package net.evdevik.cmsframework

/**
 * Build constants that Android's build would generate.
 */
object BuildConfig {
    const val BUILD_TYPE = "release"
}
