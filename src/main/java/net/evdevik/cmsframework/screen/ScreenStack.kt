package net.evdevik.cmsframework.screen

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import java.util.Stack

import net.evdevik.cmsframework.view.smoothviewpager.SmoothViewPager

/**
 * Pager adapter over a Stack of screens; a screen's page index equals its index in the stack, with
 * the top screen last.
 */
class ScreenStack(private val viewPager: SmoothViewPager) : PagerAdapter() {

    private val screens = Stack<_Screen>()    // data backing.
    private val screenChangeListener = OnScreenChangeListener()
    var _top : Int = 0

    /**
     * @returns the list item displayed at the top of the stack.
     */
    val top : Int
        get() = this._top

    init {
        // viewPager listens to the viewport's changes.
        viewPager.addOnPageChangeListener(screenChangeListener)
        viewPager.adapter = this
    }


    // data vs view item identity check.
    override fun isViewFromObject(view: View, obj: Any) = when (view) {
        // Matches when view is the same object as obj cast to Screen<*>; a non-Screen obj casts to
        // null.
        obj as? Screen<*> -> true
        else -> false
    }

    // data to UI synchronization
    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val screen = screens[position]
        container.addView(screen)
        return screen
    }


    override fun getCount() = screens.size


    override fun getItemPosition(obj: Any): Int {
        val screen = obj as _Screen
        // A screen whose stackPosition lies past the last index, or that is UNLOADED, reports
        // POSITION_NONE so the pager removes its view.
        return if (screen.stackPosition <= screens.size - 1 && screen.state != _Screen.State.UNLOADED) {
            PagerAdapter.POSITION_UNCHANGED
        } else {
            PagerAdapter.POSITION_NONE
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }


    /**
     * When this stack's activity resumes, the screen on top of the stack is notified with its own state,
     * distinct from a regular resume.
     */
    fun activityDidResume() {
        // Stack.peek throws EmptyStackException if nothing has been pushed.
        screens.peek().state = _Screen.State.RESUMED_BY_ACTIVITY
    }

    fun activityDidPause(isFinishing: Boolean) {
        screens.peek().state = _Screen.State.PAUSED
        if (isFinishing) {
            // Always goes through PAUSED before UNLOADED, the same order push uses when resetting.
            screens.peek().state = _Screen.State.UNLOADED
        }
    }

    fun push(screen: _Screen, reset: Boolean = false) {
        // Only screens with stackPosition at or below NOT_STACKED are pushed; any other screen is
        // ignored.
        if (screen.stackPosition <= NOT_STACKED) {

            if (reset) {
                while (screens.size > 0) {
                    screens.pop().run {
                        state = _Screen.State.PAUSED
                        state = _Screen.State.UNLOADED
                    }
                }

                // Make sure we don't go back to the last position, as that works against clearing the current content.
                screenChangeListener.lastTop = 0
            }

            // The old size is the index the new screen gets, e.g. size 2 gives _top 2.
            _top = screens.size
            screen.stack = this
            screens.push(screen)
            notifyDataSetChanged()

            // The first screen sits at page 0 and needs no scroll.
            if (_top > 0) {
                notifyDataSetChanged()
                scrollTo(_top)
            }
        }
    }


    /**
     * Returns true when already at the bottom. Otherwise it only scrolls back; the stack shrinks
     * once scrolling settles. Size 3 gives _top 1.
     */
    fun pop() : Boolean {
        if (_top == 0) return true
        _top = screens.size - 2
        scrollTo(_top)
        return false
    }

    private fun scrollTo(index: Int) {
        viewPager.setCurrentItem(index, true)
    }



    fun lowMemory() {
        screens.forEach { it.lowMemory() }
    }


    val topInhibitsNavigationGestures get() = when(screens.size) {
        0    -> false  // no screens pushed yet
        else -> screens.peek().inhibitsNavigationGestures
    }

    val peekClass get() = when(screens.size) {
        0    -> null
        else -> screens.peek().javaClass
    }


    /**
     * This is mostly about implementing resumed and paused, as the view pager doesn't use Fragment lifecycles and so doesn't inherently send resumed/paused messages.
     *
     * This handles pausing the screens above the top of the stack when going back, and resuming the top one once scrolling settles.
     *
     * It discovers this by monitoring the position of the view pager through the onPageScrolled messages it sends out and comparing with the current top.
     */
    private inner class OnScreenChangeListener : ViewPager.OnPageChangeListener {

        // last page the view pager settled on
        var lastTop = 0

        override fun onPageSelected(position: Int) {}

        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager.SCROLL_STATE_IDLE -> {
                    // If the user swiped back further than _top, the page settled on wins.
                    _top = Math.min(lastTop, _top)

                    val hasScreensToPop = screens.size - 1 > _top
                    // Pops everything above _top and pauses it, e.g. size 4 and _top 1 pops two
                    // screens.
                    while (screens.size - 1 > _top) {
                        screens.pop().state = _Screen.State.PAUSED
                    }

                    screens.peek().state = _Screen.State.RESUMED

                    if (hasScreensToPop) {
                        // Lets getItemPosition drop the views of the popped screens.
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // lastTop is recorded only when a page is exactly in place, not mid-scroll.
            if (positionOffset == 0f && positionOffsetPixels == 0) {
                lastTop = position
            }
        }
    }

    companion object {
        val NOT_STACKED = -1
    }

}
