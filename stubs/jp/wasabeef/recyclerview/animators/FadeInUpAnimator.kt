// Stand-in for recyclerview-animators (jp.wasabeef.recyclerview.animators), which no registry serves for the support library: only the members this project calls.
package jp.wasabeef.recyclerview.animators

import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Interpolator
import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder

/**
 * Fades added items in while they move up into place, with the given interpolator. An AnimateViewHolder animates
 * its own view, on additions and removals; moves, changes and other removals are left to DefaultItemAnimator.
 */
open class FadeInUpAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {

    private val pendingAdds = ArrayList<RecyclerView.ViewHolder>()
    private val pendingRemoves = ArrayList<AnimateViewHolder>()
    private val runningAdds = ArrayList<RecyclerView.ViewHolder>()
    private val runningRemoves = ArrayList<RecyclerView.ViewHolder>()

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        if (holder is AnimateViewHolder) {
            holder.preAnimateAddImpl()
        } else {
            holder.itemView.translationY = holder.itemView.height * 0.25f
            holder.itemView.alpha = 0f
        }
        pendingAdds.add(holder)
        return true
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // Only AnimateViewHolder removals are animated here; every other holder gets
        // DefaultItemAnimator's plain fade-out. The library's FadeInUpAnimator instead slides each
        // removed item down a quarter of its height while fading it.
        if (holder !is AnimateViewHolder) return super.animateRemove(holder)
        endAnimation(holder)
        pendingRemoves.add(holder)
        return true
    }

    override fun runPendingAnimations() {
        super.runPendingAnimations()
        val removes = ArrayList(pendingRemoves)
        val adds = ArrayList(pendingAdds)
        pendingRemoves.clear()
        pendingAdds.clear()
        for (holder in removes) start(holder, false)
        for (holder in adds) start(holder, true)
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        ViewCompat.animate(item.itemView).cancel()
        if (pendingAdds.remove(item)) runningAdds.add(item)
        if (pendingRemoves.remove(item)) runningRemoves.add(item)
        finish(item)
        super.endAnimation(item)
    }

    override fun endAnimations() {
        for (holder in pendingAdds + pendingRemoves + runningAdds + runningRemoves) endAnimation(holder)
        super.endAnimations()
    }

    override fun isRunning(): Boolean =
        super.isRunning() || pendingAdds.isNotEmpty() || pendingRemoves.isNotEmpty() || runningAdds.isNotEmpty() || runningRemoves.isNotEmpty()

    private fun start(holder: RecyclerView.ViewHolder, adding: Boolean) {
        val listener = Listener(holder, adding)
        (if (adding) runningAdds else runningRemoves).add(holder)
        val animation = ViewCompat.animate(holder.itemView).setInterpolator(interpolator)
        when {
            holder !is AnimateViewHolder ->
                animation.translationY(0f).alpha(1f).setDuration(addDuration).setListener(listener).start()
            adding -> holder.animateAddImpl(listener)
            else -> holder.animateRemoveImpl(listener)
        }
        // A holder that starts no animation has its item done at once.
        if (!listener.started) finish(holder)
    }

    /**
     * Ends the holder's running animation, if any: the view is left in its resting state for reuse.
     */
    private fun finish(holder: RecyclerView.ViewHolder) {
        val adding = runningAdds.remove(holder)
        if (!adding && !runningRemoves.remove(holder)) return
        ViewCompat.animate(holder.itemView).setListener(null)
        holder.itemView.alpha = 1f
        holder.itemView.translationX = 0f
        holder.itemView.translationY = 0f
        if (adding) dispatchAddFinished(holder) else dispatchRemoveFinished(holder)
        if (!isRunning()) dispatchAnimationsFinished()
    }

    private inner class Listener(val holder: RecyclerView.ViewHolder, val adding: Boolean) : ViewPropertyAnimatorListener {
        var started = false

        override fun onAnimationStart(view: View) {
            started = true
            if (adding) dispatchAddStarting(holder) else dispatchRemoveStarting(holder)
        }

        override fun onAnimationEnd(view: View) = finish(holder)

        override fun onAnimationCancel(view: View) {}
    }
}
