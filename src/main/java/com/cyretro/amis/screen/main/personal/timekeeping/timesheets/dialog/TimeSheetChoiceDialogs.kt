/*
 * Two single-choice list dialogs built the same way: newInstance stores the list (null becomes
 * empty) and the callback in fields, onCreateDialog turns each entry into one label, and a tap on
 * row `which` hands back the entry at that same index. Shifts are labelled by name, and attendance
 * tables by their start and end dates. The platform list dialog closes itself after a tap, so the
 * callbacks need no dismiss. The fields are read in onCreateDialog, so they are set through
 * newInstance before show.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity

/** Picks one of the day's shifts for the daily detail. */
class SelectShiftDialog : DialogFragment() {
    private var shifts: List<ContentTimeSheetEntity> = emptyList()
    private var onSelect: (ContentTimeSheetEntity) -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(shifts.map { it.workingShiftName.orEmpty() }.toTypedArray()) { _, which -> onSelect(shifts[which]) }
            .create()

    /**
     * Shown with a null tag, so the dialog cannot be looked up by tag afterwards.
     */
    fun show(manager: FragmentManager) = show(manager, null)

    companion object {
        fun newInstance(shifts: List<ContentTimeSheetEntity>?, onSelect: (ContentTimeSheetEntity) -> Unit): SelectShiftDialog {
            val dialog = SelectShiftDialog()
            dialog.shifts = shifts ?: emptyList()
            dialog.onSelect = onSelect
            return dialog
        }
    }
}

/** Picks the attendance table (timesheet period) the work board shows. */
class SelectAttendanceTableDialog : DialogFragment() {
    private var tables: List<TimeSheetSummaryEntity> = emptyList()
    private var onSelect: (TimeSheetSummaryEntity) -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(tables.map {
                // The label is start and end joined by " - ", each passed through convertDateTime
                // with dd/MM/yyyy; a missing date is passed as an empty string.
                String.format(
                    "%s - %s",
                    DateTimeUtil.convertDateTime(it.startDate ?: "", "dd/MM/yyyy"),
                    DateTimeUtil.convertDateTime(it.endDate ?: "", "dd/MM/yyyy")
                )
            }.toTypedArray()) { _, which -> onSelect(tables[which]) }
            .create()

    fun show(manager: FragmentManager) = show(manager, null)

    companion object {
        fun newInstance(tables: List<TimeSheetSummaryEntity>?, onSelect: (TimeSheetSummaryEntity) -> Unit): SelectAttendanceTableDialog {
            val dialog = SelectAttendanceTableDialog()
            dialog.tables = tables ?: emptyList()
            dialog.onSelect = onSelect
            return dialog
        }
    }
}
