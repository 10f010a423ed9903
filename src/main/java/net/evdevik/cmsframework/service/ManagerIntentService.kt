package net.evdevik.cmsframework.service

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build

import java.util.Calendar
import java.util.concurrent.Semaphore

import net.evdevik.cmsframework.getWakeLock
import net.evdevik.cmsframework.util.network.isOnline

/**
 * Base for services whose doWork is retried by alarm with a doubling delay. The worker thread
 * waits in onHandleIntent until endWork or repeatWork is called.
 */
abstract class ManagerIntentService(name: String)
    : IntentService(name) {

    companion object {
        private var INTENT_ACTION = "net.evdevik.cmsframework.service.ManagerIntentService.ACTION"

        private var EXTRA_ATTEMPTS = "net.evdevik.cmsframework.service.ManagerIntentService.ATTEMPTS"
        private var EXTRA_NEXT_DELAY = "net.evdevik.cmsframework.service.ManagerIntentService.NEXT_DELAY"

        /**
         * With a first delay of 5 seconds and a factor of 2, a schedule made with attempts n waits
         * 5·2^(n-1) seconds: 5, 10, 20 and so on, up to 2560 at attempt 10. Above 10, prepareFail
         * runs instead.
         */
        private var RETRY_MAX_ATTEMPTS = 10
        private var RETRY_EXP = 2
        private var RETRY_FIRST_DELAY_SECONDS = 5
    }

    private var attempts = 0
    private var nextDelay = 0
    /**
     * Starts with no permits, so acquire in onHandleIntent blocks until the work releases one.
     */
    private val mutex = Semaphore(0)

    protected abstract val receiverClass: Class<*>

    protected open fun doWork() {
    }

    protected open fun workDidFail() {
    }

    // internal
    private fun prepareFail() {
        setReceiverEnabled(false)
        workDidFail()
        mutex.release()
    }

    protected fun endWork() {
        setReceiverEnabled(false)
        mutex.release()
    }

    protected fun repeatWork() {
        scheduleAlarm()
        // Past the last attempt, prepareFail has already told of the failure and released the
        // worker.
        if (attempts > RETRY_MAX_ATTEMPTS) return
        workDidFail()
        mutex.release()
    }

    private fun setReceiverEnabled(enabled: Boolean) {
        val receiver = ComponentName(this, receiverClass)
        val pm = packageManager

        val newState = when(enabled) {
            true -> PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else -> PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        // DONT_KILL_APP keeps the process running while the receiver's state changes.
        pm.setComponentEnabledSetting(receiver, newState, PackageManager.DONT_KILL_APP)
    }

    private fun makeAlarmPendingIntent(fillExtras: Boolean = false): PendingIntent {
        val intent = Intent(this, receiverClass)
        intent.action = INTENT_ACTION
        if (fillExtras) {
            intent.putExtra(EXTRA_ATTEMPTS, attempts)
            intent.putExtra(EXTRA_NEXT_DELAY, nextDelay)
        }

        // Request code 0 and the same action give the same PendingIntent whatever the extras. So
        // FLAG_UPDATE_CURRENT replaces a pending alarm's extras, and the extra-less intent in
        // cancelAlarmScheduling matches it.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun scheduleAlarm() {
        val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        if (attempts > RETRY_MAX_ATTEMPTS)
            prepareFail()
        else if (!isOnline(this)) {
            cancelAlarmScheduling()
            setReceiverEnabled(true)
        } else {
            setReceiverEnabled(true)

            val pi = makeAlarmPendingIntent(true)
            var cal = Calendar.getInstance()
            cal.add(Calendar.SECOND, nextDelay)

            // From KitKat, set is inexact and may be batched. setExact keeps the backoff delay.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                am.setExact(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pi)
            else
                am.set(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pi)
        }
    }

    private fun cancelAlarmScheduling() {
        val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(makeAlarmPendingIntent())
    }

    private var _intentAction = ""
    protected val intentAction: String
        get() = _intentAction

    override fun onCreate() {
        super.onCreate()
    }

    private fun processIntentAction(intent: Intent?) {
        _intentAction = when (intent) {
            null -> ""
            else -> when (intent.action) {
                null -> ""
                else -> intent.action!!
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        processIntentAction(intent)

        // Pairs with doAcquire in BaseAlarmReceiver before startService.
        getWakeLock()
                .doRelease()

        // Drops any pending alarm. A new one is set only if this run calls repeatWork.
        cancelAlarmScheduling()

        // On a restart by the system the intent is null, which is handled as an empty action.
        return Service.START_STICKY
    }

    override fun onHandleIntent(intent: Intent?) {
        // Read again here: onStartCommand runs for every queued start, so _intentAction may belong
        // to a later intent.
        processIntentAction(intent)

        when (intentAction) {
            // Only alarm intents carry retry state. Other starts keep the current attempts and
            // nextDelay.
            INTENT_ACTION -> {
                attempts = when (intent) {
                    null -> 0
                    else -> intent.getIntExtra(EXTRA_ATTEMPTS, 0)
                }
                // The first alarm run uses 5 seconds; later runs double the carried delay, for
                // example 5 to 10.
                if (attempts == 0)
                    nextDelay = RETRY_FIRST_DELAY_SECONDS
                else {
                    nextDelay = when (intent) {
                        null -> 0
                        else -> intent.getIntExtra(EXTRA_NEXT_DELAY, RETRY_FIRST_DELAY_SECONDS)
                    }
                    nextDelay *= RETRY_EXP
                }
                attempts++
            }
        }

        doWork()

        // Blocks the IntentService queue until the work ends or is rescheduled.
        mutex.acquire()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    abstract class BaseAlarmReceiver()
        : BroadcastReceiver() {

        protected abstract val serviceClass: Class<*>

        override fun onReceive(context: Context, intent: Intent) {
            // Starts from a connectivity broadcast carry no action and no retry extras.
            if (intent.action != null && intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                when(isOnline(context)) {
                    true -> {
                        var intent = Intent(context, serviceClass)

                        context.getWakeLock()
                                .doAcquire()

                        context.startService(intent)
                    }
                    false -> {}
                }
            } else if (intent.action != null && intent.action == INTENT_ACTION)
                // Alarms that fire while offline are dropped. The still-enabled receiver resumes
                // work on connectivity.
                when(isOnline(context)) {
                    true -> run {
                        val attempts = intent.getIntExtra(EXTRA_ATTEMPTS, 0)
                        val delay = intent.getIntExtra(EXTRA_NEXT_DELAY, RETRY_FIRST_DELAY_SECONDS)

                        val intent = Intent(context, serviceClass)
                        intent.action = INTENT_ACTION
                        intent.putExtra(EXTRA_ATTEMPTS, attempts)
                        intent.putExtra(EXTRA_NEXT_DELAY, delay)

                        context.getWakeLock()
                                .doAcquire()

                        context.startService(intent)
                    }
                    false -> {}
                }
        }
    }
}
