package net.evdevik.cmsframework.screen.menu

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout

import net.evdevik.cmsframework.screen.ScreenWithNoToolbar
import net.evdevik.cmsframework.screen.base.BaseScreen
import net.evdevik.cmsframework.screen.makeNewViewId
import net.evdevik.cmsframework.style

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * The menu, root of the master stack. It has no toolbar: the menu logo sits on top, the rows
 * below it, all on the menu background. Passes 0 as the bean id, since the presenter reads the
 * rows from the stored sync.
 */
class MenuScreen(context: Context) : BaseScreen(context, 0), ScreenWithNoToolbar {

    override fun initPresenter() = MenuScreenPresenter(this)

    /**
     * Adds the logo and moves the list below it; the list stays shown.
     */
    override fun initCustomView(): Boolean {
        setBackgroundColor(Color.parseColor(context.style.colorMenuBackground))

        val logo = ImageView(context)
        logo.id = makeNewViewId()
        logo.setImageResource(context.style.resMenuLogo)
        logo.adjustViewBounds = true
        val padding = dip(context.style.dipVerticalPadding)
        logo.setPadding(padding, padding, padding, padding)
        addView(logo, RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
            addRule(ALIGN_PARENT_TOP)
        })

        (itemListView.layoutParams as RelativeLayout.LayoutParams).addRule(BELOW, logo.id)
        return false
    }
}
