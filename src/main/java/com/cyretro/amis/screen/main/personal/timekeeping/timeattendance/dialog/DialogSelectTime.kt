/*
 * Wraps a 24-hour TimePickerDialog that starts at the hour and minute of the given calendar. The
 * picked hour and minute are written back into that same calendar object.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar

/** Picks a time of day into the given calendar; callBack runs once it is set. */
class DialogSelectTime : DialogFragment() {
    private var calendar: Calendar = Calendar.getInstance()
    private var callBack: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        TimePickerDialog(requireContext(), { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            // Runs after both fields are set; the calendar's date, seconds and milliseconds stay
            // as they were.
            callBack()
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)

    /**
     * No tag is given, so the dialog cannot be looked up again by tag.
     */
    fun show(manager: FragmentManager) = show(manager, null)

    companion object {
        fun newInstance(calendar: Calendar, callBack: () -> Unit): DialogSelectTime {
            val dialog = DialogSelectTime()
            dialog.calendar = calendar
            dialog.callBack = callBack
            return dialog
        }
    }
}
