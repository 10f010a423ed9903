/*
 * Checks the screen stack and screen lifecycle against the activity that AppTest launches. Pushing
 * a Probe drives its presenter through load and resume, popping it pauses and then unloads it, and
 * a push with reset unloads the screens below. Probe writes each presenter callback, and each
 * pause notice its pause-aware child receives, into one shared log list, so the assertions compare
 * the exact order of calls. The second test sets states directly to show which transitions take
 * effect and which are ignored. It then drives the activity controller to show the top screen
 * following the activity's pause, resume and finish.
 */
package com.evvolix.global

import android.content.Context
import android.view.View
import net.evdevik.cmsframework.screen.Screen
import net.evdevik.cmsframework.screen.ScreenChildPauseAware
import net.evdevik.cmsframework.screen._Screen.State
import net.evdevik.cmsframework.screen._ScreenPresenter
import net.evdevik.cmsframework.screen.home.HomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ScreenStackTest : AppTest() {

    /** A screen that logs its presenter's lifecycle calls and what a pause-aware child hears. */
    class Probe(context: Context, val log: MutableList<String>) : Screen<_ScreenPresenter>(context) {
        override val presenter = object : _ScreenPresenter() {
            override fun screenDidLoad() { log += "load" }
            override fun screenDidResume() { log += "resume" }
            override fun screenDidPause() { log += "pause" }
            override fun screenDidUnload() { log += "unload" }
        }
        init {
            addView(object : View(context), ScreenChildPauseAware {
                override fun parentScreenWillPause(finishing: Boolean) { log += "child $finishing" }
            })
        }
    }

    @Test
    fun pushResumesTheNewTopPopUnloadsItAndResetUnloadsEveryScreen() {
        val stack = activity.detailStack
        val home = host.topScreen() as HomeScreen
        val log = mutableListOf<String>()
        val probe = Probe(activity, log)
        stack.push(probe)
        // A push does not finish at once, so the test runs the looper until the probe reports
        // RESUMED; idleUntil's result shows whether that happened.
        assertTrue(host.idleUntil { probe.state == State.RESUMED })
        // Home holds position 0, so the probe gets position 1, becomes the top, and the count is
        // 2.
        assertEquals(listOf(1, 1, 2), listOf(probe.stackPosition, stack.top, stack.count))
        assertEquals(listOf("load", "resume"), log)
        // Pushing the same instance a second time does not add it again: the count stays 2.
        stack.push(probe)
        assertEquals(2, stack.count)

        assertFalse(stack.pop())
        assertTrue(host.idleUntil { stack.count == 1 && probe.state == State.UNLOADED })
        assertEquals(listOf("load", "resume", "child false", "pause", "child true", "unload"), log)
        // Once the probe is gone, home is resumed again.
        assertEquals(State.RESUMED, home.state)
        assertTrue(stack.pop())

        val next = HomeScreen(activity)
        // reset = true unloads home, so the new screen is the only entry, at position 0.
        stack.push(next, reset = true)
        assertTrue(host.idleUntil { next.state == State.RESUMED })
        assertEquals(State.UNLOADED, home.state)
        assertEquals(listOf(0, 1), listOf(next.stackPosition, stack.count))
    }

    @Test
    fun statesMoveOnlyAlongTheLifecycleAndTheActivityPausesResumesAndUnloadsTheTop() {
        val log = mutableListOf<String>()
        val probe = Probe(activity, log)
        probe.state = State.RESUMED
        // A screen that was never loaded ignores RESUMED and stays in NO_STATE.
        assertEquals(State.NO_STATE, probe.state)
        // From NO_STATE, RESUMED_BY_ACTIVITY both loads and resumes. The RESUMED that follows logs
        // nothing new, and the second PAUSED is ignored, which leaves the four entries below.
        probe.state = State.RESUMED_BY_ACTIVITY
        probe.state = State.RESUMED
        probe.state = State.PAUSED
        probe.state = State.PAUSED
        assertEquals(listOf("load", "resume", "child false", "pause"), log)
        // The same log list is cleared and reused, so only the second probe's calls are checked.
        val attached = Probe(activity, log.apply { clear() })
        // LOADED then RESUMED_BY_ACTIVITY logs load once and resume once.
        attached.state = State.LOADED
        attached.state = State.RESUMED_BY_ACTIVITY
        assertEquals(listOf("load", "resume"), log)

        val home = host.topScreen() as HomeScreen
        host.controller.pause()
        assertEquals(State.PAUSED, home.state)
        host.controller.resume()
        assertEquals(State.RESUMED, home.state)
        // After finish(), pausing the activity unloads the top screen instead of only pausing it.
        activity.finish()
        host.controller.pause()
        assertEquals(State.UNLOADED, home.state)
    }
}
