package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.selecttime

import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar
import java.util.Date

/**
 * Picks the break (from / to) of an overtime request: the applications' start / end picker
 * (AbsentTimeFragment, which refuses an end before the start), answering through this listener type.
 */
class ChooseTimeForOverTimeFragment {

    interface IAbsentTimeListener {
        fun onDone(fromTime: Calendar?, toTime: Calendar?)
    }

    companion object {
        fun newInstance(fromDate: Date, toDate: Date, listener: IAbsentTimeListener): AbsentTimeFragment =
            AbsentTimeFragment.newInstance(fromDate, toDate, true, object : AbsentTimeFragment.IAbsentTimeListener {
                override fun onDone(fromTime: Calendar?, toTime: Calendar?) = listener.onDone(fromTime, toTime)
            })
    }
}
