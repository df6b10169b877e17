/*
 * Callback that stores a computed leave-day count on the fragment's record and shows it in the
 * number-of-days field.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.widget.EditText
import com.cyretro.amis.R

class LeaveDayUpdateAction(private val fragment: AddEditRecommendedWorkInformationFragment) : (Double?) -> Unit {
    override fun invoke(leaveDay: Double?) {
        updateLeaveDayText(leaveDay)
    }

    private fun updateLeaveDayText(leaveDay: Double?) {
        fragment.detailRecommendedWork.leaveDay = leaveDay
        // requireView throws when the fragment has no view, so this must run only while the view
        // exists. A null count shows "0.0", and 1.5 shows "1.5".
        fragment.requireView().findViewById<EditText>(R.id.edtNumOfDay).setText(
            if (fragment.detailRecommendedWork.leaveDay != null) {
                fragment.detailRecommendedWork.leaveDay.toString()
            } else {
                "0.0"
            }
        )
    }
}
