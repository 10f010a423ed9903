/*
 * Wraps a TinyBus instance, running each operation on the UI thread through runOnUiThread.
 */
package net.evdevik.cmsframework.bus

import android.content.Context
import de.halfbit.tinybus.Bus
import de.halfbit.tinybus.TinyBus
import org.jetbrains.anko.runOnUiThread

/**
 *  Wraps the Bus, touching it only on the UI thread.
 */
class BusWrapper(val context: Context) {

    private lateinit var bus: Bus

    init {
        context.runOnUiThread {
            bus = TinyBus.from(context)
        }
    }

    fun register(obj: Any) {
        context.runOnUiThread {
            // The check makes a repeated register call do nothing.
            if (!bus.hasRegistered(obj)) bus.register(obj)
        }
    }

    fun unregister(obj: Any) {
        context.runOnUiThread {
            if (bus.hasRegistered(obj)) bus.unregister(obj)
        }
    }

    fun post(obj: Any) {
        context.runOnUiThread {
            bus.post(obj)
        }
    }

    fun postDelayed(obj: Any, delayMillis: Long) {
        context.runOnUiThread {
            // Clears any pending delayed event of the same class first. If the same type is posted
            // twice within the delay, only the newer one is delivered.
            bus.cancelDelayed(obj.javaClass)
            bus.postDelayed(obj, delayMillis)
        }
    }
}
