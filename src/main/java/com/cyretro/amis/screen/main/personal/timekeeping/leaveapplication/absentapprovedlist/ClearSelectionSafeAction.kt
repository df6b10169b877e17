/*
 * Clears the fragment's selection and hides its lnBottom bar, passing any Exception to
 * MISACommon.handleException instead of letting it reach the caller.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class ClearSelectionSafeAction(
    private val fragment: ToMeAttendanceFragment
) : () -> Unit {
    override fun invoke() {
        try {
            // 清除数据选择
            fragment.clearDataSelect()
            // A null fragment view throws here and is caught below.
            fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
