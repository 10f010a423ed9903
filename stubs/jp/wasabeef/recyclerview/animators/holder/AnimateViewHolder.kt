// Stand-in for recyclerview-animators (jp.wasabeef.recyclerview.animators), which no registry serves for the support library: only the members this project calls.
package jp.wasabeef.recyclerview.animators.holder

import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A holder that animates its own view when FadeInUpAnimator adds or removes its item. Each animation reports to the
 * listener it is given; the item counts as done when the animation ends, or at once if none starts.
 */
abstract class AnimateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Puts the view in the state that the add animation starts from.
     */
    abstract fun preAnimateAddImpl()

    abstract fun animateAddImpl(listener: ViewPropertyAnimatorListener?)

    abstract fun animateRemoveImpl(listener: ViewPropertyAnimatorListener?)
}
