/*
 * Contract for the fragment: getSetting reports whether to show shift data, and getData returns
 * plans for a date range, possibly null.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.shiftplan

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.ShiftPlan
import java.util.ArrayList
import java.util.Calendar

interface IShiftPlanPresenter : IBasePresenter {
    fun getData(fromDate: Calendar, toDate: Calendar, onSuccess: (ArrayList<ShiftPlan>?) -> Unit)

    fun getSetting(onSuccess: (Boolean?) -> Unit)

}
