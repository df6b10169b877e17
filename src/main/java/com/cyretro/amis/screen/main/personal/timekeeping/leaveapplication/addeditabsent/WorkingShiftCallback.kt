/*
 * Turns a working-shift list response into the consumer's start time, end time and over-day flag.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.listener.ICallbackResponse

class WorkingShiftCallback(
    private val consumer: (String?, String?, Boolean) -> Unit,
    private val presenter: AddEditAbsentPresenter
) : ICallbackResponse<ArrayList<WorkingShiftEntity>> {
    override fun onFail(error: String?) {
        consumer(null, null, false)
    }

    override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
        // Failure, null and empty lists all report nulls and false.
        if (response.isNullOrEmpty()) {
            consumer(null, null, false)
        } else {
            // Start comes from the first shift and end from the last; the over-day check uses only
            // the last shift's times.
            consumer(
                response[0].startTime, response[response.lastIndex].endTime, presenter.isOverDayShift(response[response.lastIndex].startTime,response[response.lastIndex].endTime)
            )
        }
    }
}
