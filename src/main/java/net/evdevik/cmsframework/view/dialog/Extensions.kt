/*
 * Shows themed AlertDialogs for a yes/no confirmation and for a multiple-choice pick, titled from
 * a string resource and shown immediately. The multiple-choice dialog reads and writes the
 * caller's BooleanArray in place, keeping a running count of checked items so Confirm can refuse
 * an empty selection.
 */
package net.evdevik.cmsframework.view.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import net.evdevik.cmsframework.R

fun showConfirmDialog(context: Context, questionResId: Int, confirmCallback: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.CmsFramework_AppTheme_Dialog_Alert)

    builder.setPositiveButton(R.string.yes, { dialog, _ ->
        confirmCallback()
        dialog.dismiss()
    })

    builder.setNegativeButton(R.string.no, { dialog, _ ->
        dialog.dismiss()
    })

    val dialog = builder.create()
    dialog.setTitle(questionResId)
    dialog.show()
}

/**
 * The callback defaults to a no-op, so the dialog can be shown with nothing to run on Yes.
 */
fun Activity.confirm(questionResId: Int, confirmCallback: () -> Unit = { }) {
    showConfirmDialog(this, questionResId, confirmCallback)
}

fun showMultipleChoiceDialog(context: Context,
                             titleId: Int,
                             emptyWarnId: Int,
                             choices: Array<Pair<Int, String>>,
                             state: BooleanArray,
                             confirmCallback: (Array<Int>) -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.CmsFramework_AppTheme_Dialog_Alert)

    val titles = Array(choices.size, { choices[it].second })
    // Seeded from the initial checks, then kept in step by the item listener below, so it must
    // always equal the number of true entries in state.
    var selectedCounter = state.filter { it }.size

    builder.setPositiveButton(R.string.confirm, { dialog, _ ->
        if (selectedCounter == 0) {
            Toast.makeText(context, emptyWarnId, Toast.LENGTH_LONG).show()
            return@setPositiveButton
        }

        // Example: ids 1, 2, 3 with state true, false, true give res [1, 3], in choice order.
        val res = Array(selectedCounter, { 0 })
        var position = 0
        for (index in state.indices) {
            if (state[index]) {
                res[position++] = choices[index].first
            }
        }
        confirmCallback(res)
        dialog.dismiss()
    })

    // Reset unchecks every item in the caller's array and reports an empty selection to the
    // callback.
    builder.setNegativeButton(R.string.reset, { dialog, _ ->
        state.fill(false)
        selectedCounter = 0
        confirmCallback(arrayOf())
        dialog.dismiss()
    })

    builder.setMultiChoiceItems(titles, state, { _, index, value ->
        state[index] = value
        selectedCounter += if (!value) -1 else 1
    })

    val dialog = builder.create()
    dialog.setTitle(titleId)
    dialog.show()
}
