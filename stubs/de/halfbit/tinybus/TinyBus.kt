// Stand-in for TinyBus (de.halfbit.tinybus), which no registry serves: only the members this project calls.
package de.halfbit.tinybus

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.WeakHashMap

/**
 * Marks a method of a registered object that receives the posted events of its single parameter's type.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe

interface Bus {
    fun register(obj: Any)
    fun unregister(obj: Any)
    fun hasRegistered(obj: Any): Boolean
    fun post(event: Any)
    fun postDelayed(event: Any, delayMillis: Long)
    fun cancelDelayed(eventClass: Class<*>)
}

/**
 * Delivers each event on the main thread, in the order of registration, to every Subscribe method whose parameter
 * type the event is an instance of. Everything but post is called on the main thread; a post from another thread
 * is handed over to it.
 */
class TinyBus private constructor() : Bus {

    private class Receiver(val obj: Any, val methods: List<Method>)

    private val receivers = ArrayList<Receiver>()
    private val handler = Handler(Looper.getMainLooper())
    private val delayed = HashMap<Class<*>, MutableList<Runnable>>()

    override fun register(obj: Any) {
        val methods = obj.javaClass.methods.filter { it.isAnnotationPresent(Subscribe::class.java) && it.parameterTypes.size == 1 }
        methods.forEach { it.isAccessible = true }
        receivers.add(Receiver(obj, methods))
    }

    override fun unregister(obj: Any) {
        receivers.removeAll { it.obj === obj }
    }

    override fun hasRegistered(obj: Any) = receivers.any { it.obj === obj }

    override fun post(event: Any) {
        if (Looper.myLooper() !== Looper.getMainLooper()) {
            handler.post { post(event) }
            return
        }
        // A receiver may register or unregister others while it handles the event.
        for (receiver in receivers.toList()) {
            for (method in receiver.methods) {
                if (!method.parameterTypes[0].isInstance(event)) continue
                try {
                    method.invoke(receiver.obj, event)
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            }
        }
    }

    override fun postDelayed(event: Any, delayMillis: Long) {
        val pending = delayed.getOrPut(event.javaClass) { ArrayList() }
        val delivery = object : Runnable {
            override fun run() {
                pending.remove(this)
                post(event)
            }
        }
        pending.add(delivery)
        handler.postDelayed(delivery, delayMillis)
    }

    /**
     * Drops the delayed events of that class that are not delivered yet.
     */
    override fun cancelDelayed(eventClass: Class<*>) {
        delayed.remove(eventClass)?.forEach { handler.removeCallbacks(it) }
    }

    companion object {
        private val buses = WeakHashMap<Context, TinyBus>()

        /**
         * The bus of that context, made on first use.
         */
        fun from(context: Context): TinyBus = synchronized(buses) { buses.getOrPut(context) { TinyBus() } }
    }
}
