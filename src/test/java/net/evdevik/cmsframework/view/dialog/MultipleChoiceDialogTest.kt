/*
 * Checks showMultipleChoiceDialog. Tapping an item toggles its entry in the caller's state array,
 * the positive button reports the ids of checked choices in choice order, and the negative button
 * clears every entry and reports an empty list. The callback stores its list in result, and each
 * click idles the main looper so the callback has run before the test checks it.
 */
package net.evdevik.cmsframework.view.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import net.evdevik.cmsframework.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MultipleChoiceDialogTest {

    private val context: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val choices = arrayOf(21 to "Garden", 22 to "Kitchen", 23 to "Online")
    private var result: List<Int>? = null

    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(state: BooleanArray): AlertDialog {
        showMultipleChoiceDialog(context, R.string.button_filters, R.string.filters_warn, choices, state) { result = it.toList() }
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun confirmGivesTheCheckedIdsInChoiceOrderAndResetClearsThem() {
        // Online starts checked; Garden is tapped once and Kitchen twice, so 21 and 23 remain.
        val state = booleanArrayOf(false, false, true)
        var dialog = open(state)
        shadowOf(dialog).clickOnItem(0)
        shadowOf(dialog).clickOnItem(1)
        shadowOf(dialog).clickOnItem(1)
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(21, 23), result)

        // Reopened with the same array, which still holds the earlier checks.
        dialog = open(state)
        click(dialog, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(emptyList<Int>(), result)
        // The reset clears the caller's array itself.
        assertArrayEquals(booleanArrayOf(false, false, false), state)
    }
}
