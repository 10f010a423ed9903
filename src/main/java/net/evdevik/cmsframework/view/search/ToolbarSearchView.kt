/*
 * Sets up a search field that starts expanded, accepts plain text without suggestions and offers a
 * Done action. Each text change posts a QueryBusEvent on the context's bus after SHORT_DELAY,
 * while submitting only hides the keyboard. isFocusCleared records whether clearFocus ran after
 * the last successful claimKeyboardToShow, and claimKeyboardToHide skips the keyboard call once
 * that has happened.
 */
package net.evdevik.cmsframework.view.search

import android.content.Context
import android.support.v7.widget.SearchView
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.bus
import net.evdevik.cmsframework.bus.QueryBusEvent
import net.evdevik.cmsframework.util.time.SHORT_DELAY

class ToolbarSearchView(context: Context) : SearchView(context) {
    private var isFocusCleared: Boolean = false

    init {
        setIconifiedByDefault(false)
        queryHint = context.getString(R.string.search_hint)
        imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or
            EditorInfo.IME_FLAG_NO_FULLSCREEN or
            EditorInfo.IME_ACTION_DONE
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        setOnQueryTextListener(object : OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                queryDidEnd()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null text posts nothing; every non-null change, including empty text, becomes
                // its own delayed event.
                newText?.let { queryTextDidChange(it) }
                return true
            }
        })
    }

    fun claimKeyboardToShow() {
        if (requestFocus()) {
            isFocusCleared = false
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Shows the keyboard for the view that now holds focus, and only when requestFocus
            // succeeded.
            imm.showSoftInput(findFocus(), InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun clearFocus() {
        super.clearFocus()
        isFocusCleared = true
    }

    fun claimKeyboardToHide() {
        if (!isFocusCleared) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(applicationWindowToken, 0)
        }
    }

    private fun queryDidEnd() {
        claimKeyboardToHide()
    }

    private fun queryTextDidChange(query: String) {
        context.bus.postDelayed(QueryBusEvent(query), SHORT_DELAY)
    }
}
