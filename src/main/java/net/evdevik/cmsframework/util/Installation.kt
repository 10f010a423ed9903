package net.evdevik.cmsframework.util

import android.content.Context

import java.io.File
import java.util.UUID

/**
 * Identifies this installation: a random UUID written to a file in the app's files dir on first
 * use, then read back, so it stays the same until the app's data is cleared.
 */
object Installation {

    private const val FILE_NAME = "INSTALLATION"

    @Synchronized
    fun id(context: Context): String {
        val file = File(context.filesDir, FILE_NAME)
        if (!file.exists()) {
            file.writeText(UUID.randomUUID().toString())
        }
        return file.readText().trim()
    }
}
