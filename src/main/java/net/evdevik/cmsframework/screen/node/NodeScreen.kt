/*
 * Screen for one node id; its base class receives a NodeScreenPresenter built around this screen.
 */
package net.evdevik.cmsframework.screen.node

import android.content.Context

import net.evdevik.cmsframework.screen.base.BaseScreen

class NodeScreen(context: Context, nodeId: Int) : BaseScreen(context, nodeId) {
    override fun initPresenter() = NodeScreenPresenter(this)
}
