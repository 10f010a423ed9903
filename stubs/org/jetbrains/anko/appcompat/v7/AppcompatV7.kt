// Stand-in for Anko (org.jetbrains.anko.appcompat.v7), which no registry serves: only the members this project calls.
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.support.v7.widget.Toolbar

/**
 * An appcompat Toolbar to subclass; children added to it get Toolbar params from the Toolbar itself.
 */
open class _Toolbar(ctx: Context) : Toolbar(ctx)
