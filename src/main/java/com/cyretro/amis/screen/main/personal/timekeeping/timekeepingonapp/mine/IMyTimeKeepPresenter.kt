/*
 * Contract for the personal timekeeping list presenter: a paged remote query filtered by status
 * and date range, plus a default helper that builds year choices for a picker.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import java.util.Calendar
import java.util.Date

interface IMyTimeKeepPresenter : IBasePresenter {
    /**
     * Results are delivered through the success callback, together with the server total when it
     * is known.
     */
    fun getListTimeKeepRemote(
        pageIndex: Int,
        status: Int,
        startDate: Date,
        endDate: Date,
        success: (response: ArrayList<TimeKeepRemoteEntity>, total: Int?) -> Unit
    )

    /**
     * Returns three options built from the current calendar year Y, in the order Y-1, Y, Y+1, each
     * holding the year as both value and label.
     */
    fun getYearOptions() = Calendar.getInstance().get(Calendar.YEAR).let { currentYear ->
        arrayListOf<ObjectPopup>().apply {
            add(
                ObjectPopup(
                    value = (currentYear - 1),
                    displayName = (currentYear - 1).toString()
                )
            )
            add(
                ObjectPopup(
                    value = (currentYear),
                    displayName = (currentYear).toString()
                )
            )
            add(
                ObjectPopup(
                    value = (currentYear + 1),
                    displayName = (currentYear + 1).toString()
                )
            )
        }
    }
}
